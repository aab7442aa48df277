/*
 * Robolectric tests for the H5 pay flow in ExampleHostActivity: the signed pay page URL the
 * WebView loads, which links stay in it, the failed-order dialogs, the host callbacks and the JS
 * bridge. Host callbacks are read back from log lines under the tag ExampleHost and compared in
 * order, after resetHost has cleared the state.
 */
package com.valmelor.sdk.plugin.pay

import android.app.Application
import android.content.Intent
import android.support.v4.app.DialogFragment
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.valmelor.sdk.bean.PayRequest
import com.valmelor.sdk.plugin.APP_KEY
import com.valmelor.stub.ExampleHostActivity
import com.valmelor.stub.PayServer
import com.valmelor.stub.idleUntil
import com.valmelor.stub.resetHost
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class KYPayFragmentTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Price 600 is in fen, so the page must carry pay_price 6.00, and extension travels as extra.
     */
    private val request = PayRequest(600, "G-1", "60 gems", "A pouch of 60 gems", "S1", extension = "ext-1")

    @Before
    fun setUp() = resetHost()

    /**
     * setup() runs the activity through create, start and resume; a null request leaves the
     * PAY_REQUEST extra out.
     */
    private fun host(request: PayRequest?) = Robolectric.buildActivity(ExampleHostActivity::class.java,
        Intent(app, ExampleHostActivity::class.java).apply { request?.let { putExtra("PAY_REQUEST", it) } }).setup().get()

    private fun hostLog() = ShadowLog.getLogsForTag("ExampleHost").map { it.msg }

    /**
     * Null until the fragment tagged OrderFailedAlertDialog has been added.
     */
    private fun ExampleHostActivity.dialog() =
        supportFragmentManager.findFragmentByTag("OrderFailedAlertDialog") as DialogFragment?

    @Test
    fun loadsTheSignedPayPageForThePlacedOrder() {
        val locale = Locale.getDefault()
        // A German default locale writes decimals with a comma, so the expected 6.00 shows that
        // the price is formatted the same in any locale; the old locale is put back once the page
        // has loaded.
        Locale.setDefault(Locale.GERMANY)
        val host = host(request)
        val webView = host.findViewById<WebView>(R.id.pay_web)
        val web = shadowOf(webView)
        assertTrue(idleUntil { web.lastLoadedUrl != null })
        Locale.setDefault(locale)
        val (page, query) = web.lastLoadedUrl.split("?")
        assertEquals("https://api.paysdk.example/pay/payV2", page)
        val params = query.split("&").associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val orderId = params.getValue("order_id")
        // The order id is the one placed on the server, a T followed by eight digits, not the
        // game's G-1.
        assertTrue(orderId.matches(Regex("T\\d{8}")))
        val signed = mapOf(
            "userid" to "10001", "sessionid" to "session-10001", "goods_name" to "60 gems",
            "goods_desc" to "A pouch of 60 gems", "pay_price" to "6.00", "order_id" to orderId, "appId" to "1001",
            "version" to "5", "servername" to "S1", "notifyurl" to "${PayServer.baseUrl}notify/$orderId",
            "extra" to "ext-1", "channel_id" to "1",
        )
        // Recomputes the signature the way KYUtils.sign does in lower case: sorted pairs, APP_KEY
        // appended, MD5 hex.
        val text = signed.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" } + APP_KEY
        val sign = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
        // The whole map is compared, so any extra or missing query parameter fails the test.
        assertEquals(signed + mapOf("sign" to sign, "sign_type" to "MD5"), params)

        // Links on the pay server stay in the WebView; other links return true and are handed to
        // an activity that gets the link as its data.
        assertFalse(web.webViewClient.shouldOverrideUrlLoading(webView, "https://api.paysdk.example/pay/result"))
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(webView, "https://elsewhere.example/page"))
        assertEquals("https://elsewhere.example/page", shadowOf(host).nextStartedActivity.dataString)
    }

    @Test
    fun refusedOrderShowsTheDialogAndCloseAndMissingRequestReachTheHost() {
        // A zero price gets the order refused and brings up the dialog.
        val refused = host(request.copy(price = 0))
        assertTrue(idleUntil { refused.dialog() != null })
        val view = refused.dialog()!!.view!!
        assertEquals("提示", view.findViewById<TextView>(R.id.abc_title).text.toString())
        assertEquals("订单参数错误", view.findViewById<TextView>(R.id.message).text.toString())

        refused.findViewById<View>(R.id.plugin_pay_close).performClick()
        host(null)
        // The close click is logged before the second host reports its missing request.
        assertEquals(listOf("onCloseClick", "payRequestIsNull"), hostLog())
    }

    @Test
    fun antiAddictionDialogDismissesOnOk() {
        val host = host(null)
        // Code 1507 gets its own title, unlike the generic title above, and the message is shown
        // as passed.
        OrderFailedAlertDialog.newInstance(1507, "未成年人限制充值").show(host.supportFragmentManager)
        assertTrue(idleUntil { host.dialog()?.view != null })
        val view = host.dialog()!!.view!!
        assertEquals("防沉迷系统提示", view.findViewById<TextView>(R.id.abc_title).text.toString())
        assertEquals("未成年人限制充值", view.findViewById<TextView>(R.id.message).text.toString())
        view.findViewById<View>(R.id.abc_ok).performClick()
        assertTrue(idleUntil { host.dialog() == null })
    }

    @Test
    fun jsBridgeRelaysToTheHost() {
        val host = host(request)
        val bridge = shadowOf(host.findViewById<WebView>(R.id.pay_web)).getJavascriptInterface("YYKit") as BasePayFragment.JSBridge
        // Only the call with code 59 reaches the host; codes 99 and wx add nothing to the log.
        bridge.pay("59", "order-59")
        bridge.pay("99", "unknown channel")
        bridge.pay("wx", "not a number")
        bridge.paysuccess()
        bridge.toast("请稍候")
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "请稍候" })
        assertEquals(listOf("startPay: 59 order-59", "onPaySuccess"), hostLog())
        // user() answers with a JSON string: result 0 with the signed-in uid and sid.
        assertEquals("{\"result\":0,\"error\":\"ok\",\"data\":{\"uid\":\"10001\",\"sid\":\"session-10001\"}}", bridge.user())
    }

    @Test
    fun payPlatformOfNamesEachPlatform() {
        // Each known name maps to its platform, and an unknown one such as card gives NONE.
        assertEquals(listOf(PayPlatform.WX, PayPlatform.ALIPAY, PayPlatform.PTB, PayPlatform.NONE),
            listOf("wx", "alipay", "ptb", "card").map { PayPlatform.of(it) })
    }
}
