/*
 * Success holds data, Error a message with code -1 by default, Nil nothing.
 */
package com.ky.gamesdk.internal.api

sealed class ApiResult<out T> {
    class Success<T>(val data: T) : ApiResult<T>()

    class Error(val error: String, val code: Int = -1) : ApiResult<Nothing>()

    object Nil : ApiResult<Nothing>()
}
