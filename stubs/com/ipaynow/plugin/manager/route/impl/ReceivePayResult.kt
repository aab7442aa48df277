/* Billing stand-in for Ipaynow's SDK: receives the answer to a payment. */
package com.ipaynow.plugin.manager.route.impl

import com.ipaynow.plugin.manager.route.dto.ResponseParams

interface ReceivePayResult {
    fun onIpaynowTransResult(responseParams: ResponseParams)
}
