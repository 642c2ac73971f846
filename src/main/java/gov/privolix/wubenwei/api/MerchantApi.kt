/*
 * Declares a Retrofit service whose suspend GET calls fetch a paged merchant list and three option
 * lists of canteens, merchant types and delivery types, each wrapped in DataResponse. The nested
 * serializable classes are the shapes decoded from those responses.
 */
package gov.privolix.wubenwei.api

import gov.privolix.wubenwei.api.dto.DataResponse
import gov.privolix.wubenwei.api.dto.PageData
import kotlinx.serialization.Serializable
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Retrofit builds the implementation, and each suspend call must run inside a coroutine.
 */
interface MerchantApi {

    /**
     * 获取商家列表
     */
    @GET("/api/app/merchant/list")
    suspend fun getMerchantList(
        @Query("pageIndex") pageIndex: Int,
        @Query("pageSize") pageSize: Int,
        @Query("canteenId") canteenId: String,
        @Query("merchantTypeId") merchantTypeId: String,
        @Query("deliveryType") deliveryType: String
    ): DataResponse<PageData<Merchant>>

    /**
     * 获取商家位置（食堂）列表
     */
    @GET("/api/app/merchant/listCanteen")
    suspend fun getMerchantLocation(): DataResponse<List<MerchantLocation>>

    /**
     * 获取商家类型列表
     */
    @GET("/api/app/merchant/listMerchantType")
    suspend fun getMerchantTypes(): DataResponse<List<MerchantType>>

    /**
     * 获取配送类型列表
     */
    @GET("/api/app/merchant/deliveryType")
    suspend fun getMerchantPostTypes(): DataResponse<List<MerchantPostType>>

    @Serializable
    data class MerchantLocation(val canteenName: String, val canteenId: String)

    @Serializable
    data class MerchantType(val merchantTypeName: String, val merchantTypeId: String)

    /**
     * Delivery options arrive as display label plus string value.
     */
    @Serializable
    data class MerchantPostType(val label: String, val value: String)

    @Serializable
    data class MerchantActivity(val activityName: String)

    /**
     * Every field is non-null with no default, so decoding fails when the response omits one.
     */
    @Serializable
    data class Merchant(
        val imgPath: String,
        val name: String,
        val saleQty: Int,
        val activityList: List<MerchantActivity>,
        val linkUrl: String,
        val merchantTypeName: String,
        val deliveryTypeName: String,
    )
}
