package com.ky.gamesdk.internal.api

/**
 * The SDK server's answer: code 0 is success, any other code comes with a message.
 */
class ApiResponse<T>(val code: Int, val message: String, val data: T?)
