/*
 * Holds one serializable page of results plus the overall total.
 */
package gov.privolix.wubenwei.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class PageData<T>(
    val pageIndex: Int,
    val pageSize: Int,
    val total: Int,
    val data: List<T>,
) {
    fun hasNextPage(): Boolean {
        // Index 2, size 10, total 25 gives 20 < 25, so true.
        return pageIndex * pageSize < total
    }
}
