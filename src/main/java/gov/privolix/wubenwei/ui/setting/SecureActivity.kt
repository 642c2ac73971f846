/*
 * Lets the user delete their account. The button opens a confirmation dialog, and only its ok
 * action calls SecureViewModel.signOut. That call sends the request through useApi and then shows
 * a notice. Dismissing the notice clears the local tokens.
 */
package gov.privolix.wubenwei.ui.setting

import android.widget.LinearLayout
import androidx.activity.viewModels
import com.blankj.utilcode.util.BarUtils
import gov.privolix.wubenwei.WbwApplication
import gov.privolix.wubenwei.api.Apis
import gov.privolix.wubenwei.databinding.ActivitySecureBinding
import gov.privolix.wubenwei.ui.BaseActivity
import gov.privolix.wubenwei.ui.BaseViewModel
import gov.privolix.wubenwei.ui.dialog.MessageDialog

class SecureActivity:BaseActivity<ActivitySecureBinding>() {

    /**
     * Nested view model that holds the deletion call, obtained through viewModels so it is scoped
     * to this activity.
     */
    class SecureViewModel: BaseViewModel(){
        fun signOut(){
            useApi {
                // The notice is shown only after the signOut result has passed through data in the
                // same block.
                data(Apis.authApi.signOut())
                // With okText null, local tokens are cleared from cancelCall when this dialog
                // is dismissed.
                MessageDialog.show(message = "账号已注销",
                    okText = null,
                    cancelCall = {
                        WbwApplication.self.tokens.loginOut()
                    })
            }
        }
    }

    override val viewBindingClass: Class<ActivitySecureBinding>
        get() = ActivitySecureBinding::class.java

    /**
     * Created lazily on first use, which here is the confirm callback.
     */
    private val viewModel by viewModels<SecureViewModel>()
    override fun onCreate() {
        views.statusBarPadding.let {
            val lp = LinearLayout.LayoutParams(it.layoutParams)
            lp.height = BarUtils.getStatusBarHeight()
            it.layoutParams = lp
        }
        views.back.setOnClickListener {
            onBackPressed()
        }
        views.signOut.setOnClickListener {
            // signOut runs only from okCall, after the user confirms; cancel does nothing.
            MessageDialog.show(message = "注销账号后该账号将无法使用，是否继续注销账号？",
                okText = "继续注销",
                okCall = {
                    viewModel.signOut()
                },
                cancelText = "取消")
        }
    }

}
