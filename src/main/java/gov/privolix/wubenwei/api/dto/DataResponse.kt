package gov.privolix.wubenwei.api.dto

import kotlinx.serialization.Serializable

/**
 * Decoding needs a serializer for T; result has no default, so it is required.
 */
@Serializable
data class DataResponse<T>(
    val result: T,
    val code: Int,
    val message: String?
)
