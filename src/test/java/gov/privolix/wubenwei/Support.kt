package gov.privolix.wubenwei

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import backend.Backend
import gov.privolix.wubenwei.api.Apis
import gov.privolix.wubenwei.api.AuthApi
import gov.privolix.wubenwei.utils.Rsa
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URI

/**
 * What the tests share: the backend stand-in at the "wbw.api" setting (one for the whole run, as
 * the app's ApiClient lives as long as the run), signing in, following started activities and
 * waiting for the app's asynchronous work on the main looper.
 */
object Support {
    const val MOBILE = "13800138000"

    fun backend(): Backend {
        // FileProvider keeps its roots for the run, while each test's app has a new cache dir.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }
            .let { (it.get(null) as MutableMap<*, *>).clear() }
        Backend.start(URI(System.getProperty("wbw.api")).port)
        return Backend
    }

    /** Signs a fresh member in through the app's own API and stores the tokens as login does. */
    fun signIn(): Backend.Member = runBlocking {
        backend()
        Apis.authApi.sendLoginAuthSms(AuthApi.SendLoginAuthSmsRequest(Rsa.encrypt(MOBILE)))
        val data = Apis.authApi.loginBySms(
            AuthApi.LoginBySmsRequest(Rsa.encrypt(MOBILE), Backend.lastSmsCode!!)
        ).result!!
        WbwApplication.self.tokens.token = data.token
        WbwApplication.self.tokens.refreshToken = data.refreshToken
        Backend.memberOf(data.token)!!
    }

    /** Runs the main looper until [done] holds, failing after [millis]. */
    fun idleUntil(millis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting")
            Thread.sleep(20)
        }
    }

    /** Creates and resumes the activity that the app started last, as Android would. */
    fun <T : Activity> follow(): T {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            ?: error("no activity started")
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The texts that a view tree shows. */
    fun texts(view: View?): List<String> = when {
        view == null || view.visibility != View.VISIBLE -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotEmpty() })
        else -> emptyList()
    }

    /** The texts of the dialogs (MessageDialog, TipDialog) open on an activity. */
    fun dialogTexts(activity: FragmentActivity): List<String> =
        activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>()
            .flatMap { texts(it.view) }
}
