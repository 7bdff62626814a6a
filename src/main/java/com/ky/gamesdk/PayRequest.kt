package com.ky.gamesdk

/**
 * What the host asks to be paid; amount is in hundredths (1999 is 19.99). Built from JSON by
 * com.ky.gamesdk.internal.ktx.PayRequest(json).
 */
data class PayRequest(
    val orderId: String?,
    val amount: Int,
    val productName: String?,
    val productDesc: String?,
    val serverName: String?,
    val payload: String?
)
