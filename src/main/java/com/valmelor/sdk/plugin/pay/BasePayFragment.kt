/*
 * Hosts a payment web page and links it to the host activity. A subclass supplies the WebView,
 * passes it to setupWebView, and then calls onOrder. onOrder places an order with SDK.order,
 * writes the order id and notify URL into the PayRequest, and hands it to onLoadPayH5 to load the
 * page. The page calls back through JSBridge, registered as "YYKit". JSBridge posts Messages to
 * mHandler, which forwards them on the main thread to the PayHost that was captured in onAttach.
 */
package com.valmelor.sdk.plugin.pay

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.app.Fragment
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.valmelor.sdk.bean.Order
import com.valmelor.sdk.bean.PayRequest
import com.valmelor.sdk.internal.pay.OrderCallback
import com.valmelor.sdk.plugin.SESSION_ID
import com.valmelor.sdk.plugin.SDK
import com.valmelor.sdk.plugin.UID
import com.valmelor.sdk.plugin.ext.toast
import com.valmelor.sdk.util.Logger

abstract class BasePayFragment : Fragment() {

    companion object {
        private const val TAG = "BasePayFragment"

        /**
         * Bundle key under which the PayRequest Parcelable is stored in the fragment arguments;
         * onOrder reads it back with getParcelable.
         */
        const val KEY_PAY_REQUEST = "PAY_REQUEST"
    }

