/*
 * Opens an H5 payment page with an ACTION_VIEW intent and polls the server for the order's status.
 * Polling stops on success, on timeout, or when destroy is called. pay schedules the first query 2
 * s after launch, and each result that is not a success reschedules the next query 3 s later on
 * the main-looper Handler. startTimeoutTask arms a separate 5 s timeout, and destroy removes both
 * tasks. setResultCallback must come before pay, because every outcome is reported only through
 * the stored callback.
 */
package com.valmelor.sdk.plugin.pay

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.valmelor.sdk.internal.http.ApiResponse as BaseResponse
import com.valmelor.sdk.plugin.ext.installed
import com.valmelor.sdk.plugin.ext.toast
import com.valmelor.sdk.plugin.pay.internal.HttpApi
import com.valmelor.sdk.plugin.pay.internal.WxH5PayStatus
import com.valmelor.sdk.util.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 微信H5支付辅助
 */
class WeChatH5PayHelper(private val context: Context, private val orderId: String) {

    private val mHandler: Handler = Handler(Looper.getMainLooper())
    private var mCallback: ResultCallback? = null
    /**
     * Holds the newest status query, replaced on each poll, so timeout and destroy cancel only
     * that one.
     */
    private var mCalling: Call<BaseResponse<WxH5PayStatus>>? = null

    /**
     * This task exists only if startTimeoutTask was called. Without it, polling continues until
     * success or destroy. A poll that is in flight when the timeout fires is canceled, and its
     * callback then sees isCanceled and stops rescheduling.
     */
    private val mTimeoutTask: Runnable = object : Runnable {
        override fun run() {
            Logger.d(TAG, "mTimeoutTask: 微信支付取消")
            mCalling?.cancel()
            mHandler.removeCallbacks(mPollingTask)
            mCallback?.onWeChatPayCanceled()
        }
    }

    private val mPollingTask: Runnable = object : Runnable {
        override fun run() {
            queryPayResult()
        }
    }

    fun pay(data: String) {
        Logger.d(TAG, "pay: 开始微信H5支付")
        // If this check fails, no intent is sent and polling never starts.
        if (!context.installed("com.tencent.mm")) {
            context.toast("微信未安装")
            mCallback?.onWeChatPayFailed()
        } else {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(data)).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
                mCallback?.onPullWeChatSucceed()
                mHandler.postDelayed(mPollingTask, 2_000)
            } catch (e: Exception) {
                e.printStackTrace()
                mCallback?.onWeChatPayFailed()
            }
        }
    }

    fun startTimeoutTask() {
        mHandler.postDelayed(mTimeoutTask, 5_000)
    }

    fun destroy() {
        mCalling?.apply {
            // Only calls that were enqueued and not yet canceled get canceled.
            if (isExecuted && !isCanceled) {
                cancel()
            }
        }
        mHandler.removeCallbacks(mTimeoutTask)
        mHandler.removeCallbacks(mPollingTask)
    }

    fun setResultCallback(callback: ResultCallback) {
        mCallback = callback
    }

    private fun queryPayResult() {
        val call: Call<BaseResponse<WxH5PayStatus>> = HttpApi.queryWxH5PayStatus(orderId)
        mCalling = call
        call.enqueue(object : Callback<BaseResponse<WxH5PayStatus>> {
            override fun onResponse(
                call: Call<BaseResponse<WxH5PayStatus>>,
                response: Response<BaseResponse<WxH5PayStatus>>
            ) {
                if (call.isCanceled) {
                    return
                }
                if (response.isSuccessful) {
                    val body = response.body()
                    // Null bodies, nonzero codes, unpaid status, HTTP errors and network failures
                    // all retry after INTERVAL_MILLIS. Only a paid status ends polling, and it
                    // also disarms the timeout.
                    if (body == null || body.code != 0) {
                        mHandler.postDelayed(mPollingTask, INTERVAL_MILLIS)
                    } else if (body.data.isSucceed) {
                        mHandler.removeCallbacks(mTimeoutTask)
                        mCallback?.onWeChatPaySucceed()
                    } else {
                        mHandler.postDelayed(mPollingTask, INTERVAL_MILLIS)
                    }
                } else {
                    mHandler.postDelayed(mPollingTask, INTERVAL_MILLIS)
                }
            }

            override fun onFailure(call: Call<BaseResponse<WxH5PayStatus>>, t: Throwable) {
                t.printStackTrace()
                if (call.isCanceled) {
                    return
                }
                mHandler.postDelayed(mPollingTask, INTERVAL_MILLIS)
            }

        })
    }

    interface ResultCallback {
        fun onWeChatPaySucceed()
        fun onWeChatPayCanceled()
        fun onWeChatPayFailed()
        fun onPullWeChatSucceed()
    }

    companion object {
        private const val TAG = "WeChatH5PayHelper"
        private const val INTERVAL_MILLIS = 3_000L
    }
}
