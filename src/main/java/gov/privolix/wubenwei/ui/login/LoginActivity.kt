/*
 * Runs a phone-number and SMS-code login screen backed by LoginViewModel. bindData() loads app
 * info and ties the view model's countdown, received code and button state to the views. The
 * agreement links build page URLs from H5BaseUrl and need app info to be loaded first. login()
 * checks the number, then the code, then the agreement checkbox before calling loginBySms.
 */
package gov.privolix.wubenwei.ui.login

import androidx.activity.viewModels
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ToastUtils
import gov.privolix.wubenwei.R
import gov.privolix.wubenwei.databinding.FragmentLoginBinding
import gov.privolix.wubenwei.entity.H5BaseUrl
import gov.privolix.wubenwei.ui.BaseActivity
import gov.privolix.wubenwei.ui.dialog.MessageDialog
import gov.privolix.wubenwei.ui.dialog.TipDialog
import gov.privolix.wubenwei.ui.h5.H5Activity
import gov.privolix.wubenwei.utils.setOnClickListener

class LoginActivity : BaseActivity<FragmentLoginBinding>() {
    override val viewBindingClass: Class<FragmentLoginBinding> = FragmentLoginBinding::class.java

    private val viewModel by viewModels<LoginViewModel>()

    override fun onCreate() {
        views.appName.text = "金管家e站"
        // Forwards taps on the whole row to the checkbox, so tapping the row toggles it too.
        views.agreementLayout.setOnClickListener {
            views.agreement.performClick()
        }
        views.agreementUser.setOnClickListener {
            // An empty base URL means app info has not loaded yet, so this asks for it again and
            // shows a retry toast instead of opening a broken page.
            if (H5BaseUrl.get().isEmpty()) {
                viewModel.getAppInfos()
                ToastUtils.showLong("访问服务器异常，请稍后再试")
            } else {
                // Keeps the part before "/#" and appends the page name, so a base of "X/#/home"
                // becomes "X/agreement.html".
                H5Activity.start("${H5BaseUrl.get().substringBefore("/#")}/agreement.html")
            }
        }
        views.agreementPrivacy.setOnClickListener {
            if (H5BaseUrl.get().isEmpty()) {
                viewModel.getAppInfos()
                ToastUtils.showLong("访问服务器异常，请稍后再试")
            } else {
                H5Activity.start("${H5BaseUrl.get().substringBefore("/#")}/privacy.html")
            }
        }
        views.login.setOnClickListener { login() }
        views.sendSms.setOnClickListener(true) {
            val account = views.account.text.toString()
            if (RegexUtils.isMobileExact(account)) {
                viewModel.sendSms(account)
            } else {
                TipDialog.show("手机号码错误")
            }
        }
        bindData()
    }

    private fun bindData() {
        viewModel.getAppInfos()
        // A value of -1 means no countdown, so the button is enabled again. Any other value is the
        // seconds left: 59 shows "59S后重新获取" and keeps the button disabled.
        bind(viewModel.sendSmsInterval) {
            if (it == -1) {
                views.sendSms.text = "点击获取验证码"
                views.sendSms.setTextColor(getColorInt(R.color.colorPrimary))
                views.sendSms.isEnabled = true
            } else {
                views.sendSms.text = "${it}S后重新获取"
                views.sendSms.setTextColor(getColorInt(R.color.textTip))
                views.sendSms.isEnabled = false
            }
        }
        // Puts the code from the view model into the password field, which login() then reads as
        // the SMS code.
        bind(viewModel.code) { views.password.setText(it) }
        bind(viewModel.loginBtnEnable) { views.login.isEnabled = it }
    }

    private fun login() {
        val account = views.account.text.toString()
        // The number is checked again here because login can be tapped without sending an SMS
        // first.
        if (!RegexUtils.isMobileExact(account)) {
            TipDialog.show("手机号码错误")
            return
        }
        val code = views.password.text.toString()
        when {
            code.isEmpty() -> TipDialog.show("请输入验证码")
            // If the box is unchecked, only okCall is passed, so agreeing checks the box and logs
            // in with the same account and code.
            !views.agreement.isChecked -> MessageDialog.show(
                "为了更好的保障您的合法权益，请您阅读并同意《用户协议》和《隐私协议》"
                , "同意"
                , "不同意"
                , okCall = {
                    views.agreement.isChecked = true
                    viewModel.loginBySms(account, code)
                })
            else -> viewModel.loginBySms(account, code)
        }
    }
}
