/*
 * Builds Retrofit services for the SDK server, with Gson reading and writing the bodies.
 */
package com.ky.gamesdk.internal.api

import com.ky.gamesdk.internal.AsyncExecutor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The SDK server's address; the system property gamesdk.api.url points it elsewhere.
 */
private val baseUrl: String
    get() = System.getProperty("gamesdk.api.url", "http://127.0.0.1:8765/")

/**
 * The address is read on each call, so a service built before the property changes keeps the old
 * one.
 */
fun <T> createHttpService(service: Class<T>): T = Retrofit.Builder()
    .baseUrl(baseUrl)
    .addConverterFactory(GsonConverterFactory.create())
    // Callbacks run on the main thread, as Retrofit does on Android.
    .callbackExecutor { AsyncExecutor.runOnUiThread(it::run) }
    .build()
    .create(service)
