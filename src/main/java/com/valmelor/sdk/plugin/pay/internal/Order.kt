/*
 * Describes an order returned by both order endpoints; only payPlatform may be null, and data
 * comes from the url key.
 */
package com.valmelor.sdk.plugin.pay.internal

import com.google.gson.annotations.SerializedName

data class Order(
    /** 订单号。 */
    @SerializedName("trade_sn")
    var orderId: String,
    @SerializedName("pay_method")
    var payPlatform: String?,
    /** 支付平台数据。 */
    @SerializedName("url")
    var data: String,
    /** 支付方式代码，决定如何完成支付。 */
    @SerializedName("pay_code")
    var payCode: Int,
)
