/*
 * Keeps a paged order list in a state flow and runs order actions through useApi. getOrder fetches
 * one page for a status and either replaces the list (page 1) or appends to it. Pay, cancel and
 * receive each call their endpoint, then fetch the order details and pass a rebuilt Order to the
 * caller's callback without changing the list flow.
 */
package gov.privolix.wubenwei.ui.home

import gov.privolix.wubenwei.api.Apis
import gov.privolix.wubenwei.api.OrderApi.Order
import gov.privolix.wubenwei.api.OrderApi.PayOrderRequest
import gov.privolix.wubenwei.api.dto.PageData
import gov.privolix.wubenwei.ui.BaseViewModel
import gov.privolix.wubenwei.ui.BaseViewModel.UseApiScope
import kotlinx.coroutines.flow.MutableStateFlow

class OrderViewModel : BaseViewModel() {
    /**
     * Set only after a page has been emitted, so it names the status of the last emitted page.
     */
    var lastStatus = 0
    /**
     * Null until the first getOrder result is emitted.
     */
    val order = MutableStateFlow<PageData<Order>?>(null)
    fun getOrder(pageIndex: Int = 1, pageSize: Int = 20, status: Int) = useApi {
        val page = it.data(Apis.orderApi.getOrderList(pageIndex, pageSize, status))
        val newData = arrayListOf<Order>()
        // Later pages are appended to the orders already loaded
        if (pageIndex != 1) order.value?.data?.let {
            newData.addAll(it)
        }
        newData.addAll(page.data)
        // Page metadata comes from the latest response, while data holds every loaded row; for
        // example, pages 1 and 2 with pageSize 20 give 40 orders and pageIndex 2.
        order.emit(PageData(page.pageIndex, page.pageSize, page.total, newData))
        lastStatus = status
    }

    fun payOrder(item: Order, call: (Order) -> Unit) = useApi {
        it.data(Apis.orderApi.payOrder(PayOrderRequest(item.orderId)))
        updateOrder(it, item, call)
    }

    fun cancelOrder(item: Order, call: (Order) -> Unit) = useApi {
        it.data(Apis.orderApi.cancelOrder(item.orderId))
        updateOrder(it, item, call)
    }

    fun receiveOrder(item: Order, call: (Order) -> Unit) = useApi {
        it.data(Apis.orderApi.receiveOrder(item.orderId))
        updateOrder(it, item, call)
    }

    // Reloads the order details, keeping the merchant image and refundable flag from the list item
    private suspend fun updateOrder(
        scope: UseApiScope,
        item: Order,
        call: (Order) -> Unit
    ) {
        // Fetched after the action call, so the rebuilt order carries the status reported
        // afterwards.
        val info = scope.data(Apis.orderApi.getOrderInfo(item.orderId))
        call(
            Order(
                orderId = info.orderId,
                merchantName = info.merchantName,
                sourceType = info.sourceType,
                status = info.status,
                totalAmount = info.totalAmount,
                createdTime = info.createdTime,
                merchantImgPath = item.merchantImgPath,
                refundable = item.refundable,
                orderItems = info.orderItems
            )
        )
    }
}
