/*
 * Declares the Retrofit endpoints for a member's orders: a paged list filtered by status, one
 * order's detail, confirming receipt, cancelling and paying. Each call is a suspend function that
 * returns a wrapped response. The nested kotlinx.serialization classes give the shape of the pay
 * request body and of the returned JSON.
 */
package gov.privolix.wubenwei.api

import gov.privolix.wubenwei.api.dto.BaseResponse
import gov.privolix.wubenwei.api.dto.DataResponse
import gov.privolix.wubenwei.api.dto.PageData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface OrderApi {
    // 获取个人订单
    @GET("/api/app/order/memberlist")
    suspend fun getOrderList(@Query("pageIndex") page: Int,
                             @Query("pageSize") pageSize: Int = 20,
                             @Query("status") status: Int): DataResponse<PageData<Order>>

    // 获取订单详情
    @GET("/api/app/order/get")
    suspend fun getOrderInfo(@Query("orderId") orderId: Long): DataResponse<OrderInfo>

    // 确认收货（已完成）
    @GET("/api/app/order/receive")
    suspend fun receiveOrder(@Query("orderId") orderId: Long): BaseResponse

    // 取消订单
    @GET("/api/app/order/cancel")
    suspend fun cancelOrder(@Query("orderId") orderId: Long): BaseResponse

    // 支付订单
    @POST("/api/app/pay/pay")
    suspend fun payOrder(@Body request: PayOrderRequest): BaseResponse

    /**
     * Sent as the JSON body of payOrder, with only the order id.
     */
    @Serializable
    data class PayOrderRequest(
        val orderId: Long,
    )

    @Serializable
    class Order(
            val orderId: Long,
            val merchantName: String,
            val sourceType: Int,
            var status: Int,
            val totalAmount: Float,
            val createdTime: String,
            val merchantImgPath: String?,
            val refundable: Boolean?,
            val orderItems: List<OrderItem>) {
        /**
         * A null flag counts as false, so only an explicit true from the server makes the order
         * refundable.
         */
        fun refundable(): Boolean { return true == refundable }

        /**
         * Two Orders are equal when their orderId matches, even if their status or other fields
         * differ.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is Order) {
                other.orderId == orderId
            } else {
                // For a non-Order argument this falls back to identity comparison, which gives
                // false.
                super.equals(other)
            }
        }

        /**
         * Hashing orderId alone keeps hashCode consistent with equals.
         */
        override fun hashCode(): Int {
            return orderId.hashCode()
        }
    }

    @Serializable
    data class OrderItem(
            val imgPath: String
    )

    @Serializable
    data class OrderInfo(
            val orderId: Long,
            val merchantName: String,
            @SerialName("orderSourceType")
            val sourceType: Int,
            val status: Int,
            val totalAmount: Float,
            val createdTime: String,
            @SerialName("orderItemList")
            val orderItems: List<OrderItem>
    )
}
