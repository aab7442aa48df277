/*
 * Runs one checkout screen. It reads and validates a PayRequest from the launching intent, then
 * asks the presenter for deduction info, after a real-name auth screen if one is required. It
 * shows the price and the coin or recharge-card deduction. When the pay button is pressed, it
 * sends a union order and hands the returned pay code to Alipay, the Ipaynow plugin, a WeChat H5
 * helper or immediate success. Data flows from the view to the presenter through getDeductionInfo
 * and unionOrder, and comes back through the show* callbacks. Outcomes reach the SDK through
 * onPayFailed or onPaySucceed, and both of those finish the activity.
 */
package com.valmelor.sdk.plugin.pay

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.ipaynow.plugin.api.IpaynowPlugin
import com.ipaynow.plugin.manager.route.dto.ResponseParams
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult
import com.valmelor.sdk.bean.PayRequest
import com.valmelor.sdk.internal.stats.PaymentChannel
import com.valmelor.sdk.plugin.HomeKeyHandleAct
import com.valmelor.sdk.plugin.PluginCache
import com.valmelor.sdk.plugin.SDK
import com.valmelor.sdk.plugin.ext.setAttrs
import com.valmelor.sdk.plugin.ext.toast
import com.valmelor.sdk.plugin.pay.internal.DeductionInfo
import com.valmelor.sdk.plugin.pay.internal.Order as UnionOrder
import com.valmelor.sdk.plugin.widget.LoadingButton
import com.valmelor.sdk.plugin.widget.indicator.LoadingIndicator
import com.valmelor.support.widget.CardView

class PayActivity : HomeKeyHandleAct(), PayContract.View {

    companion object {
        private const val TAG = "PayActivity"

        /**
         * Request code for the real-name auth screen; onActivityResult matches it before
         * requesting deduction info.
         */
        private const val RC_REALNAME_AUTH = 211

        /**
         * On API 28 and above the JSON extra is read when present; otherwise this Parcelable extra
         * is used.
         */
        private const val KEY_PAY_REQUEST = "PAY_REQUEST"
        private const val KEY_PAY_REQUEST_JSON = "PAY_REQUEST_JSON"
    }

    private lateinit var mPresenter: PayContract.Presenter
    private lateinit var mPayRequest: PayRequest

    /**
     * Default pay codes; showDeductionInfo replaces them with server values, so a pay code read
     * earlier uses these defaults.
     */
    private var mWxPayCode = PAY_WX_H5 // 具体点后台返回
    private var mZfbPayCode = PAY_ALIPAY // 具体点后台返回
    private var mDeductPlatformCoin = 0F // 从后台拿到的实际抵扣的平台币
    private var mOffsetAmount = 0F // 展示的抵扣金额
    /**
     * Comes from DeductionInfo.isRechargeCardUsable. It makes startUnionOrder send a recharge-card
     * flag instead of a coin deduction amount.
     */
    private var mHasRechargeCard = false

