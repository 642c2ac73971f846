/*
 * Retrofit interface for the member sign-in flow: request an SMS code, log in with it, renew the
 * access token and log out. Login returns both an access token and a refresh token, and the
 * refresh call returns only a new access token.
 */
package gov.privolix.wubenwei.api

import com.blankj.utilcode.util.DeviceUtils
import gov.privolix.wubenwei.api.dto.BaseResponse
import gov.privolix.wubenwei.api.dto.DataResponse
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The refreshToken call below returns a plain Call rather than being suspend, so the caller runs
 * it with execute() or enqueue().
 */
interface AuthApi {
    companion object {
        /** TokenInterceptor knows the refresh call by this path. */
        const val REFRESH_TOKEN_PATH = "/api/app/member/refreshToken"
    }

    /**
     * 短信验证码登录，请求中 token 参数的值为mobile。
     */
    @POST("/api/app/member/checkCode")
    suspend fun loginBySms(@Body request: LoginBySmsRequest): DataResponse<LoginData>

    /**
     * The device field is filled from DeviceUtils each time the request is built, unless the
     * caller passes a value.
     */
    @Serializable
    data class LoginBySmsRequest(
        @SerialName("token") val mobile: String,
        val code: String,
        val device: String = DeviceUtils.getUniqueDeviceId()
    )

    /**
     * meetingTokenInfo defaults to null, so responses without it still decode.
     */
    @Serializable
    data class LoginData(
        val token: String,
        val refreshToken: String,
        val meetingTokenInfo: String? = null,
    )

    /**
     * ### 使用此 API 刷新Token
     * - 携带需要续期的 refreshToken。
     */
    @POST(REFRESH_TOKEN_PATH)
    fun refreshToken(@Body request: RefreshTokenRequest): Call<DataResponse<RefreshTokenData>>

    @Serializable
    data class RefreshTokenRequest(
        val refreshToken: String
    )

    /**
     * Only the access token comes back here; the refresh token from login is not replaced.
     */
    @Serializable
    data class RefreshTokenData(
        val token: String
    )

    /**
     * ## 登陆授权认证
     * - 获取登陆授权认证的手机验证码。
     */
    @POST("/api/app/member/sendSmsCode")
    suspend fun sendLoginAuthSms(@Body request: SendLoginAuthSmsRequest): BaseResponse

    /**
     * Unlike the login request, the phone number goes out under the key "mobile".
     */
    @Serializable
    data class SendLoginAuthSmsRequest(val mobile: String)

    /**
     * ## 退出登录
     */
    @GET("/api/app/member/logout")
    suspend fun signOut(): BaseResponse
}
