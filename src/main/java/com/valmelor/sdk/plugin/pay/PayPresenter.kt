/*
 * Runs the payment screen's two network requests through Retrofit and turns each reply into at
 * most one view call. Both request methods add their call to one shared CallContainer before
 * enqueueing it, so clean() reaches every request they started. Callbacks whose call was canceled
 * return without touching the view. Other replies are checked in order: HTTP status, empty body,
 * nonzero business code, and only then success with the response data.
 */
package com.valmelor.sdk.plugin.pay

import android.text.TextUtils
import com.valmelor.sdk.internal.http.ApiResponse as BaseResponse
import com.valmelor.sdk.bean.PayRequest
import com.valmelor.sdk.plugin.api.CallContainer
import com.valmelor.sdk.plugin.pay.internal.DeductionInfo
import com.valmelor.sdk.plugin.pay.internal.HttpApi
import com.valmelor.sdk.plugin.pay.internal.Order as UnionOrder
import java.net.SocketTimeoutException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PayPresenter(private val mView: PayContract.View) : PayContract.Presenter {

    /**
     * Shared by both request methods, and cleared only through clean().
     */
    private val mCallContainer = CallContainer()

    override fun getDeductionInfo(amount: Int) {
        // The amount goes to the API unchanged, with no range check here.
        val call = HttpApi.getDeductionInfo(amount)
        mCallContainer.add(call)
        call.enqueue(object : Callback<BaseResponse<DeductionInfo>> {
            override fun onResponse(
                call: Call<BaseResponse<DeductionInfo>>,
                response: Response<BaseResponse<DeductionInfo>>
            ) {
                // A canceled call may still deliver a response, and returning here stops a
                // canceled request from updating the view.
                if (call.isCanceled) return
                if (response.isSuccessful) {
                    val baseResponse = response.body()
                    // A successful HTTP status with no body is reported as a connection failure,
                    // not as a server error.
                    if (baseResponse == null) {
                        mView.showGetDeductionInfoFailed("网络连接失败，请稍后重试。")
                        return
                    }
                    // A nonzero code is a business error, shown with the server's message as is.
                    if (baseResponse.code != 0) {
                        mView.showGetDeductionInfoFailed(baseResponse.message)
                        return
                    }

                    mView.showDeductionInfo(baseResponse.data)

                } else {
                    // Any non-2xx status, such as 500, gets the generic server-unstable message.
                    mView.showGetDeductionInfoFailed("服务器不稳定，请稍后重试。")
                }

            }

            override fun onFailure(
                call: Call<BaseResponse<DeductionInfo>>,
                t: Throwable
            ) {
                // The stack trace is printed even for canceled calls, because the cancel check
                // comes after it.
                t.printStackTrace()
                if (call.isCanceled) return
                // Only a socket timeout gets its own message, and any other exception shows the
                // generic connection failure.
                if (t is SocketTimeoutException) {
                    mView.showGetDeductionInfoFailed("网络连接超时，请稍后重试。")
                } else {
                    mView.showGetDeductionInfoFailed("网络连接失败，请稍后重试。")
                }
            }
        })
    }

    override fun unionOrder(
        payRequest: PayRequest,
        payCode: Int, deductionAmount: Float,
        useRechargeCard: Boolean
    ) {
        // Every field is sent as a string: payCode 53 becomes "53", deductionAmount 5f becomes
        // "5.0", and useRechargeCard true becomes use_sck "1". A null or empty extension is sent
        // as an empty string, so the extra key is always present.
        val call = HttpApi.order(mapOf(
            "pay_code" to payCode.toString(), "order_id" to payRequest.orderId,
            "pay_price" to payRequest.price.toString(), "goods_name" to payRequest.productName,
            "goods_desc" to payRequest.productDesc, "servername" to payRequest.serverName,
            "extra" to if (TextUtils.isEmpty(payRequest.extension)) "" else payRequest.extension!!,
            "deduction_amount" to deductionAmount.toString(),
            "use_sck" to if (useRechargeCard) "1" else "0"
        ))
        mCallContainer.add(call)
        call.enqueue(object : Callback<BaseResponse<UnionOrder>> {
            override fun onResponse(
                call: Call<BaseResponse<UnionOrder>>,
                response: Response<BaseResponse<UnionOrder>>
            ) {
                // Same order of checks as getDeductionInfo, but results go to the order callbacks.
                if (call.isCanceled) return
                if (response.isSuccessful) {
                    val baseResponse = response.body()
                    if (baseResponse == null) {
                        mView.showUnionOrderFailed("网络连接失败，请稍后重试。")
                        return
                    }
                    if (baseResponse.code != 0) {
                        mView.showUnionOrderFailed(baseResponse.message)
                        return
                    }

                    mView.showUnionOrderSucceed(baseResponse.data)

                } else {
                    mView.showUnionOrderFailed("服务器不稳定，请稍后重试。")
                }
            }

            override fun onFailure(
                call: Call<BaseResponse<UnionOrder>>,
                t: Throwable
            ) {
                t.printStackTrace()
                if (call.isCanceled) return
                if (t is SocketTimeoutException) {
                    mView.showUnionOrderFailed("网络连接超时，请稍后重试。")
                } else {
                    mView.showUnionOrderFailed("网络连接失败，请稍后重试。")
                }
            }
        })
    }

    /**
     * Delegates to the shared container, so requests from both methods are handled by one call.
     */
    override fun clean() {
        mCallContainer.clear()
    }

}
