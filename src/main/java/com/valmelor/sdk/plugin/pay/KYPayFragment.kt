/*
 * Shows the payment page for one PayRequest inside a card with a close button. onViewCreated
 * styles the views and configures the WebView, and onActivityCreated then places the order through
 * onOrder. On success, onLoadPayH5 swaps the loading indicator for the card and loads PAY_URL with
 * a signed, URL-encoded query. The WebView is resumed, paused and destroyed along with the
 * fragment and its view.
 */
package com.valmelor.sdk.plugin.pay

import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ProgressBar

import com.valmelor.sdk.bean.PayRequest
import com.valmelor.sdk.plugin.APP_ID
import com.valmelor.sdk.plugin.APP_KEY
import com.valmelor.sdk.plugin.SESSION_ID
import com.valmelor.sdk.plugin.UID
import com.valmelor.sdk.plugin.ext.setAttrs
import com.valmelor.sdk.plugin.widget.indicator.LoadingIndicator
import com.valmelor.sdk.util.KYUtils
import com.valmelor.sdk.util.Logger
import com.valmelor.support.widget.CardView

import java.net.URLEncoder
import java.util.Locale

class KYPayFragment : BasePayFragment() {

    companion object {
        private const val TAG = "KYPayFragment"
        /**
         * 支付页面的地址
         */
        private const val PAY_URL = "https://api.paysdk.example/pay/payV2?"


        /**
         * Fragments should be created here so that the arguments carry the PayRequest; without it
         * onOrder reports payRequestIsNull.
         */
        fun newInstance(payRequest: PayRequest): Fragment {
            val fragment = KYPayFragment()
            val bundle = Bundle()
            bundle.putParcelable(KEY_PAY_REQUEST, payRequest)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.plugin_frag_pay_xk, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<CardView>(R.id.plugin_pay_container_xk).setAttrs()
        view.findViewById<LoadingIndicator>(R.id.plugin_pay_indicator).indicatorColor = Color.parseColor("#34c083")

        view.findViewById<ImageView>(R.id.plugin_pay_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                payHost.onCloseClick()
            }
        })

        // Runs before onActivityCreated calls onOrder, so the WebView is configured before any URL
        // is loaded into it.
        setupWebView(view.findViewById(R.id.pay_web))
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        onOrder()
    }

    override fun onResume() {
        super.onResume()
        view.findViewById<WebView>(R.id.pay_web).onResume()
    }

    override fun onPause() {
        super.onPause()
        view.findViewById<WebView>(R.id.pay_web).onPause()

    }

    override fun onDestroyView() {
        super.onDestroyView()
        try {
            view.findViewById<WebView>(R.id.pay_web).stopLoading()
            // stopLoading comes before destroy, and any exception is caught so that view teardown
            // still completes.
            view.findViewById<WebView>(R.id.pay_web).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun providedWebView(): WebView {
        return view.findViewById(R.id.pay_web)
    }

    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        // The bar is shown on every update and hidden once progress reaches 100.
        this.view.findViewById<ProgressBar>(R.id.pay_progress)?.apply {
            visibility = View.VISIBLE
            progress = newProgress

            if (newProgress >= 100) {
                visibility = View.GONE
            }
        }
    }

    override fun onLoadPayH5(payRequest: PayRequest) {
        view.findViewById<LoadingIndicator>(R.id.plugin_pay_indicator).visibility = View.GONE
        view.findViewById<CardView>(R.id.plugin_pay_container_xk).visibility = View.VISIBLE


        val params = urlEncodePayRequest(payRequest)

        val payUrl = "$PAY_URL$params"
        Logger.d(TAG, "onLoadPayH5: $payUrl")
        view.findViewById<WebView>(R.id.pay_web).loadUrl(payUrl)
    }

    private fun urlEncodePayRequest(payRequest: PayRequest): String {
        // LinkedHashMap keeps insertion order, so the query parameters appear in the order they
        // are added here.
        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["userid"] = UID
        paramsMap["sessionid"] = SESSION_ID
        paramsMap["goods_name"] = payRequest.productName
        paramsMap["goods_desc"] = payRequest.productDesc
        // Price is divided by 100 and formatted to two decimals with Locale.US so the separator is
        // a dot; e.g. 1999 becomes "19.99".
        paramsMap["pay_price"] = String.format(Locale.US, "%.2f", payRequest.price.toFloat() / 100)
        paramsMap["order_id"] = payRequest.orderId
        paramsMap["appId"] = APP_ID.toString()
        paramsMap["version"] = "5"
        paramsMap["servername"] = payRequest.serverName

        // notifyurl and extra are added only when non-empty, so they are signed and sent only when
        // present.
        if (!payRequest.payNotifyUrl.isNullOrEmpty()) {
            paramsMap["notifyurl"] = payRequest.payNotifyUrl!!
        }

        if (!payRequest.extension.isNullOrEmpty()) {
            paramsMap["extra"] = payRequest.extension!!
        }

        paramsMap["channel_id"] = "1"

        // The signature is computed before "sign" and "sign_type" are added, so those two keys are
        // not part of it; if sign returns null, both are left out of the URL.
        val sign = KYUtils.sign(paramsMap, APP_KEY, false)
        sign?.apply {
            paramsMap["sign"] = this
            paramsMap["sign_type"] = "MD5"
        }


        return urlEncodeMap(paramsMap)
    }


    /**
     * Keys are written as-is and values are URL-encoded as UTF-8, joined with "&", and the
     * trailing "&" is dropped; e.g. {a="x y", b="1"} gives "a=x+y&b=1", and an empty map gives "".
     */
    private fun urlEncodeMap(map: Map<String, String>): String {
        return buildString {
            sequence {
                for (entry in map) {
                    yield(entry.key + "=" + URLEncoder.encode(entry.value, "UTF-8") + "&")
                }
            }.also {
                it.forEach {
                    append(it)
                }
            }
        }.removeSuffix("&")
    }
}
