/*
 * Runs API calls in `viewModelScope` with a fresh `UseApiScope` per call; its data helpers turn a
 * non-success code into `ApiError`, and any exception the block throws, apart from cancellation,
 * goes to `defErrorHandler`, which logs it and then calls `onError` or, when none is set, shows a
 * `MessageDialog` for an `ApiError`.
 */
package gov.privolix.wubenwei.ui

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import gov.privolix.wubenwei.api.ApiError
import gov.privolix.wubenwei.api.dto.ApiCode
import gov.privolix.wubenwei.api.dto.BaseResponse
import gov.privolix.wubenwei.api.dto.DataResponse
import gov.privolix.wubenwei.ui.dialog.MessageDialog
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

abstract class BaseViewModel : ViewModel() {

    protected fun useApi(block: suspend UseApiScope.(UseApiScope) -> Unit) {
        viewModelScope.launch {
            val scope = UseApiScope()
            try {
                scope.block(scope)
            } catch (e: Exception) {
                // Cancellation, such as when the ViewModel is cleared, is dropped without logging
                // or calling any handler.
                if (e is CancellationException) return@launch
                scope.defErrorHandler(e)
            }
        }
    }

    class UseApiScope {
        var onError: ((e: Exception) -> Unit)? = null
        var defErrorHandler: (e: Exception) -> Unit = { e ->
            Log.e("ApiException", e.stackTraceToString())

            onError?.invoke(e) ?: run {
                if (e is ApiError)
                    MessageDialog.show(e.message ?: "")
            }
        }

        @JvmName("onError")
        fun setOnError(onError: (e: Exception) -> Unit) {
            this.onError = onError
        }

        /**
         * The JVM names keep these overloads apart from the extension functions of the same shape
         * below.
         */
        @JvmName("dataOf")
        fun data(response: BaseResponse) = response.data()

        @JvmName("dataOf")
        fun <T> data(response: DataResponse<T>) = response.data()

        fun BaseResponse.data(): Boolean {
            val result = code == ApiCode.success
            if (result.not()) {
                throw ApiError(code, message)
            }
            return result
        }

        fun <T> DataResponse<T>.data(): T {
            if (code != ApiCode.success) {
                throw ApiError(code, message)
            }
            // A success code with a null result throws `NullPointerException`, which also reaches
            // `defErrorHandler`.
            return result!!
        }
    }
}
