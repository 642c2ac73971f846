package gov.privolix.wubenwei

import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import backend.Backend
import gov.privolix.wubenwei.ui.h5.H5Activity
import gov.privolix.wubenwei.ui.home.HomeFragment
import gov.privolix.wubenwei.ui.home.MainActivity
import gov.privolix.wubenwei.ui.home.MerchantFragment
import gov.privolix.wubenwei.ui.home.MineFragment
import gov.privolix.wubenwei.ui.home.OrderFragment
import gov.privolix.wubenwei.ui.qrcode.QrcodeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    companion object {
        /** Main as a signed-in user reaches it: the launcher with a stored token. */
        fun openMain(): MainActivity {
            Support.signIn()
            Robolectric.buildActivity(InitActivity::class.java).setup()
            return Support.follow()
        }

        fun MainActivity.secure() =
            window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0

        fun MainActivity.codePage() =
            supportFragmentManager.findFragmentById(R.id.codeContainer) as QrcodeFragment?
    }

    private fun ImageView.res() = shadowOf(drawable).createdFromResId

    @Test
    fun j6_tabsSwitchFragmentsIconsAndColoursAndCloseTheCodePage() {
        val main = openMain()
        val v = main.views
        val tabs = listOf(v.funcHomeLayout, v.funcMerchantLayout, v.funcOrderLayout, v.funcMineLayout)
        val types = listOf(HomeFragment::class.java, MerchantFragment::class.java, OrderFragment::class.java, MineFragment::class.java)
        val icons = listOf(v.funcHomeIcon, v.funcMerchantIcon, v.funcOrderIcon, v.funcMineIcon)
        val checked = listOf(R.mipmap.ic_main_func_home_check, R.mipmap.ic_main_func_life_check,
            R.mipmap.ic_main_func_order_check, R.mipmap.ic_main_func_mine_check)
        val texts = listOf(v.funcHomeText, v.funcMerchantText, v.funcOrderText, v.funcMineText)
        val primary = main.getColor(R.color.colorPrimary)
        for (tab in listOf(1, 2, 3, 0)) {
            v.funcPay.performClick()
            looper.idle()
            assertTrue(main.codePage() != null)
            tabs[tab].performClick()
            looper.idle()
            val shown = main.supportFragmentManager.fragments.filter { it.id == R.id.fragment_container && !it.isHidden }
            assertEquals(listOf(types[tab]), shown.map { it.javaClass })
            assertEquals(checked[tab], icons[tab].res())
            assertTrue(icons.filterIndexed { i, _ -> i != tab }.none { it.res() in checked })
            assertEquals(listOf(primary), texts.map { it.currentTextColor }.filter { it == primary })
            assertEquals(primary, texts[tab].currentTextColor)
            assertNull(main.codePage())
            assertFalse(main.secure())
        }
    }

    @Test
    fun j7_openingAdCountsDownHidesAndOpensItsLink() {
        val seen = mutableListOf<String?>()
        repeat(2) { round ->
            val main = openMain()
            Support.idleUntil { main.views.ad.visibility == View.VISIBLE }
            val adTime = main.views.adTime
            assertEquals("5 | 跳过", adTime.text.toString())
            looper.idleFor(Duration.ofMillis(1100))
            assertEquals("4 | 跳过", adTime.text.toString())
            main.views.adImage.performClick()
            val link = shadowOf(app).nextStartedActivity?.also {
                assertEquals(H5Activity::class.java.name, it.component!!.className)
            }?.getStringExtra("url")
            seen += link
            if (round == 0) {
                looper.idleFor(Duration.ofSeconds(4))
                assertEquals(View.GONE, main.views.ad.visibility)
                assertEquals("0 | 跳过", adTime.text.toString())
            } else {
                adTime.performClick()
                assertEquals(View.GONE, main.views.ad.visibility)
                looper.idleFor(Duration.ofSeconds(5))
                assertEquals("4 | 跳过", adTime.text.toString())
            }
        }
        // the stand-in alternates an ad with a link and one without
        assertEquals(setOf(null, "${Backend.baseUrl}/h5/#/notice?id=1"), seen.toSet())
    }

    @Test
    fun j8_updatePromptShowsOnceAndDownloads() {
        Backend.appVersion = "9.9"
        try {
            val main = openMain()
            Support.idleUntil { "发现新版本v9.9" in Support.dialogTexts(main) }
            val served = Backend.apkDownloads
            main.supportFragmentManager.fragments.first { "升级" in Support.texts(it.view) }
                .view!!.findViewById<TextView>(R.id.ok).performClick()
            // Robolectric keeps earlier tests' activities resumed, so the activity whose prompt
            // was tapped (and whose context downloads) may be one of theirs: count at the server
            Support.idleUntil { Backend.apkDownloads > served }

            Event.appInfo.value = null
            val again = openMain()
            Support.idleUntil { Event.appInfo.value != null }
            looper.idle()
            assertTrue(Support.dialogTexts(again).none { it.startsWith("发现新版本") })
        } finally {
            Backend.appVersion = "1.0"
        }
    }

    @Test
    fun j9_payButtonTogglesTheCodePageAndFlagSecure() {
        val main = openMain()
        assertFalse(main.secure())
        main.views.funcPay.performClick()
        looper.idle()
        assertTrue(main.codePage() != null)
        assertTrue(main.secure())
        assertEquals(R.mipmap.ic_main_func_pay_close, main.views.funcPay.res())
        main.views.funcPay.performClick()
        looper.idle()
        assertNull(main.codePage())
        assertFalse(main.secure())
        assertEquals(R.mipmap.ic_main_func_pay, main.views.funcPay.res())
    }
}
