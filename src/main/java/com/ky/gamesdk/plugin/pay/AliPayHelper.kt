/*
 * Starts an Alipay payment for an order string on a background thread, parses the reply into a
 * PayResult and fires exactly one of the three callbacks on the UI thread.
 */
package com.ky.gamesdk.plugin.pay

import android.app.Activity
import android.util.Log
import com.alipay.sdk.app.PayTask
import com.ky.gamesdk.internal.AsyncExecutor

fun Activity.startAliPay(
    order: String,
    error: () -> Unit,
    cancel: () -> Unit,
    success: () -> Unit
) {
    AsyncExecutor.runOnIoThread {
        // payV2 blocks while the payment runs, so it must stay off the UI thread.
        val result = PayTask(this).payV2(order, true).run(::PayResult)
        Log.d("Alipay", "$result")
        AsyncExecutor.runOnUiThread {
            // Alipay result codes: 9000 = paid, 6001 = cancelled by the user
            when (result.resultStatus) {
                "9000" -> success()
                "6001" -> cancel()
                else -> error()
            }
        }
    }
}
