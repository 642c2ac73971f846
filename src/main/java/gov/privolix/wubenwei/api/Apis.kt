/*
 * Supplies Retrofit service proxies for each backend area, all built from ApiClient's single
 * Retrofit instance. Each one is created on first access and reused after that.
 */
package gov.privolix.wubenwei.api

object Apis {
    val authApi by lazy { ApiClient.retrofit.create(AuthApi::class.java) }
    val homeApi by lazy { ApiClient.retrofit.create(HomeApi::class.java) }
    val orderApi by lazy { ApiClient.retrofit.create(OrderApi::class.java) }
    val merchantApi by lazy { ApiClient.retrofit.create(MerchantApi::class.java) }
    val codeApi by lazy { ApiClient.retrofit.create(CodeApi::class.java) }
    val mineApi by lazy { ApiClient.retrofit.create(MineApi::class.java) }
    val appApi by lazy { ApiClient.retrofit.create(AppApi::class.java) }
    val payApi by lazy { ApiClient.retrofit.create(PayApi::class.java) }
}
