/*
 * Declares suspending Retrofit GET calls for the member's profile, wallet balance, sync, sign-in
 * status and sign-in; calls that read data wrap results in DataResponse, while sync and sign
 * return only BaseResponse.
 */
package gov.privolix.wubenwei.api

import gov.privolix.wubenwei.api.dto.BaseResponse
import gov.privolix.wubenwei.api.dto.DataResponse
import kotlinx.serialization.Serializable
import retrofit2.http.GET

interface MineApi {
    /**
     * 获取用户信息
     */
    @GET("/api/app/member/get")
    suspend fun getUserInfo(): DataResponse<UserInfo>

    /**
     * 获取钱包余额
     */
    @GET("/api/app/member/balanceInfo")
    suspend fun getWalletBalance(): DataResponse<Float>

    /**
     * 同步
     */
    @GET("/api/app/member/update")
    suspend fun doSync(): BaseResponse

    /**
     * 获取是否签到
     */
    @GET("/api/app/member/isSign")
    suspend fun getSignStatus(): DataResponse<Boolean>

    /**
     * 签到
     */
    @GET("/api/app/member/sign")
    suspend fun doSign(): BaseResponse

    /**
     * All four properties are non-null with no defaults, so kotlinx.serialization needs each of
     * them present in the payload.
     */
    @Serializable
    data class UserInfo(
        val name: String,
        val cardDate: String,
        val cardNo: String,
        val isBindZzd: Boolean,
    )
}
