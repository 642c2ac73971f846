/*
 * Drives MainActivity's order fragment under Robolectric against the Backend, which gives each new
 * member ten orders spread over every status. Before each test the backend is reset and a fresh
 * member signs in. open() then switches to the order tab and waits for the first page. Tests
 * switch status tabs, scroll rows into view (which also pulls further pages), click row buttons
 * and answer the confirm dialog. They check the adapter, the view model's status and page, the
 * member's orders and balance on the server, and the H5 urls started. statusLabelsAndButtons binds
 * OrderAdapter alone to check each status's label and buttons.
 */
package gov.privolix.wubenwei.ui.home

import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import gov.privolix.wubenwei.R
import gov.privolix.wubenwei.Support
import gov.privolix.wubenwei.api.Apis
import gov.privolix.wubenwei.api.OrderApi
import gov.privolix.wubenwei.api.PayApi
import gov.privolix.wubenwei.entity.H5BaseUrl
import gov.privolix.wubenwei.ui.home.OrderFragment.OrderAction
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The order tab of MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class OrderTabTest {
    private lateinit var member: Backend.Member
    private lateinit var ctl: ActivityController<MainActivity>
    private val main get() = ctl.get()
    private val fragment get() = main.supportFragmentManager.findFragmentByTag("OrderFragment") as OrderFragment
    private val viewModel get() = ViewModelProvider(fragment)[OrderViewModel::class.java]
    private val adapter get() = fragment.views.content.adapter as OrderFragment.OrderAdapter
    /**
     * The order statuses the 已完成 tab lists.
     */
    private val done = setOf(4, 5, 8, 99)

    @Before
    fun signIn() {
        // The reset comes before the sign-in, so the member gets its ten orders again and no scan
        // orders left over from another test.
        Support.backend().reset()
        member = Support.signIn()
    }

    /** Adds [n] paid scan orders (status 5) through the pay API. */
    private fun scanOrders(n: Int) = runBlocking {
        // Merchant 3 has a rate of 0, so each payment takes exactly 0.01 from the balance.
        repeat(n) { Apis.payApi.payByQrcode(PayApi.PayByQrcodeRequest("wbwpay:merchant:3", 0.01f)) }
    }

    private fun open() {
        ctl = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.findViewById<View>(R.id.funcOrderLayout).performClick()
        Support.idleUntil { main.supportFragmentManager.findFragmentByTag("OrderFragment") != null }
        // The list loads asynchronously after the tab is shown.
        Support.idleUntil { adapter.data.isNotEmpty() }
    }

    private fun idle() = shadowOf(getMainLooper()).idle()

    private fun row(i: Int): View {
        // Only laid-out positions have a holder, so the list is scrolled and the looper idled
        // first; scrolling to the last row also pulls the next page.
        fragment.views.content.scrollToPosition(i)
        idle()
        return fragment.views.content.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /**
     * The text of a visible view, or null when the view is hidden.
     */
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).takeIf { it.visibility == View.VISIBLE }?.text?.toString()
    /**
     * Pops the next started activity's url, failing with a null pointer when nothing was started.
     */
    private fun started() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("url")

    private fun confirm(question: String) {
        idle()
        assertTrue(question in Support.dialogTexts(main))
        // The confirm dialog is the fragment tagged "single"; its ok button carries out the
        // action.
        main.supportFragmentManager.findFragmentByTag("single")!!.requireView().findViewById<View>(R.id.ok).performClick()
    }

    @Test
    fun tabsFilterByStatusInPagesOfTwenty() {
        scanOrders(16) // 26 orders, 21 of them done
        open()
        // The all tab (status 0) holds 26 orders, so its first page is 20, led by the 16 scan
        // orders, which are the newest.
        assertEquals(20, adapter.data.size)
        assertEquals(0, viewModel.lastStatus)
        assertEquals(listOf("扫码", "已完成"), listOf(text(row(0), R.id.type), text(row(0), R.id.status)))

        fragment.views.tabProceed.performClick()
        // In progress are the 5 orders with status 1, 2, 3 or 6; the newest is an unpaid online
        // order.
        Support.idleUntil { adapter.data.size == 5 }
        assertTrue(adapter.data.all { it.status in setOf(1, 2, 3, 6) })
        assertEquals(listOf("自提", "待付款", "立即付款", "取消订单"),
            listOf(R.id.type, R.id.status, R.id.btn1, R.id.btn2).map { text(row(0), it) })

        fragment.views.tabComplete.performClick()
        Support.idleUntil { adapter.data.size == 20 && adapter.data.all { it.status in done } }
        // The tab indicator is constrained to the selected tab.
        assertEquals(R.id.tabComplete, (fragment.views.tabIndicator.layoutParams as ConstraintLayout.LayoutParams).startToStart)
        // Scrolling to the last of the 20 loads page 2, which holds the 21st done order.
        row(adapter.itemCount - 1)
        Support.idleUntil { adapter.data.size == 21 }
        assertTrue(adapter.data.all { it.status in done })
        // The view model keeps tab 3 and page 2, and the 21 loaded orders hold no duplicate.
        assertEquals(listOf(3, 2, 21), viewModel.order.value!!.run { listOf(viewModel.lastStatus, pageIndex, data.distinct().size) })
    }

    @Test
    fun actionsConfirmCallTheServerAndUpdateTheRowAndLinksOpenH5Pages() {
        open()
        // Newest first, as memberlist sorts them: row 0 is the unpaid 23.50 order, and row 1 is
        // the unpaid 128.00 one.
        val orders = member.orders.sortedByDescending { it.createdTime }.map { it.orderId }
        assertEquals(orders, adapter.data.map { it.orderId })
        // The H5 links are built on a base url that loads on its own, so it is waited for before
        // links are clicked.
        Support.idleUntil { H5BaseUrl.get().isNotEmpty() }
        val base = "${Backend.baseUrl}/h5/#"

        row(0).findViewById<View>(R.id.btn1).performClick() // 立即付款
        confirm("是否支付订单?")
        Support.idleUntil { text(row(0), R.id.status) == "已付款" }
        // 100.00 − 23.50 = 76.50, shown without trailing zeros.
        assertEquals("76.5", member.balance.stripTrailingZeros().toPlainString())
        row(0).findViewById<View>(R.id.btn1).performClick() // 确认收货
        confirm("是否确认收货?")
        Support.idleUntil { text(row(0), R.id.btn1) == "立即评价" }
        // Receiving moves the order to status 4, shown as 待评价 with an evaluate button.
        assertEquals(listOf(4, "待评价"), listOf(member.orders[0].status, text(row(0), R.id.status)))
        row(0).findViewById<View>(R.id.btn1).performClick()
        assertEquals("$base/take-out-order/evaluate?id=${orders[0]}", started())

        row(1).findViewById<View>(R.id.btn2).performClick() // 取消订单
        confirm("是否取消订单?")
        Support.idleUntil { text(row(1), R.id.status) == "已取消" }
        // A cancelled order has no first button.
        assertEquals(null, text(row(1), R.id.btn1))

        row(2).findViewById<View>(R.id.btn2).performClick() // 申请退款
        assertEquals("$base/take-out-order/refund?id=${orders[2]}", started())
        row(8).findViewById<View>(R.id.btn1).performClick() // 售后详情
        assertEquals("$base/order/after-sales-detail?id=${orders[8]}", started())
        // Clicking a row outside its buttons opens that order's detail page.
        row(3).performClick()
        assertEquals("$base/take-out-order?id=${orders[3]}", started())
    }

    @Test
    fun statusLabelsAndButtons() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The adapter is bound on its own in a plain activity, so each status can be shown without
        // the server.
        val adapter = OrderFragment.OrderAdapter()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        fun order(status: Int, refundable: Boolean?, source: Int = 2) =
            OrderApi.Order(status.toLong(), "商户", source, status, 12.5f, "2024-01-01 12:00:00", "${Backend.baseUrl}/img/m.png", refundable, emptyList())
        adapter.setNewInstance(mutableListOf(order(1, false)))
        // A single holder is created and rebound for every case below.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(0))
        // Puts the order at position 0, binds it, and returns the status label plus the
        // OrderAction tags of both buttons, with null for a hidden button.
        fun shown(order: OrderApi.Order): List<Any?> {
            adapter.data[0] = order
            adapter.bindViewHolder(holder, 0)
            val v = holder.itemView
            return listOf(text(v, R.id.status)) + listOf(R.id.btn1, R.id.btn2).map { id ->
                v.findViewById<View>(id).takeIf { it.visibility == View.VISIBLE }?.tag }
        }
        assertEquals(listOf("待付款", OrderAction.pay, OrderAction.cancel), shown(order(1, false)))
        // refundable true adds the refund button, while null or false leaves it out, as the pairs
        // for statuses 2/3 and 4 show.
        assertEquals(listOf("已付款", OrderAction.receive, OrderAction.refund), shown(order(2, true)))
        assertEquals(listOf("已付款", OrderAction.receive, null), shown(order(3, null)))
        assertEquals(listOf("待评价", OrderAction.evaluate, OrderAction.refund), shown(order(4, true)))
        assertEquals(listOf("待评价", OrderAction.evaluate, null), shown(order(4, false)))
        // Once completed, the refund button moves to the first place.
        assertEquals(listOf("已完成", OrderAction.refund, null), shown(order(5, true)))
        assertEquals(listOf("已完成", null, null), shown(order(5, null, source = 1)))
        // Source 1 is a scan payment: it is labelled 扫码 and shows image1.
        assertEquals("扫码", text(holder.itemView, R.id.type))
        assertEquals(View.VISIBLE, holder.itemView.findViewById<View>(R.id.image1).visibility)
        assertEquals(listOf("已完成", null, null), shown(order(5, null, source = 3)))
        assertEquals("", text(holder.itemView, R.id.type)) // an unknown source type shows none
        assertEquals(listOf("退款中", null, null), shown(order(6, true)))
        // A refunded order (8) offers after-sales details.
        assertEquals(listOf("已退款", OrderAction.sales, null), shown(order(8, false)))
        assertEquals(listOf("已取消", null, null), shown(order(99, false)))
        // 12.5 is shown with two decimals after the yuan sign.
        assertEquals("￥12.50", text(holder.itemView, R.id.cost))
    }
}
