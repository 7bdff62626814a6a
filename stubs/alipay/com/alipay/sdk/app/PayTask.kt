// Stand-in for Alipay's PayTask (a billing service that can't be reached here): payV2 answers
// unpaid (resultStatus 4000) unless a test's own call sets another resultStatus first.
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {

    /**
     * Unlike Alipay's, this stub opens no payment; resultStatus decides the answer.
     */
    fun payV2(orderInfo: String, isShowPayLoading: Boolean): Map<String, String> {
        val status = resultStatus ?: return mapOf("resultStatus" to "4000", "memo" to "unpaid: stand-in for $orderInfo")
        return mapOf("resultStatus" to status, "memo" to "set by a test")
    }

    companion object {
        /** Only tests set this; null answers unpaid. */
        @JvmStatic
        var resultStatus: String? = null
    }
}
