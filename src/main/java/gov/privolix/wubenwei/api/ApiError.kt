package gov.privolix.wubenwei.api

/**
 * A reply whose body code is not ApiCode.success; msg is the server's message.
 */
class ApiError(val code: Int, val msg: String?) : Exception(msg)
