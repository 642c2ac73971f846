package gov.privolix.wubenwei

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The host's part of the README's start command: with the backend stand-in on this machine,
 * Robolectric launches the manifest's launcher activity as Android does, follows the screen it
 * opens and prints that screen (activity and visible texts). Not one of the tests.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun start() {
        Support.backend()
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen: Activity? = null
        while (intent != null) {
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            screen = Robolectric.buildActivity(type, intent).setup().get()
            intent = shadowOf(app).nextStartedActivity
        }
        // The screen's first replies from the stand-in arrive within a few seconds.
        val end = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        println("Screen reached: ${screen!!.javaClass.name}")
        Support.texts(screen.window.decorView).forEach { println("  $it") }
    }
}