    /**
     * Set only in onAttach, and only when the attaching context implements PayHost; otherwise it
     * stays uninitialized and every later use (close, pay, order callbacks) throws, so the host
     * activity must implement PayHost.
     */
    protected lateinit var payHost: PayHost
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is PayHost) {
            payHost = context
        }
    }

    /**
     * Called only after an order succeeds, with orderId and payNotifyUrl already filled in; the
     * subclass builds the page URL from this request and loads it.
     */
    abstract fun onLoadPayH5(payRequest: PayRequest)

    /**
     * Receives every progress update from the WebChromeClient installed in setupWebView.
     */
    abstract fun onProgressChanged(view: WebView?, newProgress: Int)

    abstract fun providedWebView(): WebView

    /**
     * Must run on the page's WebView before anything is loaded into it, because it installs the
     * clients and the YYKit bridge that the page relies on.
     */
    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    protected fun setupWebView(webView: WebView) {
        webView.apply {
            settings.apply {
                javaScriptEnabled = true
                javaScriptCanOpenWindowsAutomatically = true//支持通过JS打开新窗口
                databaseEnabled = true//启用数据库
                domStorageEnabled = true//启用或禁用DOM缓存
                loadWithOverviewMode = true//缩放至屏幕的大小
                useWideViewPort = true//将图片调整到适合webview的大小
                builtInZoomControls = false// 不显示内置缩放控件
                setAppCacheEnabled(true)
                allowFileAccess = true// 设置允许访问文件数据
                setSupportZoom(false) //不支持缩放
                defaultTextEncodingName = "gbk"//设置编码格式
                cacheMode = WebSettings.LOAD_DEFAULT//默认缓存模式
            }
            requestFocus()
            // Page script can then call YYKit.pay, YYKit.user and the other JSBridge methods; as
            // an inner class, the bridge reaches this fragment's mHandler.
            addJavascriptInterface(JSBridge(), "YYKit")
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    this@BasePayFragment.onProgressChanged(view, newProgress)
                }
            }

            webViewClient = object : WebViewClient() {

                @SuppressLint("NewApi")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    Logger.d(TAG, "shouldOverrideUrlLoading: $url")
                    if (!url.startsWith("http:") && !url.startsWith("https:") ||
                        Uri.parse(url).host != view.url?.let { Uri.parse(it).host }) {
                        try {
                            // 非 http(s) 链接和其他站点的页面交给系统处理, 只有当前站点的页面留在能调用 YYKit 的 WebView 里
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // True is returned even when startActivity threw (no app handles the
                        // link), so the WebView never loads such links itself.
                        return true
                    }
                    return false
                }

                override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
                    // Every SSL error cancels the load, so a page with a certificate error is
                    // never shown.
                    handler?.cancel()
                }
            }
            this.setDownloadListener(object : DownloadListener {

                override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
                    // Nothing is downloaded: the link is handed to the system as ACTION_VIEW, and
                    // if no app can open it the exception is only logged.
                    val downLoadUri: Uri? = Uri.parse(url)

                    try {
                        val web2Alipay = Intent()
                        web2Alipay.action = Intent.ACTION_VIEW
                        web2Alipay.data = downLoadUri

                        activity.startActivity(web2Alipay)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    // Moves calls from the JS bridge onto the main thread
    private val mHandler = object : Handler(Looper.getMainLooper()) {

        // NATIVE_PAY carries the channel id in arg1 and the order string in obj, NATIVE_TOAST
        // carries text in obj, and NATIVE_PAY_RESULT has no payload; other codes are ignored.
        override fun handleMessage(msg: Message?) {
            msg?.let {
                when (it.what) {
                    NATIVE_PAY -> {
                        payHost.startPay(it.arg1, it.obj as String)
                    }
                    NATIVE_TOAST -> {
                        activity.toast(it.obj as String)
                    }

                    NATIVE_PAY_RESULT -> payHost.onPaySuccess()
                }
            }
        }
    }

    /**
     * WebView runs these methods on its JavaScript thread, not the main thread, so those that
     * touch UI or payHost post a Message instead of calling directly.
     */
    inner class JSBridge {
        @JavascriptInterface
        fun pay(channelId: String, order: String) {
            Logger.d(TAG, "pay: cid = $channelId , order = $order")
            try {
                // A non-numeric channel id throws NumberFormatException, which is caught and
                // logged, and a number outside the listed channels matches no branch; either way
                // no payment starts.
                val cid = Integer.parseInt(channelId)
                when (cid) {
                    PAY_ALIPAY, PAY_BANKS, PAY_WECHAT, PAY_QQ, PAY_WX_MINI, PAY_WX_H5 -> {
                        val message = Message.obtain()
                        message.what = NATIVE_PAY
                        message.arg1 = cid
                        message.obj = order
                        mHandler.sendMessage(message)
                    }
                }
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
        }

        @JavascriptInterface
        fun paysuccess() {
            Logger.d(TAG, "paySuccess: ---")
            mHandler.sendEmptyMessage(NATIVE_PAY_RESULT)
        }

        @JavascriptInterface
        fun toast(message: String) {
            val msg = Message.obtain()
            msg.obj = message
            msg.what = NATIVE_TOAST
            mHandler.sendMessage(msg)
        }

        @JavascriptInterface
        fun loading(state: Int) {
            Logger.d(TAG, "loading: $state")
        }

        @JavascriptInterface
        fun log(log: String) {
            Logger.d(TAG, "log: $log")
        }

        @JavascriptInterface
        fun user(): String {
            // With UID "u1" and SESSION_ID "s1", this returns
            // {"result":0,"error":"ok","data":{"uid":"u1","sid":"s1"}}.
            val format = "{\"result\":0,\"error\":\"ok\",\"data\":{\"uid\":\"%s\",\"sid\":\"%s\"}}"
            return String.format(format, UID, SESSION_ID)
        }
    }

    /**
     * If the arguments hold no PayRequest, payHost.payRequestIsNull is called and no order is
     * placed.
     */
    protected fun onOrder() {
        val payReq: PayRequest? = arguments.getParcelable(KEY_PAY_REQUEST)

        payReq?.also { payRequest ->
            SDK.order(payRequest, object : OrderCallback {
                override fun orderSuccess(order: Order) {
                    Logger.d(TAG, "orderSuccess: 下单成功 orderID = ${order.id}")
                    // These fields must be set before onLoadPayH5, since the subclass puts
                    // order_id and notifyurl into the page URL.
                    payRequest.orderId = order.id
                    payRequest.payNotifyUrl = order.notifyUrl
                    onLoadPayH5(payRequest)
                }

                override fun orderFailure(errorCode: Int, message: String) {
                    Logger.d(TAG, "orderFailure: errorCode = $errorCode , message = $message")
                    payHost.orderFailure(errorCode, message)
                }
            })
        } ?: run {
            payHost.payRequestIsNull()
        }
    }
}
