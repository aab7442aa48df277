/*
 * Robolectric tests for RealnameAuthActivity. shouldPopRealnameAuth decides from the cached
 * UserProfile whether to prompt, and the form checks the name and ID number before sending them to
 * PayServer. Every exit gives RESULT_OK except at grade 3, where the screen cannot be left, and
 * PayActivity opens it for result before showing its own content.
 */
package com.valmelor.sdk.plugin.pay

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.google.gson.Gson
import com.valmelor.sdk.bean.PayRequest
import com.valmelor.sdk.plugin.PluginCache
import com.valmelor.sdk.plugin.Prefs
import com.valmelor.sdk.plugin.bean.UserProfile
import com.valmelor.stub.PayServer
import com.valmelor.stub.idleUntil
import com.valmelor.stub.resetHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RealnameAuthActivityTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Eighteen characters ending in X with a valid birth date in place, so it passes the ID
     * pattern.
     */
    private val idCard = "11010519491231002X"

    @Before
    fun setUp() = resetHost()

    private fun signIn(isAuth: Boolean, grade: Int) {
        // Replaces the cached profile that every check reads.
        PluginCache.getInstance().userProfile = UserProfile(isAuth, grade, 1_750_000_000)
    }

    private fun open(intent: Intent = Intent(app, RealnameAuthActivity::class.java)) =
        Robolectric.buildActivity(RealnameAuthActivity::class.java, intent).setup().get()

    private fun RealnameAuthActivity.submit(name: String, id: String) {
        findViewById<EditText>(R.id.plugin_pay_realname_edit).setText(name)
        findViewById<EditText>(R.id.plugin_pay_id_edit).setText(id)
        findViewById<View>(R.id.plugin_pay_auth_submit).performClick()
    }

    @Test
    fun promptsByGradeAndGradeOneOnceADay() {
        signIn(isAuth = false, grade = 2)
        // Unverified users at grades 2 and 3 are prompted every time.
        assertTrue(RealnameAuthActivity.shouldPopRealnameAuth())
        signIn(isAuth = false, grade = 3)
        assertTrue(RealnameAuthActivity.shouldPopRealnameAuth())
        signIn(isAuth = false, grade = 1)
        assertTrue(RealnameAuthActivity.shouldPopRealnameAuth())
        // Opening the screen at grade 1 records the time under LAST_REALNAME_ALERT_TIME_PAY, which
        // silences grade 1 until a day has passed.
        open()
        assertFalse(RealnameAuthActivity.shouldPopRealnameAuth())
        // Moving the stored time 24 hours back makes the prompt due again.
        Prefs.put("LAST_REALNAME_ALERT_TIME_PAY", System.currentTimeMillis() - 24 * 3600 * 1000L)
        assertTrue(RealnameAuthActivity.shouldPopRealnameAuth())

        signIn(isAuth = true, grade = 3)
        // A verified user, grade 0 or no profile at all never gets the prompt.
        assertFalse(RealnameAuthActivity.shouldPopRealnameAuth())
        signIn(isAuth = false, grade = 0)
        assertFalse(RealnameAuthActivity.shouldPopRealnameAuth())
        PluginCache.getInstance().userProfile = null
        assertFalse(RealnameAuthActivity.shouldPopRealnameAuth())
    }

    @Test
    fun verifiedUserGoesOnToPay() {
        signIn(isAuth = false, grade = 2)
        val request = PayRequest(600, "G-1", "60 gems", "A pouch of 60 gems", "S1")
        val pay = Robolectric.buildActivity(PayActivity::class.java,
            Intent(app, PayActivity::class.java).putExtra("PAY_REQUEST_JSON", Gson().toJson(request))).setup().get()
        // Grade 2 without verification makes PayActivity start the check for result instead of
        // loading its content.
        val started = shadowOf(pay).nextStartedActivityForResult
        assertEquals(RealnameAuthActivity::class.java.name, started.intent.component?.className)

        val auth = open(started.intent)
        auth.submit("张三", idCard)
        assertTrue(idleUntil { auth.isFinishing })
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast())
        // Success shows a toast, returns RESULT_OK, stores the name under the ID on the server and
        // marks the cached profile verified.
        assertEquals(Activity.RESULT_OK, shadowOf(auth).resultCode)
        assertEquals("张三", PayServer.realnames[idCard])
        assertTrue(PluginCache.getInstance().userProfile!!.isAuth)

        // Feeding the result back lets PayActivity go on and show its content.
        shadowOf(pay).receiveResult(started.intent, Activity.RESULT_OK, null)
        assertTrue(idleUntil { pay.findViewById<View>(R.id.plugin_pay_content).visibility == View.VISIBLE })
    }

    @Test
    fun formIsCheckedInOrderAndServerRefusalKeepsTheScreen() {
        val auth = open()
        // Checks run in order: the name comes first, so an empty name is reported even with a bad
        // ID, then an empty ID, then the pattern.
        val checks = listOf(
            "" to "x" to "请输入姓名",
            "张三" to "" to "请输入身份证号码",
            "张三" to "11010519491331002X" to "请输入正确的身份证号码", // month 13
            "张三" to "1101051949123100" to "请输入正确的身份证号码", // 16 characters
            "张三" to "11010519491231002A" to "请输入正确的身份证号码",
        )
        checks.forEach { (form, toast) ->
            auth.submit(form.first, form.second)
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
        }
        // Form errors stop before the server, which has stored nothing.
        assertTrue(PayServer.realnames.isEmpty())

        // The ID already belongs to another name, so the server refuses, the error is shown as a
        // toast and the screen stays open.
        PayServer.realnames[idCard] = "李四"
        auth.submit("张三", idCard)
        assertTrue(idleUntil { ShadowToast.getTextOfLatestToast() == "该身份证已被他人认证" })
        assertFalse(auth.isFinishing)
    }

    @Test
    fun everyExitGivesResultOkButGradeThreeStays() {
        signIn(isAuth = false, grade = 2)
        val back = open().apply { onBackPressed() }
        val close = open().apply { findViewById<View>(R.id.plugin_pay_close).performClick() }
        // Back and close both finish with RESULT_OK, so the caller goes on either way.
        listOf(back, close).forEach {
            assertTrue(it.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(it).resultCode)
        }

        signIn(isAuth = false, grade = 3)
        val strict = open()
        // At grade 3 the close button is gone and back is ignored.
        assertEquals(View.GONE, strict.findViewById<View>(R.id.plugin_pay_close).visibility)
        strict.onBackPressed()
        assertFalse(strict.isFinishing)
    }
}
