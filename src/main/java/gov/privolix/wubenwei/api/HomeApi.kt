/*
 * Declares a Retrofit service for home-screen data, where each suspend GET is called from a
 * coroutine and yields a DataResponse wrapping a value or list, or a BaseResponse when no payload
 * is read. The nested @Serializable classes are the shapes kotlinx.serialization decodes those
 * payloads into, and three endpoints share the ContentFunc shape.
 */
package gov.privolix.wubenwei.api

import gov.privolix.wubenwei.api.dto.BaseResponse
import gov.privolix.wubenwei.api.dto.DataResponse
import kotlinx.serialization.Serializable
import retrofit2.http.GET
import retrofit2.http.Query

interface HomeApi {
    /**
     * The leading slash makes Retrofit resolve each path against the base URL's host, dropping any
     * path segment the base URL carries.
     */
    @GET("/api/app/member/isCurrentArea")
    suspend fun isCurrentArea(): DataResponse<Boolean>

    @GET("/api/app/index/bannerConfigList")
    suspend fun getBanner(): DataResponse<List<Banner>>

    /**
     * Sends id as the "id" query parameter and reads back only the BaseResponse envelope.
     */
    @GET("/api/app/index/bannerConfigClick")
    suspend fun bannerClick(@Query("id") id: Long): BaseResponse

    @GET("/api/app/index/unifiedKingKongZoneConfigList")
    suspend fun getHomeFunctionList(): DataResponse<List<FunctionGroup>>

    @GET("/api/app/index/kingKongZoneConfigList")
    suspend fun getContentFuncs(): DataResponse<List<ContentFunc>>

    @GET("/api/app/index/huiWuKingKongZoneConfigList")
    suspend fun getMeetingFuncs(): DataResponse<List<ContentFunc>>

    @GET("/api/app/index/accessKingKongZoneConfigList")
    suspend fun getTransitFuncs(): DataResponse<List<ContentFunc>>

    @GET("/api/app/jhx/createCard")
    suspend fun getBusUrl(): DataResponse<BusUrl>

    @GET("/api/app/index/recommendationList")
    suspend fun getMerchant(): DataResponse<List<Merchant>>

    @Serializable
    data class Banner(
        val id: Long,
        val title: String,
        val imgPath: String,
        val linkUrl: String,
        val clickCount: Int,
    )

    /**
     * sortIndex is decoded as is, and nothing here orders groups by it.
     */
    @Serializable
    data class FunctionGroup(
        val type: String,
        val name: String,
        val sortIndex: Int,
        val list: List<FunctionItem>,
    )

    /**
     * The two construction fields are nullable, so a JSON null decodes without error.
     */
    @Serializable
    data class FunctionItem(
        val name: String,
        val imgPath: String,
        val linkUrl: String,
        val isConstruction: Boolean?,
        val constructionRemark: String?,
    )

    @Serializable
    data class ContentFunc(
        val name: String,
        val imgPath: String,
        val linkUrl: String,
    )

    @Serializable
    data class BusUrl(
        val url: String,
    )

    @Serializable
    data class Merchant(
        val merchantName: String,
        val imgPath: String,
        val consumptionCount: Int,
        val linkUrl: String,
    )
}
