/*
 * Stand-in for the Valmelor SDK host that loads the plug-in (not rebuilt here): it takes the
 * plug-in's pay outcomes and order requests, logs them and keeps what it would hand the game.
 */
package com.valmelor.sdk.plugin

import com.valmelor.sdk.bean.Order
import com.valmelor.sdk.bean.PayRequest
import com.valmelor.sdk.internal.http.ApiResponse
import com.valmelor.sdk.internal.pay.OrderCallback
import com.valmelor.sdk.internal.stats.PaymentChannel
import com.valmelor.sdk.plugin.pay.internal.HttpApi
import com.valmelor.sdk.util.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.valmelor.sdk.plugin.pay.internal.Order as PayOrder

object SDK {
    private const val TAG = "SDK"

    /** What the host handed the game, oldest first: "success <yuan>" or "failure <code> <message>". */
    val outcomes = mutableListOf<String>()

    fun onPaySuccess(money: Int) = handToGame("success $money")

    fun onPaySuccess(money: Int, registerTimestamp: Int, channel: PaymentChannel) =
        handToGame("success $money")

    fun onPayFailure(errorCode: Int, message: String) = handToGame("failure $errorCode $message")

    private fun handToGame(outcome: String) {
        Logger.d(TAG, outcome)
        outcomes.add(outcome)
    }

    /** Places the game's order on the pay server. */
    fun order(request: PayRequest, callback: OrderCallback) {
        val params = mapOf(
            "order_id" to request.orderId, "pay_price" to request.price.toString(),
            "goods_name" to request.productName, "goods_desc" to request.productDesc,
            "servername" to request.serverName, "extra" to (request.extension ?: "")
        )
        HttpApi.orderOfficial(params).enqueue(object : Callback<ApiResponse<PayOrder>> {
            override fun onResponse(call: Call<ApiResponse<PayOrder>>, response: Response<ApiResponse<PayOrder>>) {
                val body = response.body()
                when {
                    body == null -> callback.orderFailure(response.code(), "服务器不稳定，请稍后重试。")
                    body.code != 0 -> callback.orderFailure(body.code, body.message)
                    else -> callback.orderSuccess(Order(body.data.orderId, body.data.data))
                }
            }

            override fun onFailure(call: Call<ApiResponse<PayOrder>>, t: Throwable) {
                callback.orderFailure(-1, "网络连接失败，请稍后重试。")
            }
        })
    }
}
