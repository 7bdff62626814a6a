/*
 * Holds the server's reply to order creation, mapped from JSON by Gson.
 */
package com.ky.gamesdk.plugin.pay.internal

import com.google.gson.annotations.SerializedName

/**
 * orderId is read from trade_sn and data from url; payPlatform is nullable.
 */
data class Order(
        @SerializedName("trade_sn") var orderId: String,
        @SerializedName("pay_method") var payPlatform: String?,
        @SerializedName("url") var data: String
)
