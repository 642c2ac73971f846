/*
 * Loads home-screen data from Apis.homeApi and publishes each result through its own
 * MutableStateFlow, which holds an empty list until a fetch emits. Each getter runs inside useApi
 * and unwraps the response with data() before emitting. checkIsCurrentArea can optionally show a
 * loading dialog on the main dispatcher and hands its result to a caller callback.
 */
package gov.privolix.wubenwei.ui.home

import gov.privolix.wubenwei.api.Apis
import gov.privolix.wubenwei.api.HomeApi
import gov.privolix.wubenwei.ui.BaseViewModel
import gov.privolix.wubenwei.ui.dialog.MessageDialog
import gov.privolix.wubenwei.ui.h5.BusH5Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext

class HomeViewModel : BaseViewModel() {

    val homeFunctionList = MutableStateFlow<List<HomeApi.FunctionGroup>>(emptyList())

    val contentFunc = MutableStateFlow<List<HomeApi.ContentFunc>>(emptyList())

    val meetingFunc = MutableStateFlow<List<HomeApi.ContentFunc>>(emptyList())

    val transitFunc = MutableStateFlow<List<HomeApi.ContentFunc>>(emptyList())

    val merchant = MutableStateFlow<List<HomeApi.Merchant>>(emptyList())

    val banner = MutableStateFlow<List<HomeApi.Banner>>(emptyList())

    /**
     * Stays false until a checkIsCurrentArea call completes; it is set after isCurrentArea, so a
     * collector that sees true finds the area result already written.
     */
    val checkIsCurrentAreaFinish = MutableStateFlow(false)
    val isCurrentArea = MutableStateFlow(false)

    fun getHomeFunctionList() = useApi {
        val data = Apis.homeApi.getHomeFunctionList().data()
        homeFunctionList.emit(data)
    }

    fun getContentFunc() = useApi {
        val data = Apis.homeApi.getContentFuncs().data()
        contentFunc.emit(data)
    }

    fun getMeetingFunc() = useApi {
        val data = Apis.homeApi.getMeetingFuncs().data()
        meetingFunc.emit(data)
    }

    fun getTransitFunc() = useApi {
        val data = Apis.homeApi.getTransitFuncs().data()
        transitFunc.emit(data)
    }

    fun getMerchant() = useApi {
        val data = Apis.homeApi.getMerchant().data()
        merchant.emit(data)
    }

    fun getBanner() = useApi {
        val data = Apis.homeApi.getBanner().data()
        banner.emit(data)
    }

    fun bannerClick(id: Long) = useApi {
        // Click reporting failures are ignored
        setOnError { }
        // The response is not unwrapped with data() and nothing is emitted.
        Apis.homeApi.bannerClick(id)
    }

    fun getBusUrl() = useApi {
        val data = Apis.homeApi.getBusUrl().data()
        // Opens the page with the returned URL rather than storing it in a flow.
        BusH5Activity.start(data.url)
    }

    fun checkIsCurrentArea(
        showLoading: Boolean = false,
        block: (suspend (Boolean) -> Unit)? = null
    ) = useApi {
        if (showLoading) {
            withContext(Dispatchers.Main) { MessageDialog.show("加载中...", null, null) }
        }
        // Waits 500 ms before the request on every call, whether or not the dialog is shown.
        delay(500)
        val data = Apis.homeApi.isCurrentArea().data()
        // For a MutableStateFlow, assigning value has the same effect as emit but does not
        // suspend.
        isCurrentArea.value = data
        checkIsCurrentAreaFinish.value = true
        // The dialog is hidden when showLoading is true; block gets the result either way.
        withContext(Dispatchers.Main) {
            if (showLoading) MessageDialog.hide()
            block?.invoke(data)
        }

    }
}
