/*
 * Runs an Alipay payment for an order string on a new background thread, logs the SDK's result,
 * and reports the outcome by calling one of three callbacks on the UI thread.
 */
package com.valmelor.sdk.plugin.pay

import android.app.Activity
import com.alipay.sdk.app.PayTask
import com.valmelor.sdk.plugin.PluginExecutors
import com.valmelor.sdk.util.Logger

internal class AliPayHelper {

    /**
     * A key missing from the SDK's result map leaves its property null, and a null status reaches
     * the error callback.
     */
    private class PayResult(rawResult: Map<String, String>) {
        val resultStatus = rawResult["resultStatus"]
        val result = rawResult["result"]
        val memo = rawResult["memo"]

        override fun toString(): String {
            return "PayResult(resultStatus=$resultStatus, result=$result, memo=$memo)"
        }
    }

    companion object {
        fun pay(
            activity: Activity,
            order: String,
            error: () -> Unit,
            cancel: () -> Unit,
            success: () -> Unit
        ) {
            // The payV2 call blocks until the payment flow ends, so it runs off the caller's
            // thread.
            Thread {
                val payTask = PayTask(activity)
                val rawResult = payTask.payV2(order, true)
                val payResult = PayResult(rawResult)
                Logger.d("AliPayHelper", "支付宝支付结果：$payResult")
                // Exactly one callback runs per payment, and it runs on the UI thread rather than
                // this worker thread.
                PluginExecutors.runOnUiThread {
                    // "9000" means paid, "6001" means cancelled; anything else is an error
                    when (payResult.resultStatus) {
                        "9000" -> success()
                        "6001" -> cancel()
                        else -> error()
                    }
                }
            }.start()
        }
    }

}
