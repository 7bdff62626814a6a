/*
 * Reads the resultStatus, result and memo entries from a raw result map, and any missing key
 * leaves that property null.
 */
package com.ky.gamesdk.plugin.pay

internal class PayResult(rawResult: Map<String, String>) {

    val resultStatus: String?
    val result: String?
    val memo: String?

    init {
        resultStatus = rawResult["resultStatus"]
        result = rawResult["result"]
        memo = rawResult["memo"]
    }

    override fun toString(): String {
        return "PayResult(resultStatus=$resultStatus, result=$result, memo=$memo)"
    }
}
