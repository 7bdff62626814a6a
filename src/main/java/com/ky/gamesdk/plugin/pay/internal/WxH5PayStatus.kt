/*
 * Holds the server's reply to a WeChat H5 payment status query.
 */
package com.ky.gamesdk.plugin.pay.internal

import com.google.gson.annotations.SerializedName

/**
 * 微信H5支付的查询结果
 */
data class WxH5PayStatus(
        @SerializedName("status") var status: String? = null
) {

    /**
     * True only when status equals "succ" exactly; null or any other value gives false.
     */
    val isSucceed: Boolean
        get() = "succ" == status
}
