/*
 * Declares the pay plugin's form-encoded POST endpoints; each returns a Retrofit Call wrapping an
 * ApiResponse, so no request is sent until the caller executes or enqueues it.
 */
package com.valmelor.sdk.plugin.pay.internal

import com.valmelor.sdk.internal.http.ApiResponse
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Field names are the wire names; order and orderOfficial take a free-form map, so the caller
 * supplies every form key, and both return an Order.
 */
internal interface HttpService {
    /** 获取抵扣信息。 */
    @FormUrlEncoded
    @POST("Personal/pre_pay")
    fun getDeductionInfo(
        @Field("pay_price") amount: Int,
    ): Call<ApiResponse<DeductionInfo>>

    /** 下单。 */
    @FormUrlEncoded
    @POST("Personal/pay_method_order_az")
    fun order(
        @FieldMap params: Map<String, String>
    ): Call<ApiResponse<Order>>

    /** 下单（官方）。 */
    @FormUrlEncoded
    @POST("Personal/order_gov")
    fun orderOfficial(
        @FieldMap params: Map<String, String>
    ): Call<ApiResponse<Order>>

    /** 实名认证。 */
    @FormUrlEncoded
    @POST("Personal/realname_auth")
    fun authentication(
        @Field("realname") realname: String,
        @Field("id_card") idCard: String,
    ): Call<ApiResponse<Any>>

    /** H5 微信查询支付状态。 */
    @FormUrlEncoded
    @POST("Personal/check_order_status")
    fun queryWxH5PayStatus(
        @Field("trade_sn") orderId: String,
    ): Call<ApiResponse<WxH5PayStatus>>
}
