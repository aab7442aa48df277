/* Stand-in for the Valmelor SDK host's answer to SDK.order. */
package com.valmelor.sdk.internal.pay

import com.valmelor.sdk.bean.Order

interface OrderCallback {
    fun orderSuccess(order: Order)

    fun orderFailure(errorCode: Int, message: String)
}
