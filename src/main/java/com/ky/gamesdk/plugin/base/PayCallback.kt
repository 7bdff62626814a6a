/*
 * Success carries the paid amount in hundredths; failure, cancels included, carries a text.
 */
package com.ky.gamesdk.plugin.base

/**
 * The host's side of a payment; the host hands it in through PluginHostCompat.payCallback.
 */
interface PayCallback {
    fun onPaySuccess(amount: Int)

    fun onPayFailed(error: String)
}
