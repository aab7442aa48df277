/*
 * Callbacks a pay fragment's host activity implements for payment, close and order events.
 */
package com.valmelor.sdk.plugin.pay

interface PayHost {
    fun startPay(channel: Int, order: String)

    fun onPaySuccess()

    fun onCloseClick()

    fun payRequestIsNull()

    fun orderFailure(errorCode: Int, message: String)
}
