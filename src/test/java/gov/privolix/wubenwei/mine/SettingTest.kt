/*
 * Exercises SettingActivity, and the AboutActivity and SecureActivity it opens, under Robolectric.
 * Each test resets Backend. settings() then signs in, opens MainActivity's mine tab, drains the
 * launches made while loading, taps the setting entry and follows that launch. It waits until the
 * card number has left its "-" placeholder and the shared app info reports Backend.appVersion.
 * Tests tap views, answer MessageDialogs through answer() and read started intents, Backend state
 * and the application's token store. appVersion is put back to "1.0" after each test because
 * aboutDownloadsAnnouncedVersion raises it.
 */
package gov.privolix.wubenwei.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.Backend
import gov.privolix.wubenwei.Event
import gov.privolix.wubenwei.R
import gov.privolix.wubenwei.Support
import gov.privolix.wubenwei.WbwApplication
import gov.privolix.wubenwei.api.AppApi
import gov.privolix.wubenwei.ui.home.MainActivity
import gov.privolix.wubenwei.ui.login.LoginActivity
import gov.privolix.wubenwei.ui.setting.AboutActivity
import gov.privolix.wubenwei.ui.setting.SecureActivity
import gov.privolix.wubenwei.ui.setting.SettingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** SettingActivity, AboutActivity and SecureActivity as reached from the mine tab. */
@RunWith(RobolectricTestRunner::class)
class SettingTest {
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    private val tokens get() = WbwApplication.self.tokens
    /**
     * Set in settings(); the logout tests check that it finishes together with the settings
     * screens.
     */
    private lateinit var main: MainActivity

    @Before
    fun freshBackend() = Backend.reset()

    @After
    fun resetVersion() {
        Backend.appVersion = "1.0"
    }

