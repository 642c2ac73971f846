/*
 * Routes each launch: a stored token sends the user to the main screen, otherwise to login. This
 * activity then finishes so it never stays on the back stack.
 */
package gov.privolix.wubenwei

import android.app.Activity
import android.os.Bundle
import gov.privolix.wubenwei.ui.home.MainActivity
import gov.privolix.wubenwei.ui.login.LoginActivity
import gov.privolix.wubenwei.utils.start

class InitActivity:Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (WbwApplication.self.tokens.token != null){
            start(MainActivity::class.java)
        }
        else{
            start(LoginActivity::class.java)
        }
        finish()
    }
}
