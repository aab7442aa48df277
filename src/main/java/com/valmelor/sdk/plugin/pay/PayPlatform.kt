/*
 * Maps platform identifier strings to enum constants, and of() returns NONE for any unrecognised
 * string.
 */
package com.valmelor.sdk.plugin.pay

enum class PayPlatform(val platform: String) {
    WX("wx"),
    ALIPAY("alipay"),
    PTB("ptb"),
    NONE("none");

    companion object {

        fun of(platform: String) = when (platform) {
            "wx" -> WX
            "alipay" -> ALIPAY
            "ptb" -> PTB
            else -> NONE
        }
    }
}
