/*
 * Maps pay methods to the lowercase strings that orders carry; of() turns any unmatched string,
 * including empty ones, into NONE.
 */
package com.ky.gamesdk.plugin.pay

internal enum class PayPlatform(val platform: String) {
    WX("wx"),
    ALIPAY("alipay"),
    NONE("none");

    companion object {
        fun of(platform: String): PayPlatform {
            return when (platform) {
                WX.platform -> WX
                ALIPAY.platform -> ALIPAY
                else -> NONE
            }
        }
    }
}
