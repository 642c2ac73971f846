/*
 * Checks where the launcher activity sends the user: to the login screen with no stored token and
 * to the main screen once a token is stored, finishing itself in both cases.
 */
package gov.privolix.wubenwei

import gov.privolix.wubenwei.ui.home.MainActivity
import gov.privolix.wubenwei.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InitActivityTest {
    /**
     * Each call builds a fresh InitActivity, so the second call sees the token set in between.
     */
    private fun route(): String {
        val activity = Robolectric.buildActivity(InitActivity::class.java).setup().get()
        assertTrue(activity.isFinishing)
        return shadowOf(activity).nextStartedActivity.component!!.className
    }

    @Test
    fun opensLoginWithoutTokenAndMainWithOne() {
        assertEquals(LoginActivity::class.java.name, route())
        WbwApplication.self.tokens.token = "stored"
        assertEquals(MainActivity::class.java.name, route())
    }
}
