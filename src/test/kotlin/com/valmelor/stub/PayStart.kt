/*
 * Runs as a JUnit test: it reads the request JSON and the coins from system properties, resets the
 * harness, then drives PayActivity and ExampleHostActivity in turn, waiting up to five seconds for
 * each and printing its state.
 */
package com.valmelor.stub

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.valmelor.sdk.bean.PayRequest
import com.valmelor.sdk.plugin.SDK
import com.valmelor.sdk.plugin.pay.PayActivity
import com.valmelor.sdk.plugin.pay.R
import com.valmelor.sdk.plugin.widget.LoadingButton
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.webkit.WebView

/**
 * The README's start: opens PayActivity and the example host for the PayRequest JSON in the
 * "request" setting, against the pay server, and prints what each shows.
 */
@RunWith(RobolectricTestRunner::class)
class PayStart {

    @Test
    fun start() {
        // Without -Drequest the run stops with an error that names the option.
        val json = System.getProperty("request") ?: error("Give the PayRequest JSON with -Drequest='{...}'")
        // Coins defaults to 2, the balance PayActivityTest uses, so a 600 fen order shows a 2.00
        // deduction.
        resetHost(coins = System.getProperty("coins", "2").toFloat())
        val app = RuntimeEnvironment.getApplication()

        val pay = Robolectric.buildActivity(PayActivity::class.java,
            Intent(app, PayActivity::class.java).putExtra("PAY_REQUEST_JSON", json)).setup().get()
        // Waits for either end: a refused request finishes the screen, and an accepted one shows
        // its content.
        idleUntil { pay.isFinishing || pay.findViewById<View>(R.id.plugin_pay_content).visibility == View.VISIBLE }
        println("== Pay screen")
        if (pay.isFinishing) {
            // A finished screen has already reported its outcome, such as failure 6002 with the
            // message from validate().
            println("finished; the host got: ${SDK.outcomes}")
        } else {
            fun text(id: Int) = pay.findViewById<TextView>(id).text
            println("goods: ${text(R.id.plugin_pay_goods_name)}")
            println("amount: ${text(R.id.plugin_pay_order_amount)}")
            println("deduction: ${text(R.id.plugin_pay_deduction_text)} ${text(R.id.plugin_pay_deduction_amount)}")
            println("pay button: ${(pay.findViewById<LoadingButton>(R.id.plugin_pay_button_paying).getChildAt(0) as TextView).text}")
        }

        // The host gets the same request as a Parcelable extra.
        val request = PayRequest.fromJson(json)
        println("== Example host (H5 pay page)")
        val host = Robolectric.buildActivity(ExampleHostActivity::class.java,
            Intent(app, ExampleHostActivity::class.java).putExtra("PAY_REQUEST", request)).setup().get()
        val web = shadowOf(host.findViewById<WebView>(R.id.pay_web))
        val dialog = { host.supportFragmentManager.findFragmentByTag("OrderFailedAlertDialog")?.view }
        // Stops waiting at the first loaded URL or the first visible failure dialog.
        idleUntil { web.lastLoadedUrl != null || dialog() != null }
        // Prints the loaded pay page URL, or else the dialog's title and message.
        println(web.lastLoadedUrl?.let { "loaded: $it" } ?: dialog()?.let {
            "order failed, the host shows: ${it.findViewById<TextView>(R.id.abc_title).text} / ${it.findViewById<TextView>(R.id.message).text}"
        })
    }
}
