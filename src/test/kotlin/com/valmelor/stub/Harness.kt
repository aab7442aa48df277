/*
 * Test helpers: resetHost puts PayServer, the cached user, the host outcomes and the billing
 * plugins back to known values before each test, and idleUntil runs the main looper until a
 * condition holds.
 */
package com.valmelor.stub

import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.ipaynow.plugin.api.IpaynowPlugin
import com.valmelor.sdk.plugin.PluginCache
import com.valmelor.sdk.plugin.SDK
import com.valmelor.sdk.plugin.bean.UserProfile
import com.valmelor.sdk.plugin.ctx
import com.valmelor.sdk.plugin.pay.PAY_ALIPAY
import com.valmelor.sdk.plugin.pay.PAY_WX_H5
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the pay server and puts the host, the server and the billing stand-ins back to a fresh start. */
fun resetHost(coins: Float = 0f) {
    PayServer.start()
    ctx = RuntimeEnvironment.getApplication()
    SDK.outcomes.clear()
    // A verified user at grade 0 is never prompted for real-name checks.
    PluginCache.getInstance().userProfile = UserProfile(isAuth = true, realnameAlertGrade = 0, registerTimestamp = 1_750_000_000)
    PayServer.coins = coins
    PayServer.rechargeCard = 0f
    PayServer.wxPayCode = PAY_WX_H5
    PayServer.zfbPayCode = PAY_ALIPAY
    PayServer.realnames.clear()
    // Both billing plugins start at failing codes; tests set 9000 or 00 to make them succeed.
    PayTask.resultStatus = "4000"
    IpaynowPlugin.respCode = "01"
}

/** Runs the main looper until [done] holds, for five seconds at most. */
fun idleUntil(done: () -> Boolean): Boolean {
    // 250 rounds of 20 ms give about five seconds, and the sleep lets the HTTP threads answer
    // between rounds.
    repeat(250) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(20)
    }
    return false
}