    /** Signs in, opens the mine tab and from it SettingActivity, once its info has loaded. */
    private fun settings(): SettingActivity {
        Support.signIn()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.funcMineLayout).performClick()
        Support.idleUntil { main.supportFragmentManager.findFragmentByTag("MineFragment")?.view != null }
        // nextStartedActivity removes one intent per call; emptying the queue here leaves the
        // setting tap's launch as the next one.
        while (app.nextStartedActivity != null) Unit
        main.supportFragmentManager.findFragmentByTag("MineFragment")!!.requireView()
            .findViewById<View>(R.id.setting).performClick()
        val setting = Support.follow<SettingActivity>()
        Support.idleUntil {
            // Both conditions must hold: the account info has filled the card number, and the app
            // info carries the version this test configured.
            text(setting, R.id.cardNumber) != "-" && Event.appInfo.value?.appVersion == Backend.appVersion
        }
        return setting
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun visible(activity: Activity, id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
    private fun started(): Intent? = app.nextStartedActivity

    /** Taps the ok (or cancel) button of the open MessageDialog. */
    private fun answer(activity: FragmentActivity, ok: Boolean) =
        activity.supportFragmentManager.findFragmentByTag("single")!!.requireView()
            .findViewById<View>(if (ok) R.id.ok else R.id.cancel).performClick()

    @Test
    fun settingsInfo() {
        val setting = settings()
        val member = Backend.lastMember!!
        assertEquals(member.cardNo, text(setting, R.id.cardNumber))
        assertEquals("未绑定", text(setting, R.id.bindStatus))
        // The size text is digits and dots followed by an optional K, M or G and then B, for
        // example 12.5KB.
        assertTrue(text(setting, R.id.cacheText).matches(Regex("[\\d.]+[KMG]?B")))
        assertFalse(visible(setting, R.id.newVersion))
        assertFalse(visible(setting, R.id.newVersionRed))
    }

    @Test
    fun clearCache() {
        // Writing 300 000 bytes (about 293 KB) into the cache dir makes the size read in KB before
        // clearing.
        File(RuntimeEnvironment.getApplication().cacheDir, "junk.bin").writeBytes(ByteArray(300_000))
        val setting = settings()
        val before = text(setting, R.id.cacheText)
        assertTrue(before.endsWith("KB"))
        setting.findViewById<View>(R.id.cache).performClick()
        assertTrue("是否清除缓存数据？" in Support.dialogTexts(setting))
        answer(setting, ok = true)
        Support.idleUntil { "清除成功" in Support.dialogTexts(setting) }
        // Waits for the text to change, because the size is read again only after clearing
        // succeeds.
        Support.idleUntil { text(setting, R.id.cacheText) != before }
        // With no unit prefix left, what remains in the cache is under one kilobyte.
        assertTrue(text(setting, R.id.cacheText).matches(Regex("[\\d.]+B")))
        assertFalse(File(setting.cacheDir, "junk.bin").exists())
    }

    @Test
    fun settingsLinksAndLogOut() {
        val setting = settings()
        val h5 = Backend.baseUrl + "/h5/"
        mapOf(R.id.shareList to "share.html", R.id.collectList to "collect.html", R.id.privacy to "privacy.html",
            R.id.agreement to "agreement.html").forEach { (id, page) ->
            setting.findViewById<View>(id).performClick()
            // These pages sit under "/h5/" without the "#" that the mine tab's links use.
            assertEquals(h5 + page, started()!!.getStringExtra("url"))
        }
        setting.findViewById<View>(R.id.account).performClick()
        assertEquals(SecureActivity::class.java.name, started()!!.component!!.className)
        setting.findViewById<View>(R.id.about).performClick()
        assertEquals(AboutActivity::class.java.name, started()!!.component!!.className)
        setting.findViewById<View>(R.id.loginOut).performClick()
        // Logging out clears both tokens locally before LoginActivity starts, and the wait below
        // shows that MainActivity finishes too.
        assertNull(tokens.token)
        assertNull(tokens.refreshToken)
        assertEquals(LoginActivity::class.java.name, started()!!.component!!.className)
        Support.idleUntil { setting.isFinishing && main.isFinishing }
    }

    @Test
    fun aboutDownloadsAnnouncedVersion() {
        // An announced version above the installed 1.0 shows both new-version markers in settings,
        // and AboutActivity offers the update.
        Backend.appVersion = "1.1"
        val setting = settings()
        assertTrue(visible(setting, R.id.newVersion) && visible(setting, R.id.newVersionRed))
        setting.findViewById<View>(R.id.about).performClick()
        val about = Support.follow<AboutActivity>()
        assertEquals("版本号:1.0", text(about, R.id.version))
        Support.idleUntil { text(about, R.id.updateText) == "有新版本，点击更新" }
        about.findViewById<View>(R.id.update).performClick()
        var install: Intent? = null
        // The download finishes off the main thread, so the loop polls; the intent is kept in
        // install because nextStartedActivity removes it from the queue.
        Support.idleUntil { started()?.also { install = it } != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The package is saved in the cache dir under the announced version's name, and its body
        // holds the text the Backend served for that version.
        assertTrue(File(about.cacheDir, "1.1.apk").readBytes().decodeToString().contains("wubenwei 1.1"))
    }

    @Test
    fun deregisterThenLogin() {
        val setting = settings()
        val token = tokens.token
        setting.findViewById<View>(R.id.account).performClick()
        val secure = Support.follow<SecureActivity>()
        secure.findViewById<View>(R.id.signOut).performClick()
        assertTrue("继续注销" in Support.dialogTexts(secure))
        answer(secure, ok = true)
        Support.idleUntil { "账号已注销" in Support.dialogTexts(secure) }
        // After deregistering, Backend no longer knows the token, but the local token stays until
        // the follow-up dialog's cancel button is tapped. That tap clears the token, starts
        // LoginActivity and finishes all three screens.
        assertNull(Backend.memberOf(token))
        assertEquals(token, tokens.token)
        answer(secure, ok = false)
        assertNull(tokens.token)
        assertEquals(LoginActivity::class.java.name, started()!!.component!!.className)
        Support.idleUntil { secure.isFinishing && setting.isFinishing && main.isFinishing }
    }

    @Test
    fun updateIsOfferedOnlyForAnotherVersion() {
        // Event.appInfo is shared by all tests, so its value is saved here and restored in
        // finally.
        val kept = Event.appInfo.value
        try {
            val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
            fun offer(version: String?): String {
                // null stands for no app info; otherwise an AppInfo is built with the version and
                // a download URL on the Backend.
                Event.appInfo.value = version?.let {
                    AppApi.AppInfo(it, null, Backend.baseUrl + "/download/wubenwei-$it.apk", "", "")
                }
                // The condition is already true, so the call serves only for its idling, which
                // lets the appInfo observer update the text before it is read.
                Support.idleUntil { true }
                return text(about, R.id.updateText)
            }
            // Each pass first offers 2.0 so that the text changes, then checks that both no info
            // and the installed 1.0 show the up-to-date text.
            for (same in listOf(null, "1.0")) {
                assertEquals("有新版本，点击更新", offer("2.0"))
                assertEquals("当前为最新版本", offer(same))
            }
            // the installed version offers no download on a tap
            about.findViewById<View>(R.id.update).performClick()
            // No thread with the download thread's name exists, so the tap on an up-to-date
            // version started no download.
            assertFalse(Thread.getAllStackTraces().keys.any { it.name == "appupdate-download" })
        } finally {
            Event.appInfo.value = kept
        }
    }
}
