/*
 * Pairs a payment screen's view with its presenter: the presenter fetches deduction info for an
 * amount or places a combined order, and each outcome comes back through the matching view success
 * or failure method.
 */
package com.valmelor.sdk.plugin.pay

import com.valmelor.sdk.bean.PayRequest
import com.valmelor.sdk.plugin.pay.internal.DeductionInfo
import com.valmelor.sdk.plugin.pay.internal.Order as UnionOrder

interface PayContract {

    interface View {
        fun showDeductionInfo(deductionInfo: DeductionInfo)

        fun showGetDeductionInfoFailed(error: String)

        fun showUnionOrderSucceed(order: UnionOrder)

        fun showUnionOrderFailed(error: String)
    }

    interface Presenter {

        fun getDeductionInfo(amount: Int)

        fun unionOrder(
            payRequest: PayRequest, payCode: Int, deductionAmount: Float,
            useRechargeCard: Boolean
        )

        fun clean()
    }

}
