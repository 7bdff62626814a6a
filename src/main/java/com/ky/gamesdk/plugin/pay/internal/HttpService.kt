/*
 * Declares the Retrofit form-encoded POST endpoints for payment: creating an order returns an
 * Order and querying WeChat H5 status returns a WxH5PayStatus, both wrapped in ApiResponse.
 */
package com.ky.gamesdk.plugin.pay.internal

import com.ky.gamesdk.internal.api.ApiResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Calls come back unexecuted, so callers choose between execute and enqueue; the status query's
 * orderId is sent under the trade_sn key.
 */
interface HttpService {

    /**
     * 在服务器上创建订单
     */
    @FormUrlEncoded
    @POST("Personal/pay_az_a2318_v2")
    fun order(
        @Field("pay_method") payPlatform: String,
        @Field("order_id") orderId: String,
        @Field("pay_price") amount: Int,
        @Field("goods_name") goodsName: String,
        @Field("goods_desc") goodsDesc: String,
        @Field("servername") serverName: String,
        @Field("extradata") extra: String
    ): Call<ApiResponse<Order>>


    /**
     * 查询微信H5支付结果
     */
    @FormUrlEncoded
    @POST("Personal/check_order_status")
    fun queryWxH5PayStatus(@Field("trade_sn") orderId: String): Call<ApiResponse<WxH5PayStatus>>


}
