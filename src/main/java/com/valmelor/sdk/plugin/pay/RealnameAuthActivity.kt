/*
 * Shows a real-name verification screen for the pay plugin and decides when it should appear.
 * Callers first ask shouldPopRealnameAuth, which reads the cached user profile and the stored
 * last-shown time, then launch the screen with starter. onCreate records the show time and copies
 * the profile's alert grade, which controls whether the screen can be dismissed. submit validates
 * the input, sends it through HttpApi, and on success marks the cached profile as authenticated
 * before finishing.
 */
package com.valmelor.sdk.plugin.pay

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import com.valmelor.sdk.internal.http.ApiResponse as BaseResponse
import com.valmelor.sdk.plugin.BaseCallerAct
import com.valmelor.sdk.plugin.PluginCache
import com.valmelor.sdk.plugin.Prefs
import com.valmelor.sdk.plugin.bean.UserProfile
import com.valmelor.sdk.plugin.ctx
import com.valmelor.sdk.plugin.ext.setAttrs
import com.valmelor.sdk.plugin.ext.toast
import com.valmelor.sdk.plugin.pay.internal.HttpApi
import com.valmelor.sdk.plugin.util.RegexUtils
import com.valmelor.sdk.plugin.widget.LoadingButton
import com.valmelor.support.widget.CardView
import java.net.SocketTimeoutException
import java.util.Calendar
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RealnameAuthActivity : BaseCallerAct() {

    /**
     * Alert grade copied from the cached profile in onCreate. It stays 0 when no profile is
     * cached. Grade 3 hides the close button and blocks back.
     */
    private var mAlertLevel: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val params = window.attributes
            params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
        }
        // This is stamped on every show, so for grade 1 shouldPopRealnameAuth returns false for
        // the rest of this calendar day.
        Prefs.put(KEY_LAST_REALNAME_ALERT_TIME, System.currentTimeMillis())
        PluginCache.getInstance().userProfile?.apply {
            mAlertLevel = realnameAlertGrade
        }
        setContentView(R.layout.plugin_pay_realname_auth)
        setupViews()
    }

    /**
     * super is never called, so back does nothing by default. For grade 3 it is ignored entirely;
     * otherwise it finishes with RESULT_OK, just like the close button.
     */
    override fun onBackPressed() {
        if (mAlertLevel != 3) {
            finishWithResult()
        }
    }

    private fun setupViews() {
        findViewById<CardView>(R.id.plugin_pay_auth_card).setAttrs()
        findViewById<LoadingButton>(R.id.plugin_pay_auth_submit).setLabel("提交")
        findViewById<LoadingButton>(R.id.plugin_pay_auth_submit).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                submit()
            }
        })
        // With grade 3 the only way out is a successful submit.
        if (mAlertLevel == 3) {
            findViewById<ImageView>(R.id.plugin_pay_close).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.plugin_pay_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finishWithResult()
            }
        })
    }

    /**
     * Checks run in order: empty name, then empty ID, then the 18-character ID format. Only the
     * first failing check is toasted, and no request is sent.
     */
    private fun submit() {
        val realname = findViewById<EditText>(R.id.plugin_pay_realname_edit).text.toString().trim()
        val idCard = findViewById<EditText>(R.id.plugin_pay_id_edit).text.toString().trim()
        when {
            realname.isEmpty() -> toast("请输入姓名")
            idCard.isEmpty() -> toast("请输入身份证号码")
            !RegexUtils.isIDCard18(idCard) -> toast("请输入正确的身份证号码")
            else -> {
                findViewById<LoadingButton>(R.id.plugin_pay_auth_submit).showLoading()
                val call: Call<BaseResponse<Any>> = HttpApi.authentication(realname, idCard)
                manageCall(call)
                call.enqueue(object : Callback<BaseResponse<Any>> {
                    override fun onResponse(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                        // Canceled calls return before hideLoading, so the button stays in its
                        // loading state.
                        if (call.isCanceled) {
                            return
                        }
                        findViewById<LoadingButton>(R.id.plugin_pay_auth_submit).hideLoading()
                        // A successful HTTP status can still carry a null body or a nonzero code.
                        // Only code 0 counts as verified.
                        if (response.isSuccessful) {
                            val body = response.body()
                            if (body == null) {
                                ctx.toast("网络连接失败，请稍后重试。")
                            } else if (body.code != 0) {
                                ctx.toast(body.message)
                            } else {
                                // Only the in-memory profile changes, which makes
                                // shouldPopRealnameAuth return false from then on.
                                PluginCache.getInstance().userProfile?.apply {
                                    isAuth = true
                                }
                                toast("认证成功")
                                finishWithResult()
                            }
                        } else {
                            ctx.toast("服务器不稳定，请稍后重试。")
                        }
                    }

                    override fun onFailure(call: Call<BaseResponse<Any>>, t: Throwable) {
                        t.printStackTrace()
                        if (call.isCanceled) {
                            return
                        }
                        findViewById<LoadingButton>(R.id.plugin_pay_auth_submit).hideLoading()
                        if (t is SocketTimeoutException) {
                            ctx.toast("网络连接超时，请稍后重试。")
                        } else {
                            ctx.toast("网络连接失败，请稍后重试。")
                        }
                    }
                })
            }
        }
    }

    /**
     * RESULT_OK is set on every exit, including close and back, so the result code alone does not
     * show whether verification succeeded.
     */
    private fun finishWithResult() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    companion object {
        private const val TAG = "RealnameAuthActivity"

        private const val KEY_LAST_REALNAME_ALERT_TIME = "LAST_REALNAME_ALERT_TIME_PAY"

        fun starter(ctx: Activity, requestCode: Int) {
            val intent = Intent(ctx, RealnameAuthActivity::class.java)
            ctx.startActivityForResult(intent, requestCode)
        }

        /**
         * Returns true only for a cached, unauthenticated profile: grades 2 and 3 always, grade 1
         * once per day. With no profile, isAuth is null, which does not equal false, so the result
         * is false. Other grades also return false. For example, grade 1 with a stored time from
         * yesterday returns true, but after onCreate stamps today it returns false.
         */
        fun shouldPopRealnameAuth(): Boolean {
            val userProfile: UserProfile? = PluginCache.getInstance().userProfile
            if (userProfile?.isAuth == false) {
                when (userProfile.realnameAlertGrade) {
                    1 -> {
                        // 0L covers a screen that was never shown, and isToday treats 0 as not
                        // today.
                        val lastRealnameAlertTime: Long = Prefs.get(KEY_LAST_REALNAME_ALERT_TIME, 0L) ?: 0L
                        return !isToday(lastRealnameAlertTime)
                    }
                    2,
                    3 -> return true
                }
            }
            return false
        }

        /**
         * Compares the calendar year and day-of-year in the default time zone. For example, 23:59
         * yesterday against 00:01 now differs by one day and gives false. Non-positive times are
         * never today.
         */
        private fun isToday(time: Long): Boolean {
            if (time <= 0) {
                return false
            }
            val nowCal: Calendar = Calendar.getInstance().apply {
                timeInMillis = System.currentTimeMillis()
            }
            val preCal: Calendar = Calendar.getInstance().apply {
                timeInMillis = time
            }
            return preCal[Calendar.YEAR] == nowCal[Calendar.YEAR] && nowCal[Calendar.DAY_OF_YEAR] - preCal[Calendar.DAY_OF_YEAR] == 0
        }
    }

}
