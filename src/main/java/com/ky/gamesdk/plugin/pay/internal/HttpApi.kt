/*
 * Lazily builds a single HttpService instance through createHttpService the first time it is read.
 */
package com.ky.gamesdk.plugin.pay.internal

import com.ky.gamesdk.internal.api.createHttpService

val httpApi: HttpService by lazy {
    createHttpService(HttpService::class.java)
}
