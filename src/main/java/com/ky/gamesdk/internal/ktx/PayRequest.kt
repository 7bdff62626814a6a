/*
 * Gson fills the fields directly, so absent ones stay null and amount stays 0.
 */
package com.ky.gamesdk.internal.ktx

import com.google.gson.Gson
import com.ky.gamesdk.PayRequest

fun PayRequest(json: String): PayRequest = Gson().fromJson(json, PayRequest::class.java)
