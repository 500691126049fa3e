/*
 * Runs the login, sign-up, password rule, password reset and log-out flows through Robolectric
 * against the test server. The LoginBase helpers type, click, check which activity was started and
 * read SMS codes. Each flow first checks the refusals shown as toasts and then completes the
 * normal path. It confirms the result on the server, either by fetching the profile or by logging
 * in afresh. Sign-up and the password rule place a picture in the device's Pictures folder so the
 * image picker has one to offer.
 */
package com.weldanex.features.login

import android.content.Intent
import android.os.Environment
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.GridView
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.weldanex.R
import com.weldanex.core.extension.md5
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.features.self.AccountActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.util.Base64

class AccountTest : LoginBase() {
    /** A small PNG in the device's Pictures folder, for the picker. */
    private fun picture(name: String) = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            .apply { mkdirs() }, "$name.png").apply { writeBytes(Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")) }

    /**
     * Logs in directly against the API with the md5 of the password and returns the response code.
     * These tests treat 100 as accepted, and resetPassword expects the old password to get any
     * other code.
     */
    private fun logIn(phone: String, pwd: String) = api("Api/Login/doLogin", "phone" to phone, "passwd" to pwd.md5())["code"].asInt

    /** Job 3: empty phone/password refused; LOGIN (md5) + token → tokens stored → Main, task cleared. */
    @Test
    fun login() {
        val user = register()
        val login = launch<LoginActivity>()
        // Empty fields are checked in order, phone before password, and each gets its own toast.
        login.click(R.id.login)
        assertEquals("手机号不能为空", lastToast())
        login.type(R.id.userPhone, user.phone)
        login.click(R.id.login)
        assertEquals("密码不能为空", lastToast())
        login.type(R.id.code, "abc12345")
        login.click(R.id.login)
        // Login must start MainActivity with a cleared task. The stored token must then fetch the
        // same phone, and both the user id and a refresh token must be stored.
        assertTrue(started(MainActivity::class.java).clearsTask())
        assertEquals(user.phone, me(token())["phone"].asString)
        assertEquals(user.id, PreferencesUtils.get("user_id", ""))
        assertTrue((PreferencesUtils.get("refresh_token", "") as String).isNotEmpty())
    }

    /** Job 4: a registered phone is refused; SMS code → AddInfo: avatar from the picker, nickname, password → OAUTH_REGISTER → Main. */
    @Test
    fun signUp() {
        val reg = launch<RegisterActivity>()
        reg.type(R.id.userPhone, register().phone)
        reg.click(R.id.tvGetCode)
        waitFor("refusal") { lastToast() == "手机号已经注册" }
        val phone = newPhone()
        reg.type(R.id.userPhone, phone)
        reg.click(R.id.tvGetCode)
        val code = smsCode(phone)
        // Tapped again while the countdown runs: no second code, the first one stays good.
        reg.click(R.id.tvGetCode)
        // Counts the SMSSDK log lines that name this phone, one per code request. The wait is
        // expected to time out, and runCatching swallows that timeout so that the count can be
        // asserted as exactly 1.
        val sent = { ShadowLog.getLogsForTag("SMSSDK").count { phone in it.msg } }
        runCatching { waitFor("a second code", 2_000) { sent() > 1 } }
        assertEquals(1, sent())
        reg.type(R.id.code, code)
        reg.click(R.id.next)
        // AddInfoActivity is built from the intent the register screen started, so it receives
        // that screen's extras.
        val info = Robolectric.buildActivity(AddInfoActivity::class.java, started(AddInfoActivity::class.java)).setup().get()
        picture("a$phone")
        info.click(R.id.ivAvatar)
        val pick = started(ImageGridActivity::class.java)
        val picker = Robolectric.buildActivity(ImageGridActivity::class.java, pick).setup().get()
        // The picker's grid is reached by its position in the layout: the second child of the
        // content root's first child.
        val grid = (picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(1) as GridView
        idle()
        val cell = grid.getChildAt(0)
        // A down and up touch at (5, 5) picks the first cell, which holds the picture created just
        // above.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) cell.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5f, 5f, 0))
        idle()
        // The picker's result is passed back to AddInfo by hand. The avatar uploaded from it later
        // shows as a head_img under uploads/.
        shadowOf(info).receiveResult(pick, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        info.type(R.id.etName, "新人")
        info.type(R.id.pwd, "abc123")
        info.type(R.id.againPwd, "abc123")
        info.click(R.id.infoEnter)
        assertTrue(started(MainActivity::class.java).clearsTask())
        val profile = me(token())
        assertEquals(phone, profile["phone"].asString)
        assertEquals("新人", profile["nickname"].asString)
        assertTrue(profile["head_img"].asString.startsWith("uploads/"))
        assertEquals(100, logIn(phone, "abc123"))
    }

    /** The password rule of sign-up: 6–18 letters and digits, both kinds, the same twice. */
    @Test
    fun passwordRule() {
        val phone = newPhone()
        val info = launch<AddInfoActivity>(Intent(app, AddInfoActivity::class.java).putExtra("user_phone", phone))
        info.click(R.id.ivAvatar)
        // Result 1004 with extra_result_items hands AddInfo a picked picture without running the
        // picker, so only the password fields change below.
        shadowOf(info).receiveResult(nextStarted()!!, 1004, Intent().putExtra("extra_result_items",
                arrayListOf(ImageItem().apply { path = picture("b$phone").path })))
        info.type(R.id.etName, "规则")
        // Each case must be refused and leave the screen open: letters only, digits only, 5
        // characters, 19 characters, an underscore, and a mismatch. Eighteen characters with both
        // kinds then passes.
        for ((pwd, again, toast) in listOf(Triple("abcdef", "abcdef", "密码格式错误"), Triple("123456", "123456", "密码格式错误"),
                Triple("abc12", "abc12", "密码格式错误"), Triple("abc1234567890123456", "abc1234567890123456", "密码格式错误"),
                Triple("abc_123", "abc_123", "密码格式错误"), Triple("abc123", "abc124", "密码不一致"))) {
            info.type(R.id.pwd, pwd)
            info.type(R.id.againPwd, again)
            info.click(R.id.infoEnter)
            assertEquals(pwd, toast, lastToast())
            assertFalse(info.isFinishing)
        }
        info.type(R.id.pwd, "abc123456789012345")
        info.type(R.id.againPwd, "abc123456789012345")
        info.click(R.id.infoEnter)
        started(MainActivity::class.java)
        assertEquals(100, logIn(phone, "abc123456789012345"))
    }

    /** Job 5: an unregistered phone is refused; SMS code + new password twice → success dialog → Login, task cleared. */
    @Test
    fun resetPassword() {
        val user = loggedIn()
        val find = launch<FindPwdActivity>()
        find.type(R.id.userPhone, newPhone())
        find.click(R.id.tvGetCode)
        waitFor("refusal") { lastToast() == "手机号未注册" }
        find.type(R.id.userPhone, user.phone)
        find.click(R.id.tvGetCode)
        find.type(R.id.verCode, smsCode(user.phone))
        find.type(R.id.newPwd, "new123")
        find.type(R.id.enterPwd, "new123")
        find.click(R.id.enter)
        // The success dialog is tagged record. Its finish button leads to Login with the task
        // cleared and the stored token wiped.
        waitFor("success dialog") { find.supportFragmentManager.findFragmentByTag("record") != null }
        find.dialog("record").findViewById<android.view.View>(R.id.tvSuccessFinish).performClick()
        assertTrue(started(LoginActivity::class.java).clearsTask())
        assertEquals("", token())
        assertEquals(100, logIn(user.phone, "new123"))
        assertFalse(logIn(user.phone, "abc12345") == 100)
    }

    /** Job 8: log out in the account settings wipes the credentials and opens Login with the task cleared. */
    @Test
    fun logOut() {
        loggedIn()
        launch<AccountActivity>().click(R.id.tvExit)
        assertTrue(started(LoginActivity::class.java).clearsTask())
        // Each stored credential key must be removed, not just emptied.
        for (key in listOf("access_token", "refresh_token", "user_id")) assertFalse(key, PreferencesUtils.contains(key))
    }
}
