/*
 * Drives an SMS login screen. sendSms sends the RSA-encrypted phone number and then starts a
 * 60-second resend countdown in sendSmsInterval. loginBySms disables the login button and saves
 * the returned tokens on the application. It then fetches app info, publishes it with its H5 URL,
 * opens MainActivity and closes LoginActivity. getAppInfos runs only that app-info step.
 */
package gov.privolix.wubenwei.ui.login

import androidx.lifecycle.viewModelScope
import com.blankj.utilcode.util.ActivityUtils
import gov.privolix.wubenwei.Event
import gov.privolix.wubenwei.WbwApplication
import gov.privolix.wubenwei.api.ApiError
import gov.privolix.wubenwei.api.Apis
import gov.privolix.wubenwei.api.AuthApi
import gov.privolix.wubenwei.entity.H5BaseUrl
import gov.privolix.wubenwei.ui.BaseViewModel
import gov.privolix.wubenwei.ui.dialog.MessageDialog
import gov.privolix.wubenwei.ui.dialog.TipDialog
import gov.privolix.wubenwei.ui.home.MainActivity
import gov.privolix.wubenwei.utils.Rsa
import gov.privolix.wubenwei.utils.start
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class LoginViewModel : BaseViewModel() {
    /**
     * Seconds left before another code may be requested, for example 60 right after a send.
     */
    val sendSmsInterval = MutableStateFlow(-1)


    val code = MutableStateFlow("")
    /**
     * Set to false when a login starts; only the login error handler sets it back to true.
     */
    val loginBtnEnable = MutableStateFlow(true)


    fun sendSms(number: String) {
        useApi {
            data(
                Apis.authApi.sendLoginAuthSms(AuthApi.SendLoginAuthSmsRequest(Rsa.encrypt(number)))
            )

            // Runs only once the data call for the send request has returned.
            sendSmsIntervalStart()
            TipDialog.show("发送成功")
        }
    }

    // Counts down from 60 once per second; -1 means no countdown is running.
    private fun sendSmsIntervalStart() {
        // Without this guard, a second send during a countdown would launch another loop and the
        // value would drop two per second.
        if (sendSmsInterval.value != -1) return

        viewModelScope.launch {
            sendSmsInterval.emit(60)
            if (sendSmsInterval.value > -1) {
                delay(1_000)
            } else return@launch
            // Counts 59, 58 … 0, then -1 and stops, which returns to the idle value and lets a
            // later send start again.
            do {
                sendSmsInterval.emit(sendSmsInterval.value - 1)
                if (sendSmsInterval.value > -1) {
                    delay(1_000)
                } else break
            } while (true)

        }
    }


    fun loginBySms(number: String, code: String) {
        useApi {
            loginBtnEnable.emit(false)
            // Registered before both requests. It shows the message only for an ApiError and
            // re-enables the button in a new viewModelScope coroutine.
            setOnError {
                if (it is ApiError) {
                    MessageDialog.show(it.msg.toString())
                }
                viewModelScope.launch {
                    loginBtnEnable.emit(true)
                }
            }
            val data = data(
                Apis.authApi.loginBySms(
                    AuthApi.LoginBySmsRequest(Rsa.encrypt(number), code)
                )
            )
            // All three tokens from the login response are stored before app info is requested.
            WbwApplication.self.tokens.run {
                refreshToken = data.refreshToken
                token = data.token
                meetingTokenInfo = data.meetingTokenInfo
            }
            val info = data(Apis.appApi.getAppInfo())
            Event.appInfo.emit(info)
            H5BaseUrl.set(info.h5Url)
            // MainActivity is started before LoginActivity is finished.
            start<MainActivity>()
            ActivityUtils.finishActivity(LoginActivity::class.java)
        }
    }

    fun getAppInfos() {
        useApi {
            val info = data(Apis.appApi.getAppInfo())
            Event.appInfo.emit(info)
            H5BaseUrl.set(info.h5Url)
        }
    }

}
