/*
 * Named integer status codes for API replies: 0 means success and 401 means the token expired.
 */
package gov.privolix.wubenwei.api.dto

object ApiCode {
    const val success = 0
    const val tokenExpire = 401
}
