/*
 * Wraps a raw string map, exposing its resultStatus, result and memo entries, each null when
 * absent.
 */
package com.valmelor.sdk.plugin.pay

internal class PayResult(rawResult: Map<String, String>) {

    val resultStatus = rawResult["resultStatus"]

    val result = rawResult["result"]

    val memo = rawResult["memo"]

    override fun toString(): String {
        return "PayResult(resultStatus=$resultStatus, result=$result, memo=$memo)"
    }
}
