/*
 * Declares suspending Retrofit GET calls for two QR codes, each returning its string inside
 * QrCodeWrapper.
 */
package gov.privolix.wubenwei.api

import gov.privolix.wubenwei.api.dto.DataResponse
import kotlinx.serialization.Serializable
import retrofit2.http.GET

interface CodeApi {
    /**
     * 通行码
     */
    @GET("/api/app/doorPerson/inoutQrcode")
    suspend fun inoutCode(): DataResponse<QrCodeWrapper>

    /**
     * 支付码
     */
    @GET("/api/app/member/getPayQrCode")
    suspend fun payCode(): DataResponse<QrCodeWrapper>

    /**
     * Marked Serializable so kotlinx.serialization can generate a serializer for the single qrcode
     * field.
     */
    @Serializable
    data class QrCodeWrapper(val qrcode: String)
}
