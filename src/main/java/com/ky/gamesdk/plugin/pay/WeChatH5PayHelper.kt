/*
 * Opens a WeChat H5 payment page and then polls the server for this order's status until the order
 * is paid, the timeout fires or destroy() is called. pay() opens the URI and schedules the first
 * query on the main-thread handler. Each query either reschedules itself or, on success, clears
 * the timeout and reports. startTimeoutTask must be called separately to arm the timeout.
 * setResultCallback should come before pay(), since each event goes to whatever mCallback holds at
 * that moment.
 */
package com.ky.gamesdk.plugin.pay

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.ky.gamesdk.internal.api.ApiResponse
import com.ky.gamesdk.plugin.base.ktx.isInstalledApp
import com.ky.gamesdk.plugin.base.ktx.toast
import com.ky.gamesdk.plugin.pay.internal.WxH5PayStatus
import com.ky.gamesdk.plugin.pay.internal.httpApi
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 微信H5拉起支付助手
 */
class WeChatH5PayHelper(
    private val context: Context,
    private val orderId: String
) {

    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private val mPollingTask = Runnable {
        queryPayResult()
    }
    /**
     * Cancelling the in-flight query makes its callbacks return early. Together with removing any
     * pending poll, this stops polling before the cancel is reported.
     */
    private val mTimeoutTask = Runnable {
        mCall?.cancel()
        mHandler.removeCallbacks(mPollingTask)

        mCallback?.onWeChatPayCanceled()
    }

    private var mCall: Call<ApiResponse<WxH5PayStatus>>? = null

    private var mCallback: ResultCallback? = null

    fun pay(data: String) {
        // When the package is absent, the toast is shown and onWeChatPayFailed is sent without
        // trying to open the URI.
        if (!context.isInstalledApp("com.tencent.mm")) {
            context.toast("微信未安装")
            mCallback?.onWeChatPayFailed()
            return
        }

        try {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(data)
            // This flag is needed because context may not be an Activity, and starting an activity
            // from a non-Activity context without it fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)

            mCallback?.onPullWeChatSucceed()
            // The first query waits 2000 ms. Later queries follow INTERVAL_MILLIS after each
            // answer.
            mHandler.postDelayed(mPollingTask, 2000L)
        } catch (e: Exception) {
            e.printStackTrace()

            mCallback?.onWeChatPayFailed()
        }
    }

    fun startTimeoutTask() {
        // The 5000 ms delay is counted from this call, not from pay(). For example, if it is
        // called right after pay(), it fires about 3000 ms after the first query is sent.
        mHandler.postDelayed(mTimeoutTask, 5000L)
    }

    fun destroy() {
        mCall.also {
            // Only a query that has started and is not yet cancelled gets cancelled. A null mCall,
            // meaning no poll has run, is skipped.
            if (it != null && it.isExecuted && !it.isCanceled) {
                it.cancel()
            }
        }

        mHandler.removeCallbacks(mTimeoutTask)
        mHandler.removeCallbacks(mPollingTask)
    }

    fun setResultCallback(callback: ResultCallback) {
        mCallback = callback
    }

    /**
     * 主动查询支付结果
     */
    private fun queryPayResult() {
        mCall = httpApi.queryWxH5PayStatus(orderId).also {
            it.enqueue(object : Callback<ApiResponse<WxH5PayStatus>> {

                override fun onFailure(call: Call<ApiResponse<WxH5PayStatus>>, tr: Throwable) {
                    tr.printStackTrace()

                    if (call.isCanceled) {
                        return
                    }

                    // Transport errors retry after INTERVAL_MILLIS with no limit. Polling ends
                    // only on success, timeout, destroy() or an answer without data.
                    mHandler.postDelayed(mPollingTask, INTERVAL_MILLIS)
                }

                override fun onResponse(
                    call: Call<ApiResponse<WxH5PayStatus>>,
                    response: Response<ApiResponse<WxH5PayStatus>>
                ) {
                    if (call.isCanceled) {
                        return
                    }

                    // A non-2xx status, a missing body and a nonzero code are all treated as not
                    // yet paid and retried like transport errors.
                    if (!response.isSuccessful) {
                        mHandler.postDelayed(mPollingTask, INTERVAL_MILLIS)
                        return
                    }

                    val apiResponse = response.body()
                    if (apiResponse == null) {
                        mHandler.postDelayed(mPollingTask, INTERVAL_MILLIS)
                        return
                    }

                    if (apiResponse.code != 0) {
                        mHandler.postDelayed(mPollingTask, INTERVAL_MILLIS)
                        return
                    }

                    // An answer without data ends polling with no callback and no reschedule.
                    val payStatus = apiResponse.data ?: return

                    if (payStatus.isSucceed) {
                        // The timeout is removed first so that onWeChatPayCanceled cannot fire
                        // after success has been reported. No further poll is scheduled.
                        mHandler.removeCallbacks(mTimeoutTask)

                        mCallback?.onWeChatPaySucceed()
                    } else {
                        mHandler.postDelayed(mPollingTask, INTERVAL_MILLIS)
                    }
                }
            })
        }
    }

    interface ResultCallback {

        fun onPullWeChatSucceed()

        fun onWeChatPaySucceed()

        fun onWeChatPayFailed()

        fun onWeChatPayCanceled()
    }

    companion object {
        private const val TAG = "WeChatH5PayHelper"

        private const val INTERVAL_MILLIS = 3000L
    }
}
