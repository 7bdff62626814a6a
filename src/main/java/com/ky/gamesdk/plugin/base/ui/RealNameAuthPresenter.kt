/*
 * Posts the name and ID number as a form to Personal/realname_auth through one Retrofit service.
 * Every outcome becomes either onSucceed or onFailed with a text. Callbacks arrive on the main
 * thread through createHttpService's executor, so they may touch views.
 */
package com.ky.gamesdk.plugin.base.ui

import com.ky.gamesdk.internal.api.ApiResponse
import com.ky.gamesdk.internal.api.createHttpService
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface RealNameService {

    /**
     * 在服务器上校验实名信息
     */
    @FormUrlEncoded
    @POST("Personal/realname_auth")
    fun auth(@Field("real_name") realName: String, @Field("id_card") idCard: String): Call<ApiResponse<Any>>
}

/**
 * Built on the first auth, so the server address is fixed from then on for the process.
 */
private val realNameService: RealNameService by lazy {
    createHttpService(RealNameService::class.java)
}

/**
 * Sends the real-name check; a cancelled call reports nothing.
 */
internal class RealNameAuthPresenter(
    private val onSucceed: () -> Unit,
    private val onFailed: (String) -> Unit
) : ComponentPresenter() {

    fun auth(realName: String, idCard: String) {
        superviseCall(realNameService.auth(realName, idCard)).enqueue(object : Callback<ApiResponse<Any>> {

            override fun onFailure(call: Call<ApiResponse<Any>>, tr: Throwable) {
                if (call.isCanceled) return
                onFailed(if (tr is SocketTimeoutException) "网络连接超时，请稍后重试" else "网络连接失败，请稍后重试")
            }

            override fun onResponse(call: Call<ApiResponse<Any>>, response: Response<ApiResponse<Any>>) {
                if (call.isCanceled) return
                val apiResponse = response.body()
                // HTTP errors are checked before the body, so a 500 gives the unstable-server
                // text. A successful answer with no body counts as a network failure, and only
                // code 0 succeeds.
                when {
                    !response.isSuccessful -> onFailed("服务器不稳定，请稍后重试")
                    apiResponse == null -> onFailed("网络连接失败，请稍后重试")
                    apiResponse.code != 0 -> onFailed(apiResponse.message)
                    else -> onSucceed()
                }
            }
        })
    }
}
