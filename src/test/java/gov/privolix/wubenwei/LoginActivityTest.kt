package gov.privolix.wubenwei

import android.os.Looper
import backend.Backend
import gov.privolix.wubenwei.entity.H5BaseUrl
import gov.privolix.wubenwei.ui.home.*
import gov.privolix.wubenwei.ui.login.LoginActivity
import gov.privolix.wubenwei.ui.h5.H5Activity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * Read on each use, since Robolectric gives every test a new application.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The login screen as a user reaches it: the launcher without a stored token. */
    private fun openLogin(): LoginActivity {
        Support.backend()
        Robolectric.buildActivity(InitActivity::class.java).setup()
        val login = Support.follow<LoginActivity>()
        // The link and login checks need both the app info and the H5 base URL loaded first.
        Support.idleUntil { Event.appInfo.value != null && H5BaseUrl.get().isNotEmpty() }
        return login
    }

    private fun LoginActivity.tapSend(mobile: String) {
        views.account.setText(mobile)
        Thread.sleep(550) // the button drops clicks within 500 ms of the last one
        views.sendSms.performClick()
    }

    @Test
    fun sendSmsCodeCountsDown() {
        val login = openLogin()
        val before = Backend.lastSmsCode
        login.tapSend("12345")
        Support.idleUntil { "手机号码错误" in Support.dialogTexts(login) }
        // An unchanged last code shows the bad number was stopped before any request reached the
        // server.
        assertEquals(before, Backend.lastSmsCode)

        login.tapSend(Support.MOBILE)
        Support.idleUntil { "发送成功" in Support.dialogTexts(login) }
        assertTrue(Backend.lastSmsCode != before)
        assertEquals("60S后重新获取", login.views.sendSms.text.toString())
        assertFalse(login.views.sendSms.isEnabled)
        // Advances the looper's clock by 62 s, past the 60 one-second ticks, without waiting in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62))
        assertEquals("点击获取验证码", login.views.sendSms.text.toString())
        assertTrue(login.views.sendSms.isEnabled)
    }

    @Test
    fun logInAfterAgreeingAndAfterAWrongCode() {
        // what the HTTP logger writes (through java.util.logging off Android)
        val logged = ConcurrentLinkedQueue<String>()
        // Attached before the screen opens, so every request line of this test is captured.
        Logger.getLogger(okhttp3.OkHttpClient::class.java.name).addHandler(object : Handler() {
            override fun publish(record: LogRecord) { logged += record.message }
            override fun flush() {}
            override fun close() {}
        })
        val login = openLogin()
        login.views.account.setText(Support.MOBILE)
        login.views.login.performClick()
        // An empty code is refused on the spot, before the agreement is asked for.
        Support.idleUntil { "请输入验证码" in Support.dialogTexts(login) }

        // a wrong code, agreement unticked: "同意" ticks the box and tries; the server refuses
        login.views.password.setText("000000")
        login.views.login.performClick()
        Support.idleUntil { "同意" in Support.dialogTexts(login) }
        // Taps the dialog's OK button, which here accepts the agreement.
        MainActivityTest.tapOk(login)
        Support.idleUntil { "验证码错误或已过期" in Support.dialogTexts(login) }
        assertTrue(login.views.agreement.isChecked)
        // Waits for the button to come back after the refused request, so the final login tap is
        // not lost.
        Support.idleUntil { login.views.login.isEnabled }

        login.tapSend(Support.MOBILE)
        Support.idleUntil { "发送成功" in Support.dialogTexts(login) }
        val code = Backend.lastSmsCode!!
        login.views.password.setText(code)
        login.views.login.performClick()
        Support.idleUntil { login.isFinishing }
        val tokens = WbwApplication.self.tokens
        // no log line carries the SMS code or a token
        val secrets = listOf(code, tokens.token!!, tokens.refreshToken!!)
        // Both the OkHttp logger's lines and Android's log are searched; any line holding the code
        // or either token fails the test.
        assertEquals(emptyList<String>(), (logged + ShadowLog.getLogs().map { it.msg }).filter { line -> secrets.any { it in line } })
        assertEquals(Backend.lastMember, Backend.memberOf(tokens.token))
        // Login leaves the H5 base URL as the server's /h5/# address.
        assertEquals(Backend.baseUrl + "/h5/#", H5BaseUrl.get())
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun agreementLinksOpenTheirPagesOrRefetch() {
        val login = openLogin()
        login.views.agreementUser.performClick()
        login.views.agreementPrivacy.performClick()
        // nextStartedActivity pops the latest intent, so reversing puts them back in tap order:
        // user agreement, then privacy.
        val opened = listOf(shadowOf(app).nextStartedActivity, shadowOf(app).nextStartedActivity).reversed() // latest first
        assertTrue(opened.all { it.component!!.className == H5Activity::class.java.name })
        assertEquals(
            listOf("${Backend.baseUrl}/h5/agreement.html", "${Backend.baseUrl}/h5/privacy.html"),
            opened.map { it.getStringExtra("url") })

        // With no base URL, a tap must open nothing, show the server-error toast and fetch the URL
        // again, which the last wait checks.
        H5BaseUrl.set("")
        login.views.agreementUser.performClick()
        assertEquals(null, shadowOf(app).nextStartedActivity)
        // Lets the posted toast appear before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // ToastUtils shows its text in a custom view
        assertEquals(listOf("访问服务器异常，请稍后再试"), Support.texts(ShadowToast.getLatestToast().view))
        Support.idleUntil { H5BaseUrl.get().isNotEmpty() }
    }
}
