/*
 * Holds the latest app info as a shared flow; it starts as null until something sets it.
 */
package gov.privolix.wubenwei

import gov.privolix.wubenwei.api.AppApi
import kotlinx.coroutines.flow.MutableStateFlow

object Event {
    val appInfo = MutableStateFlow<AppApi.AppInfo?>(null)
}
