/*
 * Shows the user's orders as a paged list under three filter tabs. Each row is styled by its
 * status and carries action buttons. Choosing a tab, and every onResume, calls viewModel.getOrder
 * with a status filter. Each emission of viewModel.order replaces the adapter data and sets the
 * load-more state. Load-more asks for the next page with the same filter. Button taps are routed
 * through the OrderAction stored in the button's tag. Confirmed actions go to the view model,
 * which is passed orderAdapter::updateOrder as its callback so that a single row can be refreshed
 * in place.
 */
package gov.privolix.wubenwei.ui.home

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import gov.privolix.wubenwei.R
import gov.privolix.wubenwei.api.OrderApi
import gov.privolix.wubenwei.databinding.FragmentOrderBinding
import gov.privolix.wubenwei.entity.H5BaseUrl
import gov.privolix.wubenwei.ui.BaseFragment
import gov.privolix.wubenwei.ui.dialog.MessageDialog
import gov.privolix.wubenwei.ui.h5.H5Activity
import gov.privolix.wubenwei.utils.loadUrl

class OrderFragment : BaseFragment<FragmentOrderBinding>() {

    override val viewBindingClass: Class<FragmentOrderBinding> = FragmentOrderBinding::class.java

    private val viewModel by viewModels<OrderViewModel>()
    /**
     * Created lazily on first use, so the click and load-more listeners are attached only once for
     * the fragment's lifetime.
     */
    private val orderAdapter by lazy {
        OrderAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val order = getItem(position)
                // A row tap opens the order detail web page, passing the tapped order's orderId.
                H5Activity.start(H5BaseUrl.url("/take-out-order?id=${order.orderId}"))
            }
            setOnItemChildClickListener { adapter, view, position ->
                val tag = view.tag
                // Only buttons styled by stylePrimary, styleRefund or styleSecondary carry an
                // OrderAction tag; any other child view is ignored.
                if (tag !is OrderAction) return@setOnItemChildClickListener
                onOrderAction(getItem(position), tag)
            }
            loadMoreModule.apply {
                setOnLoadMoreListener {
                    // If no page has been emitted yet, there is no page index to continue from, so
                    // the request is dropped.
                    val order = viewModel.order.value ?: return@setOnLoadMoreListener
                    // The next page keeps the filter of the previous request through lastStatus;
                    // for example, pageIndex 2 requests page 3.
                    if (order.hasNextPage()) viewModel.getOrder(order.pageIndex + 1, status = viewModel.lastStatus)
                    else loadMoreEnd(true)
                }
                isEnableLoadMore = true
            }
        }
    }

    override fun onViewCreated() {
        views.statusBarPadding.run {
            // Copies the existing layout params but replaces the height, so the spacer is exactly
            // as tall as the system status bar.
            layoutParams = ConstraintLayout.LayoutParams(layoutParams).apply {
                height = BarUtils.getStatusBarHeight()
            }
        }
        initTab()
        views.content.run {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = orderAdapter
        }
        // Observation starts after the adapter is attached, so the first emission has a list to
        // fill.
        bindData()
    }

    /**
     * The rows shown are exactly it.data from the latest emission; the adapter keeps no earlier
     * rows of its own.
     */
    private fun bindData() = viewModel.run {
        order.bind {
            if (it == null) return@bind
            // Load-more ends with no further loading once hasNextPage() is false; otherwise the
            // current load is marked complete so another can fire.
            if (it.hasNextPage()) orderAdapter.loadMoreModule.loadMoreComplete()
            else orderAdapter.loadMoreModule.loadMoreEnd(true)
            orderAdapter.setNewInstance(it.data.toMutableList())
        }
    }

    override fun onResume() {
        super.onResume()
        BarUtils.setStatusBarLightMode(requireActivity(), true)
        // Re-applies the remembered tab, which also fetches its orders again, so the list is
        // reloaded each time the fragment returns to the foreground.
        setTab(curTab)
    }

    /**
     * Index of the selected tab, 0 to 2, kept for onResume; it is updated only at the end of
     * setTab.
     */
    private var curTab = 0
    private fun initTab() {
        views.tabAll.setOnClickListener { setTab(0) }
        views.tabProceed.setOnClickListener { setTab(1) }
        views.tabComplete.setOnClickListener { setTab(2) }
    }

    @SuppressLint("SetTextI18n")
    private fun setTab(pos: Int) {
        val tabs = listOf(views.tabAll, views.tabProceed, views.tabComplete)
        // Clones the root's current constraints, pins the indicator's start and end to the chosen
        // tab, and applies them back, which moves the indicator under that tab.
        ConstraintSet().run {
            clone(views.root)
            when (pos) {
                0 -> run {
                    connect(R.id.tabIndicator, ConstraintSet.START, R.id.tabAll, ConstraintSet.START)
                    connect(R.id.tabIndicator, ConstraintSet.END, R.id.tabAll, ConstraintSet.END)
                }
                1 -> run {
                    connect(R.id.tabIndicator, ConstraintSet.START, R.id.tabProceed, ConstraintSet.START)
                    connect(R.id.tabIndicator, ConstraintSet.END, R.id.tabProceed, ConstraintSet.END)
                }
                2 -> run {
                    connect(R.id.tabIndicator, ConstraintSet.START, R.id.tabComplete, ConstraintSet.START)
                    connect(R.id.tabIndicator, ConstraintSet.END, R.id.tabComplete, ConstraintSet.END)
                }
                else -> throw Exception()
            }
            applyTo(views.root)
        }
        // Every tab is reset to the normal color and size first, then only the selected one is
        // enlarged, so the previous highlight never remains.
        tabs.forEach {
            it.setTextColor(getColorInt(R.color.textContent))
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_context))
        }
        tabs[pos].apply {
            setTextColor(getColorInt(R.color.textTitle))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_title_large))
        }
        // tab position to status filter, 0 for all orders
        viewModel.getOrder(status = if (pos != 0) pos + 1 else 0)
        curTab = pos
    }

    /**
     * Receive, pay and cancel each ask for confirmation first and, once confirmed, send the
     * request through the view model with updateOrder as the callback. Refund, evaluate and
     * after-sales open a web page for the order without a dialog.
     */
    private fun onOrderAction(order: OrderApi.Order, action: OrderAction) {
        when (action) {
            OrderAction.receive -> {
                MessageDialog.show("是否确认收货?", okCall = {
                    viewModel.receiveOrder(order, orderAdapter::updateOrder)
                })
            }
            OrderAction.pay -> {
                MessageDialog.show("是否支付订单?", okCall = {
                    viewModel.payOrder(order, orderAdapter::updateOrder)
                })
            }
            OrderAction.cancel -> {
                MessageDialog.show("是否取消订单?", okCall = {
                    viewModel.cancelOrder(order, orderAdapter::updateOrder)
                })
            }
            OrderAction.refund -> {
                H5Activity.start(H5BaseUrl.url("/take-out-order/refund?id=${order.orderId}"))
            }
            OrderAction.evaluate -> {
                H5Activity.start(H5BaseUrl.url("/take-out-order/evaluate?id=${order.orderId}"))
            }
            OrderAction.sales -> {
                H5Activity.start(H5BaseUrl.url("/order/after-sales-detail?id=${order.orderId}"))
            }
        }
    }

    @SuppressLint("SetTextI18n")
    class OrderAdapter : BaseQuickAdapter<OrderApi.Order, BaseViewHolder>(R.layout.list_order), LoadMoreModule {
        private val colorOrange by lazy { context.getColor(R.color.colorOrange) }
        private val colorYellow by lazy { Color.parseColor("#F7B500") }
        private val colorTextContent by lazy { context.getColor(R.color.textContent) }
        private val colorPrimary by lazy { context.getColor(R.color.colorPrimary) }
        /**
         * Values of sourceType that convert checks to choose the scan or pick-up label.
         */
        private val orderTypeScan = 1
        private val orderTypeOnline = 2

        /**
         * Registering these ids is what sends taps on the two buttons to the fragment's item child
         * click listener.
         */
        init {
            addChildClickViewIds(R.id.btn1, R.id.btn2)
        }

        /**
         * Rows are recycled, so every image and button branch sets its visibility explicitly
         * instead of relying on the layout's defaults.
         */
        override fun convert(holder: BaseViewHolder, item: OrderApi.Order) {
            holder.run {
                setText(R.id.title, item.merchantName)
                setText(R.id.time, item.createdTime)
                setText(R.id.cost, "￥${"%.2f".format(item.totalAmount)}")
                // The four image slots show the first four order items in order; for example, an
                // order with two items shows image1 and image2 and hides the other two, and any
                // items after the fourth are not shown.
                getView<ImageView>(R.id.image1).run {
                    item.orderItems.getOrNull(0).apply {
                        if (this == null) {
                            visibility = View.GONE
                        } else {
                            visibility = View.VISIBLE
                            loadUrl(imgPath) { transform(RoundedCorners(8)) }
                        }
                    }
                }
                getView<ImageView>(R.id.image2).run {
                    item.orderItems.getOrNull(1).apply {
                        if (this == null) {
                            visibility = View.GONE
                        } else {
                            visibility = View.VISIBLE
                            loadUrl(imgPath) { transform(RoundedCorners(8)) }
                        }
                    }
                }
                getView<ImageView>(R.id.image3).run {
                    item.orderItems.getOrNull(2).apply {
                        if (this == null) {
                            visibility = View.GONE
                        } else {
                            visibility = View.VISIBLE
                            loadUrl(imgPath) { transform(RoundedCorners(8)) }
                        }
                    }
                }
                getView<ImageView>(R.id.image4).run {
                    item.orderItems.getOrNull(3).apply {
                        if (this == null) {
                            visibility = View.GONE
                        } else {
                            visibility = View.VISIBLE
                            loadUrl(imgPath) { transform(RoundedCorners(8)) }
                        }
                    }
                }
                getView<TextView>(R.id.type).run {
                    when (item.sourceType) {
                        orderTypeScan -> {
                            setText("扫码")
                            setTextColor(colorPrimary)
                            setBackgroundResource(R.drawable.bg_order_list_type_1)
                            // For scan orders that have a merchant image, image1 is replaced by
                            // that image and made visible even when the order has no items.
                            item.merchantImgPath?.let {
                                getView<ImageView>(R.id.image1).run {
                                    visibility = View.VISIBLE
                                    loadUrl(it) { transform(RoundedCorners(8)) }
                                }
                            }
                        }
                        orderTypeOnline -> {
                            setText("自提")
                            setTextColor(colorOrange)
                            setBackgroundResource(R.drawable.bg_order_list_type_2)
                        }
                        else -> { text = ""; background = null } // an unknown source type shows no label
                    }
                }
                // Both buttons are hidden first; only the style helpers below make a button
                // visible again, so a recycled row does not keep the buttons of its previous
                // order.
                val btn1 = getView<TextView>(R.id.btn1).apply { visibility = View.GONE }
                val btn2 = getView<TextView>(R.id.btn2).apply { visibility = View.GONE }
                // Statuses 2 and 3 share the paid style. A refund button is added only where
                // refundable() is true, in the second slot for statuses 2, 3 and 4 and in the
                // first slot for status 5.
                when (item.status) {
                    1 -> run { // 待付款
                        stylePrimary(btn1, OrderAction.pay)
                        styleSecondary(btn2, OrderAction.cancel)
                        setText(R.id.status, "待付款")
                        setTextColor(R.id.status, colorOrange)
                    }
                    4 -> run { // 待评价
                        stylePrimary(btn1, OrderAction.evaluate)
                        if (item.refundable()) styleRefund(btn2, OrderAction.refund)
                        setText(R.id.status, "待评价")
                        setTextColor(R.id.status, colorPrimary)
                    }
                    8 -> run { // 已退款
                        styleSecondary(btn1, OrderAction.sales)
                        setText(R.id.status, "已退款")
                        setTextColor(R.id.status, colorPrimary)
                    }
                    99 -> run { // 已取消
                        setText(R.id.status, "已取消")
                        setTextColor(R.id.status, colorTextContent)
                    }
                    6 -> run { // 退款中
                        setText(R.id.status, "退款中")
                        setTextColor(R.id.status, colorOrange)
                    }
                    5 -> run { // 已完成
                        if (item.refundable()) styleRefund(btn1, OrderAction.refund)
                        setText(R.id.status, "已完成")
                        setTextColor(R.id.status, colorPrimary)
                    }
                    2, 3 -> run { // 已付款
                        stylePrimary(btn1, OrderAction.receive)
                        if (item.refundable()) styleRefund(btn2, OrderAction.refund)
                        setText(R.id.status, "已付款")
                        setTextColor(R.id.status, colorYellow)
                    }
                }
            }
        }

        /**
         * Finds the row by equality, copies only the status onto the stored order and redraws that
         * row. If the order is not in the list, no row's data is changed.
         */
        fun updateOrder(order: OrderApi.Order) {
            val index = data.indexOf(order)
            data.getOrNull(index)?.let { it.status = order.status }
            notifyItemChanged(index)
        }

        /**
         * stylePrimary is the filled main action, styleRefund the orange refund button and
         * styleSecondary the muted secondary button. Each one also tags the button with its action
         * for the click handler.
         */
        private fun stylePrimary(button: TextView, action: OrderAction) = button.run {
            setTextColor(Color.WHITE)
            setBackgroundResource(R.drawable.bg_order_list_btn_1)
            setText(action.value)
            visibility = View.VISIBLE
            tag = action
        }

        private fun styleRefund(button: TextView, action: OrderAction) = button.run {
            setTextColor(colorOrange)
            setBackgroundResource(R.drawable.bg_order_list_btn_2)
            setText(action.value)
            visibility = View.VISIBLE
            tag = action
        }

        private fun styleSecondary(button: TextView, action: OrderAction) = button.run {
            setTextColor(colorTextContent)
            setBackgroundResource(R.drawable.bg_order_list_btn_3)
            setText(action.value)
            visibility = View.VISIBLE
            tag = action
        }
    }

    /**
     * Each value is the button label shown for that action; the enum constant itself is stored as
     * the button's tag and later read back by onOrderAction.
     */
    enum class OrderAction(val value: String) {
        refund("申请退款"),
        evaluate("立即评价"),
        cancel("取消订单"),
        pay("立即付款"),
        receive("确认收货"),
        sales("售后详情"),
    }
}
