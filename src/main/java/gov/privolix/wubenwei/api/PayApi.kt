/*
 * Declares Retrofit suspend endpoints for paying by QR code: the scanned content is posted to
 * fetch a QrcodeAction, then posted again with an amount to pay.
 */
package gov.privolix.wubenwei.api

import gov.privolix.wubenwei.api.dto.BaseResponse
import gov.privolix.wubenwei.api.dto.DataResponse
import kotlinx.serialization.Serializable
import retrofit2.http.Body
import retrofit2.http.POST

interface PayApi {
    @Serializable
    data class QrcodeRequest(
        val content: String
    )

    /**
     * merchantName has a default, so kotlinx.serialization accepts responses that omit it; amount
     * may be null but has no default.
     */
    @Serializable
    data class QrcodeAction(
        val type: Int,
        val partnerRate: Int,
        val amount: Float?,
        val merchantName: String? = null
    )

    @Serializable
    data class PayByQrcodeRequest(
        val content: String,
        val amount: Float
    )

    @POST("/api/app/member/payQrCodeMsg")
    suspend fun getQrcodeAction(@Body request: QrcodeRequest): DataResponse<QrcodeAction>

    @POST("/api/app/member/payQrCode")
    suspend fun payByQrcode(@Body request: PayByQrcodeRequest): BaseResponse
}
