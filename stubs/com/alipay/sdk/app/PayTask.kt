/*
 * Billing stand-in for Alipay's SDK (not served here): payV2 answers unpaid ("4000") unless a
 * test's own call sets another status.
 */
package com.alipay.sdk.app

import android.app.Activity

class PayTask(private val activity: Activity) {

    /**
     * Ignores its arguments and answers at once; Alipay's payV2 first has the user pay orderInfo
     * in Alipay.
     */
    fun payV2(orderInfo: String, showPayLoading: Boolean): Map<String, String> =
        mapOf("resultStatus" to resultStatus, "result" to "", "memo" to "")

    companion object {
        /** The status every payment answers; only a test sets it. */
        @Volatile
        var resultStatus = "4000"
    }
}
