/*
 * Forwards pay outcomes to whatever callback the host set; with none set, the outcomes are
 * dropped.
 */
package com.ky.gamesdk.plugin.base

/**
 * Hands the plug-in's results on to the host.
 */
object PluginHostCompat {

    var payCallback: PayCallback? = null

    fun onPayFailed(error: String) {
        payCallback?.onPayFailed(error)
    }

    fun onPaySuccess(amount: Int) {
        payCallback?.onPaySuccess(amount)
    }
}
