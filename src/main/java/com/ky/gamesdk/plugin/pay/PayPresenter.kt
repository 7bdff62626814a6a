/*
 * Sends a pay order request for the chosen platform and reports the outcome to the view. order()
 * builds the request from PayRequest fields, passes the Retrofit call through superviseCall and
 * enqueues it. The callback sorts each outcome into either showOrderSucceed with the order data or
 * showOrderFailed with a code and message. Outcomes on a cancelled call reach the view in neither
 * form.
 */
package com.ky.gamesdk.plugin.pay

import android.text.TextUtils
import com.ky.gamesdk.PayRequest
import com.ky.gamesdk.internal.api.ApiResponse
import com.ky.gamesdk.internal.api.ApiResult
import com.ky.gamesdk.plugin.base.ui.ComponentPresenter
import com.ky.gamesdk.plugin.pay.internal.Order
import com.ky.gamesdk.plugin.pay.internal.httpApi
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class PayPresenter(private val mView: PayContract.View) : ComponentPresenter(),
    PayContract.Presenter {

    /**
     * orderId, productName, productDesc and serverName must be non-null, because the !! checks
     * throw before any request is made. A null or empty payload is sent as an empty string.
     */
    override fun order(payRequest: PayRequest, payPlatform: PayPlatform) {
        superviseCall(
            httpApi.order(
                payPlatform.platform,
                payRequest.orderId!!,
                payRequest.amount,
                payRequest.productName!!,
                payRequest.productDesc!!,
                payRequest.serverName!!,
                if (TextUtils.isEmpty(payRequest.payload)) "" else payRequest.payload!!
            )
        ).enqueue(object : Callback<ApiResponse<Order>> {

            // The stack trace is printed even when the failure comes from cancellation. Only after
            // that does a cancelled call return without telling the view.
            override fun onFailure(call: Call<ApiResponse<Order>>, tr: Throwable) {
                tr.printStackTrace()

                if (call.isCanceled) {
                    return
                }

                // A timeout and any other transport error get different fixed messages. Both go
                // through showOrderFailed, since the result built here is always an Error.
                val error = if (tr is SocketTimeoutException) "网络连接超时，请稍后重试" else "网络连接失败，请稍后重试"

                when (val result: ApiResult<Order> = ApiResult.Error(error)) {
                    is ApiResult.Success -> {
                        mView.showOrderSucceed(result.data)
                    }
                    is ApiResult.Error -> {
                        mView.showOrderFailed(result.code, result.error)
                    }
                    else -> {}
                }
            }

            override fun onResponse(
                call: Call<ApiResponse<Order>>,
                response: Response<ApiResponse<Order>>
            ) {
                // The checks run in a fixed order: non-2xx status, then missing body, then a
                // nonzero server code, then missing data. Each check returns after reporting, so a
                // response on a live call gets exactly one view callback.
                if (call.isCanceled) {
                    return
                }

                if (!response.isSuccessful) {
                    val result: ApiResult<Order> = ApiResult.Error("服务器不稳定，请稍后重试")
                    when (result) {
                        is ApiResult.Success -> {
                            mView.showOrderSucceed(result.data)
                        }
                        is ApiResult.Error -> {
                            mView.showOrderFailed(result.code, result.error)
                        }
                        else -> {}
                    }
                    return
                }

                val apiResponse = response.body()
                if (apiResponse == null) {
                    val result: ApiResult<Order> = ApiResult.Error("网络连接失败，请稍后重试")
                    when (result) {
                        is ApiResult.Success -> {
                            mView.showOrderSucceed(result.data)
                        }
                        is ApiResult.Error -> {
                            mView.showOrderFailed(result.code, result.error)
                        }
                        else -> {}
                    }
                    return
                }

                if (apiResponse.code != 0) {
                    // The server's own message and code go to the view unchanged. For example, an
                    // HTTP 200 reply with code 5 yields showOrderFailed(5, message).
                    val result: ApiResult<Order> = ApiResult.Error(apiResponse.message, apiResponse.code)
                    when (result) {
                        is ApiResult.Success -> {
                            mView.showOrderSucceed(result.data)
                        }
                        is ApiResult.Error -> {
                            mView.showOrderFailed(result.code, result.error)
                        }
                        else -> {}
                    }
                    return
                }

                // A successful response with no order data is reported as a failed order.
                if (apiResponse.data == null) {
                    // Nil matches neither Success nor Error, so the else branch runs and reports
                    // code -1 with a fixed message.
                    when (val result: ApiResult<Order> = ApiResult.Nil) {
                        is ApiResult.Success -> {
                            mView.showOrderSucceed(result.data)
                        }
                        is ApiResult.Error -> {
                            mView.showOrderFailed(result.code, result.error)
                        }
                        else -> {
                            mView.showOrderFailed(-1, "服务器不稳定，请稍后重试")
                        }
                    }
                } else {
                    val result = ApiResult.Success(apiResponse.data)
                    mView.showOrderSucceed(result.data)
                }
            }
        })
    }
}
