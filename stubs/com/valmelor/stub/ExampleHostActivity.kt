/*
 * Example host: the host's part, not a route in the plug-in. It holds KYPayFragment for the
 * request in its intent (extra PAY_REQUEST) in R.id.pay_container, shows OrderFailedAlertDialog
 * when the order fails, and logs the other PayHost calls.
 */
package com.valmelor.stub

import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.widget.FrameLayout
import com.valmelor.sdk.bean.PayRequest
import com.valmelor.sdk.plugin.ctx
import com.valmelor.sdk.plugin.pay.BasePayFragment
import com.valmelor.sdk.plugin.pay.KYPayFragment
import com.valmelor.sdk.plugin.pay.OrderFailedAlertDialog
import com.valmelor.sdk.plugin.pay.PayHost
import com.valmelor.sdk.plugin.pay.R
import com.valmelor.sdk.util.Logger

class ExampleHostActivity : FragmentActivity(), PayHost {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ctx = applicationContext
        setContentView(FrameLayout(this).apply { id = R.id.pay_container })
        if (savedInstanceState == null) {
            val request = intent.getParcelableExtra<PayRequest>(BasePayFragment.KEY_PAY_REQUEST)
            val fragment = if (request != null) KYPayFragment.newInstance(request)
            else KYPayFragment().apply { arguments = Bundle() }
            supportFragmentManager.beginTransaction().add(R.id.pay_container, fragment).commit()
        }
    }

    override fun startPay(channel: Int, order: String) = Logger.d(TAG, "startPay: $channel $order")

    override fun onPaySuccess() = Logger.d(TAG, "onPaySuccess")

    override fun onCloseClick() = Logger.d(TAG, "onCloseClick")

    override fun payRequestIsNull() = Logger.d(TAG, "payRequestIsNull")

    override fun orderFailure(errorCode: Int, message: String) {
        OrderFailedAlertDialog.newInstance(errorCode, message).show(supportFragmentManager)
    }

    companion object {
        private const val TAG = "ExampleHost"
    }
}