    private var mWeChatH5PayHelper: WeChatH5PayHelper? = null
    /**
     * Set only once the H5 helper reports that WeChat was pulled up, so that onResume starts the
     * timeout after the user returns.
     */
    private var mStartedWeChatPay = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val layoutParams = window.attributes
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = layoutParams
        }

        // getIntentPayRequest reports errors through a callback rather than a return value. The
        // flag lets onCreate stop before inflating the layout or creating the presenter, which is
        // why onDestroy checks isInitialized.
        var hasFatalError = false

        getIntentPayRequest {
            hasFatalError = true
            onPayFailed(6002, it)
        }

        if (hasFatalError) return

        setContentView(R.layout.plugin_act_pay)

        setupViews()

        mPresenter = PayPresenter(this)

        // 如果实名认证未成功
        if (RealnameAuthActivity.shouldPopRealnameAuth()) {
            RealnameAuthActivity.starter(this, RC_REALNAME_AUTH)
        } else {
            mPresenter.getDeductionInfo(mPayRequest.price)
        }

        // The Ipaynow receiver is registered even while the auth screen is showing, so it is in
        // place before any order is created.
        registerPayPlugin()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful auth result triggers the deduction request.
        if (requestCode == RC_REALNAME_AUTH && resultCode == Activity.RESULT_OK) {
            // 实名认证成功返回, 获取扣费信息
            mPresenter.getDeductionInfo(mPayRequest.price)
        }
    }

    override fun onBackPressed() {
        // 返回键
        onPayCanceled()
        finish()
    }

    override fun onResume() {
        super.onResume()

        // Restarts the helper's timeout task on every resume after WeChat was pulled up.
        if (mStartedWeChatPay) mWeChatH5PayHelper?.startTimeoutTask()
    }

    override fun onDestroy() {
        mWeChatH5PayHelper?.destroy()

        // 订单参数无效时在创建 presenter 前就已结束
        if (::mPresenter.isInitialized) mPresenter.clean()
        super.onDestroy()

        IpaynowPlugin.getInstance().onActivityDestroy()
    }

    /**
     * Leaves mPayRequest unassigned and calls errorHandler if the extras are missing, if parsing
     * throws or returns null, or if validate returns an error message. A parse exception gives the
     * same null message.
     */
    private fun getIntentPayRequest(errorHandler: (message: String) -> Unit) {
        val payRequestIsNull = "PayRequest is Null."

        val extras = intent.extras
        if (extras == null) {
            errorHandler(payRequestIsNull)
            return
        }

        val payRequest: PayRequest? = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && extras.containsKey(KEY_PAY_REQUEST_JSON)) {
                val json = extras.getString(KEY_PAY_REQUEST_JSON)
                PayRequest.fromJson(json)
            } else {
                extras.getParcelable(KEY_PAY_REQUEST)
            }
        } catch (e: Exception) {
            null
        }

        if (payRequest == null) {
            errorHandler(payRequestIsNull)
            return
        }

        // 订单基本信息校验
        val error = payRequest.validate() // null 校验成功
        if (error != null) {
            errorHandler(error)
            return
        }

        // Reached only when every check passes.
        mPayRequest = payRequest
    }

    private fun setupViews() {
        findViewById<CardView>(R.id.plugin_pay_card).setAttrs()

        findViewById<LoadingIndicator>(R.id.plugin_pay_loading_indicator).setIndicatorColor(Color.parseColor("#34c083"))

        findViewById<ImageView>(R.id.plugin_pay_close).setOnClickListener {
            onPayCanceled()
        }

        findViewById<RelativeLayout>(R.id.plugin_pay_deduction_layout).setOnClickListener {
            findViewById<CheckBox>(R.id.plugin_pay_deduction_check).toggle()
        }

        findViewById<CheckBox>(R.id.plugin_pay_deduction_check).setOnCheckedChangeListener { _, isChecked ->
            val price = mPayRequest.price / 100F
            val realPay = if (isChecked) price - mOffsetAmount else price
            changeRealPayAmount(realPay)
        }

        // WeChat is preselected, so getPayCode returns mWxPayCode unless the user picks the other
        // option.
        findViewById<RadioGroup>(R.id.plugin_pay_selector).check(R.id.plugin_pay_wx)

        findViewById<LoadingButton>(R.id.plugin_pay_button_paying).setBackgroundResource(R.drawable.plugin_pay_button_paying)
        findViewById<LoadingButton>(R.id.plugin_pay_button_paying).setIndicatorColor(Color.parseColor("#FF6C00"))
        findViewById<LoadingButton>(R.id.plugin_pay_button_paying).setOnClickListener {
            // Loading stays visible until an order result arrives; showUnionOrderFailed hides it.
            findViewById<LoadingButton>(R.id.plugin_pay_button_paying).showLoading()
            startUnionOrder()
        }
    }

    override fun showGetDeductionInfoFailed(error: String) {
        toast(error)
        finish()
    }

    override fun showDeductionInfo(deductionInfo: DeductionInfo) {
        // When usableRechargeCard is 1, offsetAmount is used for both the shown and the deducted
        // value. Otherwise the server's offsetAmount is deducted and deductPlatformCurrency is
        // displayed.
        if (deductionInfo.usableRechargeCard == 1) { // 设置显示值
            mOffsetAmount = deductionInfo.offsetAmount
            mDeductPlatformCoin = mOffsetAmount
        } else {
            mDeductPlatformCoin = deductionInfo.offsetAmount
            mOffsetAmount = deductionInfo.deductPlatformCurrency
        }
        mHasRechargeCard = deductionInfo.isRechargeCardUsable

        findViewById<LoadingIndicator>(R.id.plugin_pay_loading_indicator).visibility = View.GONE
        findViewById<View>(R.id.plugin_pay_content).visibility = View.VISIBLE

        findViewById<TextView>(R.id.plugin_pay_goods_name).text = mPayRequest.productDesc

        val price = mPayRequest.price / 100F
        findViewById<TextView>(R.id.plugin_pay_order_amount).text = price.toString()

        val deductionTextRes =
                if (deductionInfo.isRechargeCardUsable) R.string.plugin_pay_use_recharge_card_deduction
                else R.string.plugin_pay_use_coin_deduction
        findViewById<TextView>(R.id.plugin_pay_deduction_text).text = getString(deductionTextRes, mOffsetAmount)

        findViewById<TextView>(R.id.plugin_pay_deduction_amount).text =
                getString(R.string.plugin_pay_deduction_amount, mDeductPlatformCoin)

        // The label starts at price minus offset whatever the checkbox state is; the checkbox
        // listener recomputes it on each toggle.
        changeRealPayAmount(price - mOffsetAmount)

        mWxPayCode = deductionInfo.wxPayCode
        mZfbPayCode = deductionInfo.zfbPayCode
    }

    override fun showUnionOrderFailed(error: String) {
        findViewById<LoadingButton>(R.id.plugin_pay_button_paying).hideLoading()
        toast(error)

        finish()
    }

    override fun showUnionOrderSucceed(order: UnionOrder) {
        // PAY_PLATFORM_COIN needs no outside payment step, so it succeeds at once; an unknown code
        // reports 6007.
        when (order.payCode) {
            PAY_WECHAT -> startPayingWithWx(order.data)

            PAY_ALIPAY -> startPayingWithZfb(order.data)

            PAY_WX_H5 -> startPayingWithWxH5(order.data, order.orderId)

            PAY_PLATFORM_COIN -> onPaySucceed()

            else -> onPayFailed(6007, "不支持的支付方式")
        }
    }

    private fun startPayingWithZfb(data: String) {
        // Maps the Alipay error, cancel and success callbacks onto the shared result paths.
        AliPayHelper.pay(this, data,
                error = {
                    onPayFailed(6007, "unknown")
                },

                cancel = {
                    onPayCanceled()
                },

                success = {
                    onPaySucceed()
                })
    }

    private fun startPayingWithWx(data: String) {
        // The result comes back through the receiver set in registerPayPlugin.
        IpaynowPlugin.getInstance().pay(data)
    }

    private fun startPayingWithWxH5(data: String, orderId: String) {
        // A new helper is made for each order. In its callback a timeout reports 6003 and a cancel
        // reports 6001.
        mWeChatH5PayHelper = WeChatH5PayHelper(this, orderId)
        mWeChatH5PayHelper?.setResultCallback(object : WeChatH5PayHelper.ResultCallback{
            override fun onPullWeChatSucceed() {
                mStartedWeChatPay = true
            }

            override fun onWeChatPaySucceed() {
                onPaySucceed()
            }

            override fun onWeChatPayFailed() {
                onPayFailed(6003, "拉起微信支付超时")
            }

            override fun onWeChatPayCanceled() {
                onPayFailed(6001, "微信支付取消")
            }

        })
        mWeChatH5PayHelper?.pay(data)
    }

    private fun startUnionOrder() {
        // Checked with no card and offset 5 gives (5, false). Checked with a card gives (0, true).
        // Unchecked gives (0, false) in both cases.
        val deductionAmount = if (findViewById<CheckBox>(R.id.plugin_pay_deduction_check).isChecked && !mHasRechargeCard) {
            mOffsetAmount
        } else 0F

        val payByRechargeCard = if (mHasRechargeCard) {
            findViewById<CheckBox>(R.id.plugin_pay_deduction_check).isChecked
        } else false

        mPresenter.unionOrder(mPayRequest, getPayCode(), deductionAmount, payByRechargeCard)
    }

    private fun changeRealPayAmount(amount: Float) {
        // Clamps a negative result to zero; for example, price 3 with offset 5 gives -2, which
        // shows as 0.
        val realPay = if (amount > 0) amount else 0F
        findViewById<LoadingButton>(R.id.plugin_pay_button_paying).setLabel(getString(R.string.plugin_pay_paying, realPay))
    }

    private fun getPayCode(): Int {
        val checkId = findViewById<RadioGroup>(R.id.plugin_pay_selector).checkedRadioButtonId
        // Any checked id other than the WeChat button, including none, maps to the Alipay code.
        return if (checkId == R.id.plugin_pay_wx) mWxPayCode else mZfbPayCode
    }

    private fun onPayCanceled() = onPayFailed(6001, "支付取消")

    /**
     * Every failure and cancel path ends here: the SDK is told first, then the activity finishes.
     */
    private fun onPayFailed(errorCode: Int, errorMessage: String) {
        SDK.onPayFailure(errorCode, errorMessage)
        finish()
    }

    private fun onPaySucceed() {
        // Divides by the integer 100, unlike the 100F used for the display values.
        val requestMoney = mPayRequest.price / 100
        var hasCalled = false
        // Tries the three-argument onPaySuccess through reflection, passing the register timestamp
        // and channel. If the class or method lookup throws, or userProfile is null, hasCalled
        // stays false and the one-argument call runs instead.
        try {
            // 低版本sdk可能没有该类
            Class.forName("com.valmelor.sdk.internal.stats.PaymentChannel")
            // 低版本sdk没有该方法, 反射调用
            val onPaySuccess = SDK.javaClass.getDeclaredMethod("onPaySuccess", Int::class.java, Int::class.java, PaymentChannel::class.java)
            PluginCache.getInstance().userProfile?.let {
                // onPaySuccess is a java.lang.reflect.Method, so this is Method.invoke with SDK as
                // the receiver.
                onPaySuccess(SDK, requestMoney, it.registerTimestamp, PaymentChannel.VALMELOR)
                hasCalled = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (!hasCalled) {
            SDK.onPaySuccess(requestMoney)
        }

        finish()
    }

    private fun registerPayPlugin() {
        // Initialised with this activity and paired with onActivityDestroy in onDestroy. The
        // receiver maps respCode "00" to success, "01" to failure 6006 with the plugin's message,
        // "02" to cancel, and anything else to 6007.
        IpaynowPlugin.getInstance().init(this)
        IpaynowPlugin.getInstance().setCallResultReceiver(object : ReceivePayResult{
            override fun onIpaynowTransResult(it: ResponseParams) {
                when (it.respCode) {
                    "00" -> onPaySucceed()
                    "01" -> onPayFailed(6006, it.respMsg)
                    "02" -> onPayCanceled()
                    else -> onPayFailed(6007, "unknown")
                }
            }

        })
    }

}
