package com.valmelor.sdk.plugin.pay.internal

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a missing key reads as zero and the card counts as unusable.
 */
internal data class DeductionInfo(
    /** 可抵扣的金额。 */
    @SerializedName("can_cancel_money")
    var offsetAmount: Float = 0f,
    /** 扣除的平台币。 */
    @SerializedName("spend_amount")
    var deductPlatformCurrency: Float = 0f,
    /** 是否可用充值卡。可用: 1, 不可用: 0。 */
    @SerializedName("can_use_sck")
    var usableRechargeCard: Int = 0,
) {
    /** 是否可用充值卡。 */
    val isRechargeCardUsable: Boolean
        get() = usableRechargeCard == 1
}
