package gov.privolix.wubenwei.api.dto

import kotlinx.serialization.Serializable

/**
 * Decoding needs a serializer for T; a missing or null result decodes as null.
 */
@Serializable
data class DataResponse<T>(
    val result: T? = null,
    val code: Int,
    val message: String?
)
