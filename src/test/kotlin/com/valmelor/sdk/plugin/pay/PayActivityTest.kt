/*
 * Robolectric tests for PayActivity, the native pay screen. It reads a PayRequest from a JSON or
 * Parcelable extra, loads the deduction info from PayServer, lets the user pick a channel, and
 * adds one outcome to SDK.outcomes before finishing: success or failure with a code and message.
 * setUp gives the user 2 platform coins, so every screen opens with a 2.00 deduction unless a test
 * changes the server state.
 */
package com.valmelor.sdk.plugin.pay

import android.app.Application
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.ipaynow.plugin.api.IpaynowPlugin
import com.valmelor.sdk.bean.PayRequest
import com.valmelor.sdk.plugin.SDK
import com.valmelor.sdk.plugin.pay.internal.DeductionInfo
import com.valmelor.sdk.plugin.widget.LoadingButton
import com.valmelor.stub.PayServer
import com.valmelor.stub.idleUntil
import com.valmelor.stub.resetHost
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PayActivityTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * 600 fen is a 6-yuan order; with the 2 coins from setUp, 4 yuan are left to pay.
     */
    private val request = PayRequest(600, "G-1", "60 gems", "A pouch of 60 gems", "S1")

    @Before
    fun setUp() = resetHost(coins = 2f)

    private fun start(extras: Intent.() -> Unit): ActivityController<PayActivity> =
        Robolectric.buildActivity(PayActivity::class.java, Intent(app, PayActivity::class.java).apply(extras)).setup()

    /**
     * Returns only once the content view is visible, so the screen is ready to be read and
     * clicked.
     */
    private fun open(extras: Intent.() -> Unit = { putExtra("PAY_REQUEST_JSON", Gson().toJson(request)) }): PayActivity =
        start(extras).get().also { pay ->
            assertTrue(idleUntil { pay.findViewById<View>(R.id.plugin_pay_content).visibility == View.VISIBLE })
        }

    private fun PayActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The button's label is its first child.
     */
    private fun PayActivity.label() =
        (findViewById<LoadingButton>(R.id.plugin_pay_button_paying).getChildAt(0) as TextView).text.toString()

    /** Presses the pay button and gives back what the host was handed. */
    private fun PayActivity.pay(): String {
        findViewById<View>(R.id.plugin_pay_button_paying).performClick()
        // Each finished screen adds one outcome; taking it off the front leaves the list ready for
        // the next open().
        assertTrue(idleUntil { SDK.outcomes.isNotEmpty() })
        assertTrue(isFinishing)
        return SDK.outcomes.removeAt(0)
    }

    @Test
    fun showsTheDeductionInfoAndTheBoxChangesTheLabel() {
        val pay = open()
        assertEquals("A pouch of 60 gems", pay.text(R.id.plugin_pay_goods_name))
        // The order amount is the price in yuan (600 fen gives 6.0), and the button shows 6.00
        // less the 2.00 deduction.
        assertEquals("6.0", pay.text(R.id.plugin_pay_order_amount))
        assertEquals("使用 2.00 平台币抵扣", pay.text(R.id.plugin_pay_deduction_text))
        assertEquals("-¥2.00", pay.text(R.id.plugin_pay_deduction_amount))
        assertEquals("确认支付 ¥4.00", pay.label())
        // Clicking the deduction row switches it off, and clicking again switches it back on.
        pay.findViewById<View>(R.id.plugin_pay_deduction_layout).performClick()
        assertEquals("确认支付 ¥6.00", pay.label())
        pay.findViewById<View>(R.id.plugin_pay_deduction_layout).performClick()
        assertEquals("确认支付 ¥4.00", pay.label())
        // an offset above the price shows 0
        pay.showDeductionInfo(DeductionInfo(offsetAmount = 8f, deductPlatformCurrency = 8f))
        assertEquals("确认支付 ¥0.00", pay.label())
    }

    @Test
    fun parcelableRequestOpensAndBadRequestsFailWith6002() {
        // A Parcelable extra opens the screen just as the JSON one does.
        open { putExtra("PAY_REQUEST", request) }
        val bad = listOf<Intent.() -> Unit>(
            {},
            { putExtra("PAY_REQUEST_JSON", "{not json") },
            { putExtra("PAY_REQUEST_JSON", Gson().toJson(request.copy(orderId = ""))) },
            { putExtra("PAY_REQUEST", request.copy(price = 0)) },
        )
        // Each bad request finishes during setup and reports code 6002, in the same order as the
        // list.
        bad.forEach { assertTrue(start(it).get().isFinishing) }
        // No extra and unparseable JSON both read as no request; the others carry the message from
        // validate().
        assertEquals(
            listOf("failure 6002 PayRequest is Null.", "failure 6002 PayRequest is Null.",
                "failure 6002 orderId is empty.", "failure 6002 Invalid price: 0."),
            SDK.outcomes
        )
    }

    @Test
    fun coveredPriceIsPaidAtOnceAndUnknownPayCodesFail() {
        // A 6-yuan recharge card covers the whole price, so paying needs no billing channel and
        // the card is used up.
        PayServer.rechargeCard = 6f
        val pay = open()
        assertEquals("使用充值卡抵扣 6.00 元", pay.text(R.id.plugin_pay_deduction_text))
        // The reported amount is the order price in yuan, here 6, even though 2 coins were on
        // offer.
        assertEquals("success 6", pay.pay())
        assertEquals(0f, PayServer.rechargeCard)

        // A pay code with no matching channel fails with 6007.
        PayServer.wxPayCode = PAY_WX_MINI
        assertEquals("failure 6007 不支持的支付方式", open().pay())
    }

    @Test
    fun billingAnswersReachTheHost() {
        PayServer.wxPayCode = PAY_WECHAT
        // With PAY_WECHAT the IpaynowPlugin answers; the reset code 01 fails with 6006, and 00
        // succeeds.
        assertEquals("failure 6006 支付未完成", open().pay())
        IpaynowPlugin.respCode = "00"
        assertEquals("success 6", open().pay())

        fun alipay() = open().apply { findViewById<RadioGroup>(R.id.plugin_pay_selector).check(R.id.plugin_pay_zfb) }.pay()
        // The PayTask status 4000 set by resetHost fails with 6007, and 9000 succeeds.
        assertEquals("failure 6007 unknown", alipay())
        PayTask.resultStatus = "9000"
        assertEquals("success 6", alipay())
    }

    @Test
    fun weChatH5PaysThroughTheOrderUrl() {
        // The default H5 WeChat channel needs the com.tencent.mm package; without it a toast shows
        // and the outcome is 6003.
        assertEquals("failure 6003 拉起微信支付超时", open().pay())
        assertEquals("微信未安装", ShadowToast.getTextOfLatestToast())
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm" })

        // paid in WeChat: the next poll finds the order paid
        val pay = open()
        pay.findViewById<View>(R.id.plugin_pay_button_paying).performClick()
        assertTrue(idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        // Reading the URL the started intent carries plays the part of the user paying.
        URL(shadowOf(app).nextStartedActivity.dataString).readText()
        // Moves the main looper clock on by two seconds so the next poll runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(idleUntil { SDK.outcomes.isNotEmpty() })
        assertEquals(listOf("success 6"), SDK.outcomes)
        SDK.outcomes.clear()

        // back from WeChat with nothing paid: cancelled 5 s later
        val controller = start { putExtra("PAY_REQUEST_JSON", Gson().toJson(request)) }
        assertTrue(idleUntil { controller.get().findViewById<View>(R.id.plugin_pay_content).visibility == View.VISIBLE })
        controller.get().findViewById<View>(R.id.plugin_pay_button_paying).performClick()
        // nextStartedActivity takes the intent off the queue, unlike the peek above.
        assertTrue(idleUntil { shadowOf(app).nextStartedActivity != null })
        // Pausing and resuming plays the return from WeChat.
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(idleUntil { SDK.outcomes.isNotEmpty() })
        assertEquals(listOf("failure 6001 微信支付取消"), SDK.outcomes)
    }

    @Test
    fun closeAndBackCancel() {
        open().findViewById<View>(R.id.plugin_pay_close).performClick()
        open().onBackPressed()
        // Close and back both cancel with the same 6001 outcome.
        assertEquals(listOf("failure 6001 支付取消", "failure 6001 支付取消"), SDK.outcomes)
    }

    @Test
    fun serverFailuresToastAndFinish() {
        val pay = open()
        PayServer.coins = 0f // spent elsewhere since the deduction info
        pay.findViewById<View>(R.id.plugin_pay_button_paying).performClick()
        assertTrue(idleUntil { pay.isFinishing })
        assertEquals("平台币余额不足", ShadowToast.getTextOfLatestToast())

        // With the server down, loading fails, so the screen toasts and finishes; the finally
        // block starts the server again for later tests.
        PayServer.stop()
        try {
            val unreachable = start { putExtra("PAY_REQUEST", request) }.get()
            assertTrue(idleUntil { unreachable.isFinishing })
            assertEquals("网络连接失败，请稍后重试。", ShadowToast.getTextOfLatestToast())
        } finally {
            PayServer.start()
        }
    }
}
