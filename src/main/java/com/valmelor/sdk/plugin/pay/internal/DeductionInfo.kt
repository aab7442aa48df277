/*
 * Holds the pre-payment deduction reply, read by Gson from snake_case keys; every field has a
 * default, so the class also has a no-argument constructor.
 */
package com.valmelor.sdk.plugin.pay.internal

import com.google.gson.annotations.SerializedName

/**
 * The recharge card flag is an integer, and only 1 makes isRechargeCardUsable true, so 0 or any
 * other value counts as not usable.
 */
data class DeductionInfo(
    /** 可抵扣的金额。 */
    @SerializedName("can_cancel_money")
    var offsetAmount: Float = 0f,
    /** 扣除的平台币。 */
    @SerializedName("spend_amount")
    var deductPlatformCurrency: Float = 0f,
    /** 是否可用充值卡。可用: 1, 不可用: 0。 */
    @SerializedName("can_use_sck")
    var usableRechargeCard: Int = 0,
    /** 微信支付的支付方式代码，由后台返回。 */
    @SerializedName("wx_pay_code")
    var wxPayCode: Int = 0,
    /** 支付宝支付的支付方式代码，由后台返回。 */
    @SerializedName("zfb_pay_code")
    var zfbPayCode: Int = 0,
) {
    /** 是否可用充值卡。 */
    val isRechargeCardUsable: Boolean
        get() = usableRechargeCard == 1
}
