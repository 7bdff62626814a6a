/*
 * runOnIoThread runs blocks on one shared cached thread pool; runOnUiThread posts them to the main
 * thread's looper.
 */
package com.ky.gamesdk.internal

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors

object AsyncExecutor {

    private val ioExecutor = Executors.newCachedThreadPool()

    fun runOnIoThread(block: () -> Unit) {
        ioExecutor.execute(block)
    }

    fun runOnUiThread(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post(block)
    }
}
