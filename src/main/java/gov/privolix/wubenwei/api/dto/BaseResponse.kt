/*
 * A kotlinx-serializable API reply holding a status code, a nullable message and a timestamp that
 * can be reassigned after decoding.
 */
package gov.privolix.wubenwei.api.dto

import kotlinx.serialization.Serializable

@Serializable
data class BaseResponse(
    val code: Int,
    val message: String?,
    var timestamp: Long
)
