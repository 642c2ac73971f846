/*
 * Drives MainActivity's merchant fragment under Robolectric. open() switches to the merchant tab
 * and waits for the first page of 8 merchants. Tests then scroll the list to the end to trigger
 * the adapter's load-more, choose filters through the pick list, and check the names the adapter
 * holds and MerchantViewModel's page. fragment, views, viewModel and adapter are looked up again
 * on every access, so they follow the fragment through lifecycle moves. The last test checks
 * PageData.hasNextPage on its own, without any UI.
 */
package gov.privolix.wubenwei.ui.home

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import backend.Backend
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import gov.privolix.wubenwei.R
import gov.privolix.wubenwei.Support
import gov.privolix.wubenwei.api.dto.PageData
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The merchant tab of MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class MerchantTabTest {
    private lateinit var ctl: ActivityController<MainActivity>
    private val fragment get() = ctl.get().supportFragmentManager.findFragmentByTag("MerchantFragment") as MerchantFragment
    private val views get() = fragment.views
    private val viewModel get() = ViewModelProvider(fragment)[MerchantViewModel::class.java]
    private val adapter get() = views.merchant.adapter as MerchantFragment.MerchantAdapter
    /**
     * The merchant names the adapter currently holds, in list order.
     */
    private val shown get() = adapter.data.map { it.name }

    private fun open() {
        Support.signIn()
        ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        ctl.get().findViewById<View>(R.id.funcMerchantLayout).performClick()
        Support.idleUntil { ctl.get().supportFragmentManager.findFragmentByTag("MerchantFragment") != null }
        // Pages are 8 long, so the first load holds 8 of the 12 merchants.
        Support.idleUntil { adapter.data.size == 8 }
    }

    private fun idle() = shadowOf(getMainLooper()).idle()

    /**
     * Showing the last item makes the adapter's load-more module request the next page.
     */
    private fun scrollToEnd() {
        views.merchant.scrollToPosition(adapter.itemCount - 1)
        idle()
    }

    /**
     * Opens the chip's pick list and clicks one row; waiting for the reload that the pick starts
     * is left to the caller.
     */
    private fun pick(chip: View, row: Int) {
        chip.performClick()
        idle()
        views.pickList.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
    }

    /**
     * A pick row's text colour, which is colorPrimary for the current choice.
     */
    private fun pickColor(row: Int) =
        views.pickList.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<TextView>(R.id.name).currentTextColor

    @Test
    fun filtersStartWithAllAndTheListPagesByEightToTheTotal() {
        open()
        assertEquals(listOf("全部类别", "全部商户类型", "全部配送方式"),
            listOf(views.locationPickText, views.typePickText, views.sendPickText).map { it.text.toString() })
        // The location list is the canteens, with a "全部类别" entry in front.
        assertEquals(listOf("全部类别", "一号食堂", "二号食堂", "行政中心餐厅"), viewModel.location.value.map { it.canteenName })
        assertEquals(Support.backend().merchants.take(8).map { it.name }, shown)

        scrollToEnd()
        // The second page brings the remaining 4, giving 8 + 4 = 12, the total.
        Support.idleUntil { adapter.data.size == 12 }
        assertEquals(Support.backend().merchants.map { it.name }, shown)
        scrollToEnd()
        // A further scroll finds no page 3: the load-more module reports End, and the item count
        // stays at 12.
        assertEquals(LoadMoreStatus.End, adapter.loadMoreModule.loadMoreStatus)
        assertEquals(12, adapter.itemCount)
    }

    @Test
    fun aPickReloadsPageOneHighlightedAndTheBackdropCloses() {
        open()
        val primary = ContextCompat.getColor(ctl.get(), R.color.colorPrimary)
        views.typePick.performClick()
        idle()
        assertTrue(views.pickListLayout.visibility == View.VISIBLE)
        // Row 0, the "全部…" entry, is the current choice and so is highlighted.
        assertEquals(primary, pickColor(0))
        // Tapping the backdrop closes the pick list without picking anything.
        views.pickListBg.performClick()
        assertFalse(views.pickListLayout.visibility == View.VISIBLE)

        scrollToEnd()
        Support.idleUntil { adapter.data.size == 12 }
        // Row 2 is 二号食堂; although all 12 were loaded, the pick starts again at page 1, with its 5
        // merchants.
        pick(views.locationPick, 2)
        Support.idleUntil { shown.size == 5 }
        assertTrue(shown.all { it.startsWith("二号食堂") })
        assertEquals(1, viewModel.merchant.value!!.pageIndex)
        assertEquals("二号食堂", views.locationPickText.text.toString())
        assertFalse(views.pickListLayout.visibility == View.VISIBLE)

        pick(views.sendPick, 2) // 送餐上门 within 二号食堂
        Support.idleUntil { shown.size == 3 }
        views.locationPick.performClick()
        idle()
        // Reopening the location list highlights 二号食堂 (row 2) and no longer the "全部类别" row.
        assertEquals(primary, pickColor(2))
        assertTrue(pickColor(0) != primary)
    }

    @Test
    fun merchantClickOpensItsLinkAndComingBackKeepsTheList() {
        open()
        // Row 3 is 行政中心餐厅, whose 3 merchants list its 工作餐 (id 8) first.
        pick(views.locationPick, 3)
        Support.idleUntil { shown.size == 3 }
        views.merchant.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("${Backend.baseUrl}/h5/#/merchant?id=8", intent.getStringExtra("url"))

        // A full stop and restart, as when coming back from the H5 page.
        ctl.pause().stop().restart().start().resume()
        idle()
        // No child job of viewModelScope is active, so coming back started no reload, and the
        // filtered list and pick stay.
        assertFalse(viewModel.viewModelScope.coroutineContext[Job]!!.children.any { it.isActive })
        assertEquals(3, shown.size)
        assertEquals("行政中心餐厅", views.locationPickText.text.toString())

        ctl.pause().resume()  // a later resume reloads with the "全部…" picks
        Support.idleUntil { shown.size == 8 }
        assertEquals("全部类别", views.locationPickText.text.toString())
    }

    @Test
    fun hasNextPageCountsPagesFromOne() {
        // The cases check pageIndex × pageSize against total. 1×8 < 9 has a next page; 1×8 = 8 has
        // none; 2×8 = 16 ≥ 12 has none; 2×10 = 20 < 25 has one; a total of 0 has none.
        assertTrue(PageData(1, 8, 9, listOf<Int>()).hasNextPage())
        assertFalse(PageData(1, 8, 8, listOf<Int>()).hasNextPage())
        assertFalse(PageData(2, 8, 12, listOf<Int>()).hasNextPage())
        assertTrue(PageData(2, 10, 25, listOf<Int>()).hasNextPage())
        assertFalse(PageData(1, 8, 0, listOf<Int>()).hasNextPage())
    }
}
