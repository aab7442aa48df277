/*
 * Polls the server for the payment status of one WeChat H5 order until it reports success or a
 * one-minute window closes. start() schedules a query five seconds ahead on the main looper. Each
 * query's callback either reports the payment to the plugin host or calls start() again, so
 * polling continues as a chain of delayed reschedules.
 */
package com.valmelor.sdk.plugin.pay

import android.os.Handler
import android.os.Looper

import com.valmelor.sdk.internal.PayChannel
import com.valmelor.sdk.internal.http.ApiResponse
import com.valmelor.sdk.internal.http.ApiResult
import com.valmelor.sdk.plugin.base.PluginHostCompat
import com.valmelor.sdk.plugin.pay.internal.HttpApi
import com.valmelor.sdk.plugin.pay.internal.WxH5PayStatus

import java.net.SocketTimeoutException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Polls the WeChat H5 pay status every few seconds for up to one minute.
 */
class WxPayResultQuery(private val orderId: String, private val orderAmount: Int) {

    /**
     * Bound to the main looper, so every scheduled query starts on the main thread.
     */
    private val mHandler: Handler = Handler(Looper.getMainLooper())

    private val queryTask: Runnable = Runnable { queryPayResult() }

    /**
     * The window is measured from construction, not from the first start() call, so calling
     * start() more than a minute after creation schedules nothing.
     */
    private val mStartTime: Long = System.currentTimeMillis()

    fun start() {
        // If start() is first called at 0 s, queries can fire at 5, 10 … 60 s, which is at most
        // twelve, because the last reschedule must happen before 60 s.
        if (System.currentTimeMillis() - mStartTime < 1 * 60 * 1000L) {
            mHandler.postDelayed(queryTask, INTERVAL_MILLIS)
        }
    }

    private fun queryPayResult() {
        HttpApi.queryWxH5PayStatus(orderId).enqueue(object : Callback<ApiResponse<WxH5PayStatus>> {
            override fun onResponse(call: Call<ApiResponse<WxH5PayStatus>>, resp: Response<ApiResponse<WxH5PayStatus>>) {
                // A canceled call neither reschedules nor reports.
                if (call.isCanceled) return

                val status: ApiResult<WxH5PayStatus> = when {
                    !resp.isSuccessful -> ApiResult.Error(msg = "服务器不稳定，请稍后重试")
                    else -> {
                        val body = resp.body()
                        when {
                            body == null -> ApiResult.Error(msg = "网络连接失败，请稍后重试")
                            body.code != 0 -> ApiResult.Error(code = body.code, msg = body.message)
                            // A code of 0 with no data maps to Nil, which matches neither branch
                            // below, so polling ends without reporting success.
                            body.data == null -> ApiResult.Nil
                            else -> ApiResult.Success(body.data)
                        }
                    }
                }

                when (status) {
                    is ApiResult.Error -> start()
                    is ApiResult.Success -> {
                        // A false isSucceed means the payment is still pending, so another query
                        // is scheduled.
                        if (status.data.isSucceed)
                            onPaySuccess()
                        else start()
                    }
                    else -> {
                    }
                }
            }

            override fun onFailure(call: Call<ApiResponse<WxH5PayStatus>>, tr: Throwable) {
                tr.printStackTrace()
                // Any uncanceled transport failure maps to Error, so it is retried while the
                // window is open.
                if (call.isCanceled) return

                val status: ApiResult<WxH5PayStatus> = when (tr) {
                    is SocketTimeoutException -> ApiResult.Error(msg = "网络连接超时，请稍后重试")
                    else -> ApiResult.Error(msg = "网络连接失败，请稍后重试")
                }

                when (status) {
                    is ApiResult.Error -> start()
                    else -> {
                    }
                }
            }
        })
    }

    private fun onPaySuccess() {
        PluginHostCompat.onPaySuccess(orderAmount, PayChannel.XIN_KUAI)
    }

    companion object {

        private const val INTERVAL_MILLIS = 5000L
    }
}
