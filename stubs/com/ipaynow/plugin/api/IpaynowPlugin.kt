/*
 * Billing stand-in for Ipaynow's SDK (not served here): pay answers unpaid ("01") to the result
 * receiver unless a test's own call sets another answer.
 */
package com.ipaynow.plugin.api

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.ipaynow.plugin.manager.route.dto.ResponseParams
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult

class IpaynowPlugin private constructor() {

    private var receiver: ReceivePayResult? = null

    fun init(activity: Activity) {}

    fun setCallResultReceiver(receiver: ReceivePayResult) {
        this.receiver = receiver
    }

    /**
     * Ignores data and posts the set answer; Ipaynow's plugin first has the user pay the order
     * that data describes.
     */
    fun pay(data: String) {
        val answer = ResponseParams(respCode, respMsg)
        Handler(Looper.getMainLooper()).post { receiver?.onIpaynowTransResult(answer) }
    }

    fun onActivityDestroy() {
        receiver = null
    }

    companion object {
        private val instance = IpaynowPlugin()

        /** The answer every payment gets; only a test sets it. */
        var respCode = "01"
        var respMsg = "支付未完成"

        fun getInstance() = instance
    }
}
