/*
 * Drives MainActivity's home fragment under Robolectric against the Backend server. open() signs
 * in and waits until the recommendation and function lists have loaded. Each test then clicks
 * views and checks one of these: the activity Robolectric records as started, the QR code fragment
 * put in codeContainer, the dialogs shown, or the server's own counters. started() takes the
 * recorded intent off Robolectric's queue, so each started page is read once, and a later null
 * shows that nothing new was opened. Clicks post their work to the paused main looper, so every
 * step is followed by idle() or Support.idleUntil before its assertion.
 */
package gov.privolix.wubenwei.ui.home

import android.content.Intent
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import gov.privolix.wubenwei.R
import gov.privolix.wubenwei.Support
import gov.privolix.wubenwei.api.HomeApi
import gov.privolix.wubenwei.ui.h5.BusH5Activity
import gov.privolix.wubenwei.ui.h5.H5Activity
import gov.privolix.wubenwei.ui.qrcode.QrcodeFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The home tab of MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest {
    /**
     * The signed-in server-side member; tests read its card number and switch its area flag
     * directly, and the app only sees the change on its next request.
     */
    private lateinit var member: Backend.Member
    private lateinit var ctl: ActivityController<MainActivity>
    private val main get() = ctl.get()
    private val home get() = main.supportFragmentManager.findFragmentByTag("HomeFragment") as HomeFragment
    /**
     * The first banner the backend serves, looked up again on each access so click counts changed
     * on the server are seen.
     */
    private val banner get() = Support.backend().banners[0]

    /**
     * With idle = false it returns right after setup, before the home data arrive, so a test can
     * click while loading; otherwise it waits for the top recommendation ("2210人消费") and the first
     * function group title.
     */
    private fun open(idle: Boolean = true) {
        member = Support.signIn()
        ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        if (idle) Support.idleUntil { "2210人消费" in Support.texts(home.views.root) && "常用服务" in Support.texts(home.views.root) }
    }

    /**
     * Pops the next recorded started activity; null when none was started since the previous call.
     */
    private fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    private fun url(intent: Intent?) = intent!!.getStringExtra("url")
    private fun codePage() = main.supportFragmentManager.findFragmentById(R.id.codeContainer) as QrcodeFragment?
    private fun idle() = shadowOf(getMainLooper()).idle()

    /** BusH5Activity opened on createCard's url. */
    private fun assertBusPage() {
        // The bus page url comes from an asynchronous createCard call, so this waits with peek,
        // which leaves the intent queued for started() to take.
        Support.idleUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
        val bus = started()!!
        assertEquals(BusH5Activity::class.java.name, bus.component!!.className)
        // The url carries the member's card number first, followed by further query parameters.
        assertTrue(url(bus)!!.startsWith("${Backend.baseUrl}/h5/bus/card?cardNo=${member.cardNo}&"))
    }

    /** Clicks the function item named [name] in its group's child row. */
    private fun clickFunction(name: String) {
        // Each row of rvFunction is one function group with its own horizontal rvChild, so the
        // item is searched group by group.
        val rows = home.views.rvFunction
        for (i in 0 until rows.childCount) {
            val child = rows.getChildAt(i).findViewById<RecyclerView>(R.id.rvChild)
            val items = (child.adapter as HomeFragment.FunctionItemAdapter).data
            val pos = items.indexOfFirst { it.name == name }.takeIf { it >= 0 } ?: continue
            // RecyclerView only binds laid-out positions, so the item is scrolled into view and
            // the looper idled before findViewHolderForAdapterPosition can return its holder.
            child.scrollToPosition(pos)
            idle()
            child.findViewHolderForAdapterPosition(pos)!!.itemView.performClick()
            idle()
            return
        }
        // Reached only when no group holds an item with that name.
        error("no function $name")
    }

    @Test
    fun homeShowsBannersFunctionsAndMerchantsAgainOnEachResume() {
        open()
        val texts = Support.texts(home.views.root)
        assertTrue(texts.containsAll(listOf(banner.title, "${banner.clickCount}", "生活服务", "报修", "1533人消费")))
        val common = home.views.rvFunction.getChildAt(0)
        val seekBar = common.findViewById<SeekBar>(R.id.seekBar)
        assertEquals(View.VISIBLE, seekBar.visibility) // 6 items
        // The second group (生活服务) has fewer items, so its seek bar is kept invisible.
        assertEquals(View.INVISIBLE, home.views.rvFunction.getChildAt(1).findViewById<SeekBar>(R.id.seekBar).visibility)
        // Scrolling the child row by 100 px must move the seek bar, which follows the row's
        // horizontal offset.
        common.findViewById<RecyclerView>(R.id.rvChild).scrollBy(100, 0)
        assertTrue(seekBar.progress > 0)

        // The count is changed only on the server, so it can reappear on screen only if the resume
        // fetches the banners again.
        banner.clickCount += 5
        ctl.pause().resume()
        Support.idleUntil { "${banner.clickCount}" in Support.texts(home.views.root) }
    }

    @Test
    fun bannerClickReportsAndOpensItsLinkButAnEmptyLinkDoesNothing() {
        open()
        val count = banner.clickCount
        // ViewPager2 keeps its pages in an internal RecyclerView at child 0; the page whose title
        // view matches is returned.
        fun page(title: String) = home.views.banner.viewPager2.let { pager ->
            (pager.getChildAt(0) as RecyclerView).let { rv ->
                (0 until rv.childCount).map { rv.getChildAt(it) }
                    .first { it.findViewById<TextView>(R.id.title).text == title }
            }
        }
        page(banner.title).performClick()
        // The banner's relative link is opened as a full url on the base address.
        assertEquals("${Backend.baseUrl}/h5/#/news?id=1", url(started()))
        // The click is reported to the server asynchronously, raising its count by exactly one.
        Support.idleUntil { banner.clickCount == count + 1 }

        val empty = Support.backend().banners[2]
        // Jumps without animation so the empty-link banner's page is laid out and page() can find
        // it.
        home.views.banner.setCurrentItem(3, false)
        idle()
        page(empty.title).performClick()
        idle()
        // An empty link starts nothing, and the unchanged count shows that the click was not
        // reported either.
        assertNull(started())
        assertEquals(0, empty.clickCount)
    }

    @Test
    fun functionItemsOpenTheirPageByLinkKind() {
        open()
        // An item under construction shows its remark in a dialog instead of opening its link.
        clickFunction("会议预约")
        assertTrue("会议预约功能建设中，敬请期待" in Support.dialogTexts(main))
        clickFunction("充值")
        // An http link opens an H5 page on that url.
        assertEquals("${Backend.baseUrl}/h5/#/recharge", url(started()))
        clickFunction("出入码")
        assertEquals(QrcodeFragment.Type.INOUT, codePage()!!.initType)
        clickFunction("付款码")
        assertEquals(QrcodeFragment.Type.PAY, codePage()!!.initType)
        clickFunction("乘车码")
        assertBusPage()
    }

    @Test
    fun functionItemLinkRules() {
        open()
        // The fragment's own view model, so emitting into homeFunctionList replaces the groups the
        // list shows.
        val viewModel = ViewModelProvider(home)[HomeViewModel::class.java]
        fun item(name: String, link: String, construction: Boolean?) =
            HomeApi.FunctionItem(name, "${Backend.baseUrl}/img/x.png", link, construction, null)
        runBlocking {
            viewModel.homeFunctionList.emit(listOf(HomeApi.FunctionGroup("t", "测试", 1, listOf(
                item("建设中无说明", "app://pay", true),
                item("未标记", "${Backend.baseUrl}/h5/#/menu", null),
                item("未知", "app://unknown", false),
            ))))
        }
        idle()
        clickFunction("建设中无说明")
        // Under construction with no remark gives no dialog, and nothing is opened.
        assertTrue(Support.dialogTexts(main).isEmpty())
        assertNull(codePage())
        clickFunction("未知")
        assertNull(codePage())
        assertNull(started())
        // A null isConstruction is treated like false, so the link opens.
        clickFunction("未标记")
        assertEquals("${Backend.baseUrl}/h5/#/menu", url(started()))
    }

    @Test
    fun topBarChecksTheAreaWithALoadingDialogThenOpensOrRefuses() {
        // open(idle = false) lets the first click happen straight after setup, while the top bar
        // shows its loading dialog during the area check.
        open(idle = false)
        home.views.inout.performClick()
        idle()
        assertTrue("加载中..." in Support.dialogTexts(main))
        // Advances the paused main looper's clock by 600 ms, so work posted with a delay inside
        // that span runs.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600))
        Support.idleUntil { codePage()?.initType == QrcodeFragment.Type.INOUT && Support.dialogTexts(main).isEmpty() }
        home.views.charge.performClick()
        assertEquals("${Backend.baseUrl}/h5/#/recharge", url(started()))
        home.views.pay.performClick()
        idle()
        assertEquals(QrcodeFragment.Type.PAY, codePage()!!.initType)

        member.isCurrentArea = false
        ctl.pause().resume()
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600))
        // Waits until the view model holds the new area state before clicking.
        Support.idleUntil { !ViewModelProvider(home)[HomeViewModel::class.java].isCurrentArea.value }
        home.views.charge.performClick()
        idle()
        // Outside the area, recharge is refused with a dialog, and nothing is started.
        assertTrue("权限已关闭" in Support.dialogTexts(main))
        assertNull(started())

        // The bus card still opens outside the area.
        home.views.bus.performClick()
        assertBusPage()
    }

    @Test
    fun recommendedMerchantOpensItsLink() {
        open()
        // The first recommended merchant is the one with the highest sale count.
        home.views.merchant.getChildAt(0).performClick()
        val intent = started()!!
        assertEquals(H5Activity::class.java.name, intent.component!!.className)
        assertEquals("${Backend.baseUrl}/h5/#/merchant?id=8", url(intent))
    }
}
