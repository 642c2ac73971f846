/*
 * Builds the one shared Retrofit instance for the backend. Each request passes through the
 * interceptors in the order they are added. First the path prefix is put in front, then the bearer
 * token is attached, with an expired token refreshed and the call retried. Last, the logger
 * records headers. Responses are decoded with a lenient JSON setup that ignores unknown keys and
 * writes default values.
 */
package gov.privolix.wubenwei.api

import gov.privolix.wubenwei.WbwApplication
import gov.privolix.wubenwei.api.dto.ApiCode
import gov.privolix.wubenwei.api.dto.BaseResponse
import gov.privolix.wubenwei.utils.logE
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.internal.platform.Platform
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

object ApiClient {
    private val okHttpClient: OkHttpClient
    val retrofit: Retrofit
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    init {
        val builder = OkHttpClient.Builder()
            .addInterceptor(PathPrefixAddInterceptor("wbwapi"))
            .apply {
                addInterceptor(TokenInterceptor())
            }
        // Long log lines are split into chunks of 2000 characters
        val interceptor = HttpLoggingInterceptor(
            HttpLoggingInterceptor.Logger{
                if(it.length <= 2000)
                    Platform.get().log(it)
                else{
                    // len is the size of the last chunk, and a length that divides evenly gets a
                    // full last chunk. For 4500 characters len is 500 and forCount is 3, giving 0
                    // to 2000, 2000 to 4000 and 4000 to 4500. For 4000 characters len becomes 2000
                    // and forCount is 2.
                    var len = it.length % 2000
                    if(len == 0) len = 2000
                    val forCount = (it.length / 2000)+ if(2000== len) 0 else 1
                    for (i in 0 until forCount){
                        val start = 2000 * i
                        if(i == forCount - 1)
                            Platform.get().log(it.substring(start, start + len))
                        else
                            Platform.get().log(it.substring(start, start + 2000))
                    }
                }
            }
        )
        // Bodies carry SMS codes and tokens, so the logger stops at the headers and masks the bearer value.
        interceptor.level = HttpLoggingInterceptor.Level.HEADERS
        interceptor.redactHeader("Authorization")
        // The logger is added last, so it sees each request after the prefix and the token header
        // have been applied.
        okHttpClient = builder.addInterceptor(interceptor).build()
        retrofit = Retrofit.Builder()
            // The "wbw.api" setting points the app at another backend, such as a stand-in.
            .baseUrl(System.getProperty("wbw.api") ?: "https://www.api-host.example/")
            .client(okHttpClient)
            .addConverterFactory(json.asConverterFactory("application/json; charset=UTF8".toMediaType()))
            .build()
    }

    /**
     * Rebuilds the path as "/" plus the prefix plus the original segments, so /user/info becomes
     * /wbwapi/user/info. An empty prefix leaves the request untouched.
     */
    class PathPrefixAddInterceptor(
        val prefix: String,
    ) : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            if (prefix.isEmpty()) return chain.proceed(chain.request())
            val request = chain.request()
            val url =
                request.url.newBuilder()
                    .encodedPath("/" + prefix + "/" + request.url.pathSegments.joinToString("/"))
                    .build()
            return chain.proceed(request.newBuilder().url(url).build())
        }
    }

    /**
     * Attaches the stored token as a bearer header to every call. When an HTTP 200 JSON body
     * decodes to the token-expired code, it calls the refresh endpoint synchronously and retries.
     * The refresh call runs through this same client, which is why its path is excluded from the
     * check.
     */
    class TokenInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            var response = chain.proceed(
                request.newBuilder()
                    .addHeader("Authorization", "Bearer ${WbwApplication.self.tokens.token}")
                    .build()
            )
            // A 401 that answers the refresh call itself goes back as it is to the refresh below.
            if (response.code == 200 && !request.url.encodedPath.endsWith(AuthApi.REFRESH_TOKEN_PATH)){ // 只有http码为200才判断具体返回
                // Buffers the whole body and reads a clone, so the body stays available to the caller.
                val json =  response.body?.source()?.apply { request(Long.MAX_VALUE) }?.buffer?.clone()?.readString(Charsets.UTF_8)
                logE(this, "json length=${json?.length}")
                if (
                    json
                        ?.let { j ->
                            runCatching { ApiClient.json.decodeFromString<BaseResponse>(j).code == ApiCode.tokenExpire }
                                .onFailure { it.printStackTrace() }
                                .getOrNull()
                        } == true
                ) {  //判断是否token过期
                    logE(this, "token过期")
                    if(response.body?.contentType().toString().contains("application/json", true)){
                        logE(this, "刷新token")
                        // With no refresh token stored, the expired response is returned to the
                        // caller as it is.
                        WbwApplication.self.tokens.refreshToken?.let { refreshToken ->
                            try {
                                val refreshResponse = Apis.authApi.refreshToken(AuthApi.RefreshTokenRequest(refreshToken)).execute()
                                val body = refreshResponse.body()
                                // Only an HTTP 200 carrying the success code counts as a refresh.
                                // Any other result, or an exception, calls loginOut, and the
                                // original expired response is returned.
                                if(refreshResponse.code() ==200 && body!=null && body.code==ApiCode.success){
                                    WbwApplication.self.tokens.token = body.result?.token
                                    // The first response is closed before the retry so its
                                    // resources are released. The retried response, sent with the
                                    // new token, is what the caller receives.
                                    response.close()
                                    response = chain.proceed(
                                        request.newBuilder().addHeader(
                                            "Authorization",
                                            "Bearer ${
                                                WbwApplication.self.tokens.token
                                            }"
                                        ).build()
                                    )
                                }
                                else{
                                    WbwApplication.self.tokens.loginOut()
                                }
                            } catch (e: Exception) {
                                WbwApplication.self.tokens.loginOut()
                            }
                        }
                    }
                }
            }
            return response
        }
    }
}
