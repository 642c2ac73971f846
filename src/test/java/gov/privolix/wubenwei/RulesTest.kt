package gov.privolix.wubenwei

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import backend.Backend
import gov.privolix.wubenwei.MainActivityTest.Companion.openMain
import gov.privolix.wubenwei.api.ApiError
import gov.privolix.wubenwei.api.dto.BaseResponse
import gov.privolix.wubenwei.ui.BaseViewModel
import gov.privolix.wubenwei.ui.h5.H5Activity
import gov.privolix.wubenwei.ui.login.LoginActivity
import gov.privolix.wubenwei.ui.login.LoginViewModel
import gov.privolix.wubenwei.utils.CostInputFilter
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun costInputFilterKeepsAmountsToTwoDecimalsAndNineCharacters() {
        val input = EditText(app).apply { filters = arrayOf(CostInputFilter()) }
        // Replaces a range of the text as an editor would, so the filter sees each change and may
        // refuse it.
        fun edit(from: Int, to: Int, typed: String): String {
            input.text.replace(from, to, typed)
            return input.text.toString()
        }
        // Types one character at a time at the end and returns the final text.
        fun type(typed: String) = typed.map { edit(input.length(), input.length(), it.toString()) }.last()
        // The third decimal is refused: 12.345 stays 12.34.
        assertEquals("12.34", type("12.345"))
        assertEquals("12.3", edit(3, 5, "3"))         // the selected decimals replaced
        input.setText("")
        // Nine characters at most: 123456.78 fills them, so the 9 is refused.
        assertEquals("123456.78", type("123456.789"))
        assertEquals("5", edit(0, 9, "5"))           // a full field replaced by a digit
        assertEquals("", edit(0, 1, ""))
        assertEquals(".", type("."))
        input.setText("1")
        assertEquals("1", type("a"))                 // letters and a second point are refused
        assertEquals("1.5", type(".5."))
    }

    @Test
    fun scanResultsUnderTheDomainOpenH5AndOthersAskTheServer() {
        val main = openMain()
        Support.idleUntil { Event.appInfo.value != null }
        val domain = Backend.baseUrl + "/h5"
        fun deliver(text: String): String {
            main.closeDialogs()
            shadowOf(app).clearNextStartedActivities()
            // Delivered as the scanner's result would be, without starting a scanner.
            shadowOf(main).receiveResult(Intent(main, Activity::class.java), Activity.RESULT_OK, Intent().putExtra("data", text))
            Support.idleUntil { shadowOf(app).peekNextStartedActivity() != null || Support.dialogTexts(main).isNotEmpty() }
            // The class of a started screen, or else the first dialog text.
            return shadowOf(app).nextStartedActivity?.let { it.component!!.className } ?: Support.dialogTexts(main).first()
        }
        // receiveResult looks up a pending request for its intent, so one for the same intent is
        // made before any result is delivered.
        main.startActivityForResult(Intent(main, Activity::class.java), 99)
        val h5 = H5Activity::class.java.name
        val refused = "无法识别的收款码"
        // Only the domain itself or a path, fragment or query after it opens H5; text that merely
        // begins with the same characters, such as the domain with evil.example appended, is
        // refused like any other host.
        for ((text, expected) in listOf(
            domain to h5, "$domain/#/order" to h5, "$domain?x=1" to h5,
            "${domain}evil.example/" to refused, "http://other.example/h5" to refused,
        )) assertEquals(text, expected, deliver(text))
        Event.appInfo.value = null   // no app info yet: every result goes to the server
        assertEquals(refused, deliver("$domain/#/order"))
    }

    @Test
    fun smsCountdownTicksOncePerSecondFromSixtyAndIsNotRestarted() {
        Support.backend()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val button = login.views.sendSms
        login.views.account.setText(Support.MOBILE)
        button.performClick()
        Support.idleUntil { !button.isEnabled }
        // uptimeMillis follows the looper clock that idleFor advances.
        val start = SystemClock.uptimeMillis()
        val seen = mutableListOf(button.text.toString())
        var resent = false
        while (button.text.toString() != "点击获取验证码") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // About ten seconds in, a second send is made straight through the activity's view
            // model.
            if (!resent && SystemClock.uptimeMillis() - start > 10_000) {
                // a second send while counting leaves the running countdown alone
                ViewModelProvider(login)[LoginViewModel::class.java].sendSms(Support.MOBILE)
                Support.idleUntil { "发送成功" in Support.dialogTexts(login) }
                resent = true
            }
            // Only changes are recorded, so a restart would show up as a repeated or skipped
            // label.
            if (seen.last() != button.text.toString()) seen += button.text.toString()
        }
        // 61 labels, 60S down to 0S, each once, then the reset text.
        assertEquals((60 downTo 0).map { "${it}S后重新获取" } + "点击获取验证码", seen)
        assertTrue(SystemClock.uptimeMillis() - start >= 60_000)
        assertTrue(button.isEnabled)
    }

    /**
     * A view model whose call runs useApi with a reply of the given code and message, or throws
     * the given exception, optionally setting its own error handler first.
     */
    class Probe : BaseViewModel() {
        val handled = mutableListOf<Exception>()
        fun call(code: Int, failure: Exception? = null, handle: Boolean = false) = useApi {
            if (handle) setOnError { handled += it }
            failure?.let { throw it }
            data(BaseResponse(code, "拒绝$code", 0))
        }
    }

    @Test
    fun useApiShowsApiErrorsUnlessTheCallHandlesThem() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val probe = Probe()
        // Closes old dialogs, runs the call and returns what new dialogs say, without button
        // labels.
        fun shown(run: () -> Unit): List<String> {
            activity.closeDialogs()
            run()
            shadowOf(Looper.getMainLooper()).idle()
            return Support.dialogTexts(activity).filter { it != "确　定" && it != "取　消" }
        }
        assertEquals(listOf("拒绝1005"), shown { probe.call(1005) })
        assertEquals(listOf<String>(), shown { probe.call(0) })
        // A thrown IOException shows nothing here.
        assertEquals(listOf<String>(), shown { probe.call(0, IOException("offline")) })
        assertEquals(listOf<String>(), shown { probe.call(1002, handle = true) })
        assertEquals(listOf(1002), probe.handled.map { (it as ApiError).code })
        assertEquals(listOf("拒绝7"), shown { probe.call(7) }) // a handler serves its own call only
    }

    /**
     * dismissNow removes them at once, so texts of earlier dialogs cannot leak into the next
     * check.
     */
    private fun FragmentActivity.closeDialogs() =
        supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { it.dismissNow() }
}
