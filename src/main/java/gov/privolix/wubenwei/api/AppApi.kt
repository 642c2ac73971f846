/*
 * Declares Retrofit suspend GET endpoints returning app info and open-screen ad data, each wrapped
 * in DataResponse and decoded via kotlinx.serialization.
 */
package gov.privolix.wubenwei.api

import gov.privolix.wubenwei.api.dto.DataResponse
import kotlinx.serialization.Serializable
import retrofit2.http.GET

interface AppApi {
    @GET("/api/app/about/info")
    suspend fun getAppInfo(): DataResponse<AppInfo>

    /**
     * domain defaults to null, so responses that omit it still deserialize.
     */
    @Serializable
    data class AppInfo(
        val appVersion: String,
        val appVersionMessage: String?,
        val downloadUrl: String,
        val h5Url: String,
        val serviceTelephone: String,
        val domain: String? = null
    )

    @GET("/api/app/index/openScreen")
    suspend fun getAd(): DataResponse<AdInfo>

    @Serializable
    data class AdInfo(
        val imgPath: String,
        val linkUrl: String?,
    )
}
