/*
 * Wraps the H5 WeChat payment status reply.
 */
package com.valmelor.sdk.plugin.pay.internal

import com.google.gson.annotations.SerializedName

internal data class WxH5PayStatus(
    /** 支付状态。succ: 支付成功。 */
    @SerializedName("status")
    var status: String? = null,
) {
    /**
     * Only the exact string succ counts; null or any other value, including other letter case,
     * reads as not succeeded.
     */
    val isSucceed: Boolean get() = status == "succ"
}
