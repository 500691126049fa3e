package com.weldanex.features.login

import android.net.ConnectivityManager
import android.view.View
import com.weldanex.R
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.core.util.okhttp.RetrofitRequestBodyUtil
import com.weldanex.features.notes.NotesActivity
import okhttp3.MultipartBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File

class SessionTest : LoginBase() {
    /** Job 6: a stale access token gets a 401; the refresh token is traded (REFRESH) and the call retried (the board's flags arrive). */
    @Test
    fun stayLoggedIn() {
        val user = loggedIn()
        PreferencesUtils.put("access_token", "stale")
        launch<MainActivity>()
        waitFor("retried call") { PreferencesUtils.getHeart("0", true) == false }
        assertNotEquals("stale", token())
        assertNotEquals(user.refresh, PreferencesUtils.get("refresh_token", ""))
        assertEquals(user.phone, me(token())["phone"].asString)
        assertTrue(PreferencesUtils.contains("user_id"))
    }

    /** A refused refresh wipes the stored credentials and opens Login with the task cleared. */
    @Test
    fun refreshRefused() {
        loggedIn()
        PreferencesUtils.put("access_token", "stale")
        PreferencesUtils.put("refresh_token", "gone")
        launch<MainActivity>()
        assertTrue(started(LoginActivity::class.java).clearsTask())
        waitFor("refusal toast") { lastToast() == "登录失效，请重新登录" }
        for (key in listOf("access_token", "refresh_token", "user_id")) assertFalse(key, PreferencesUtils.contains(key))
    }

    /** Job 7: the tabs switch by hide/show; "+" opens Notes when logged in, else Login. */
    @Test
    fun mainTabs() {
        loggedIn()
        val main = launch<MainActivity>()
        val tabs = (1..4).map { main.supportFragmentManager.findFragmentByTag("$it")!! }
        for ((n, id) in listOf(R.id.tvFind, R.id.tvWe, R.id.tvSelf, R.id.tvOneHeart).withIndex()) {
            main.click(id)
            val shown = (n + 1) % 4
            assertEquals(tabs.indices.map { it != shown }, tabs.map { it.isHidden })
            assertEquals(tabs, (1..4).map { main.supportFragmentManager.findFragmentByTag("$it") })
            assertEquals(listOf(R.id.tvOneHeart, R.id.tvFind, R.id.tvWe, R.id.tvSelf).map { it == id },
                    listOf(R.id.tvOneHeart, R.id.tvFind, R.id.tvWe, R.id.tvSelf).map { main.findViewById<View>(it).isSelected })
        }
        main.click(R.id.icAdd)
        assertEquals(NotesActivity::class.java.name, nextStarted()?.component?.className)
        PreferencesUtils.remove("access_token")
        main.click(R.id.icAdd)
        assertEquals(LoginActivity::class.java.name, nextStarted()?.component?.className)
    }

    /** The envelope: another code than 100 → its msg toasted, nothing passed on; 100 without data → next; listed msgs not toasted. */
    @Test
    fun envelope() {
        val user = register()
        val login = launch<LoginActivity>()
        login.type(R.id.userPhone, user.phone)
        login.type(R.id.code, "wrong1")
        login.click(R.id.login)
        waitFor("refusal") { lastToast() == "密码错误" }
        assertEquals("", token())
        var result = ""
        login.apiService.checkPhone(user.phone, { result += "taken" }, { result += "free" })
        waitFor("taken") { result == "taken" }
        login.apiService.checkPhone(newPhone(), { result += " taken" }, { result += " free" })
        waitFor("free") { result == "taken free" }
        assertEquals("密码错误", lastToast())
        assertNull(nextStarted())
    }

    /** Offline: a call fails with "网络连接不可用" into the netError branch; a failed refresh still reports its error. */
    @Test
    fun offline() {
        val api = launch<LoginActivity>().apiService
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        var result = ""
        api.getNewsInfo(0, { result += "data" }, { result += "error" }, { result += "net" })
        waitFor("net error") { result.isNotEmpty() }
        api.refreshToken(refresh_token = "x", client_id = "y", success = { result += " refreshed" }, error = { result += " failed" })
        waitFor("refresh error") { result == "net failed" }
    }

    /** RetrofitRequestBodyUtil: numbers and text as fields, a File and every File of a (read-only) list as image parts. */
    @Test
    fun multipart() {
        val a = File(app.cacheDir, "a.png").apply { writeText("A") }
        val b = File(app.cacheDir, "b.png").apply { writeText("B") }
        val body = RetrofitRequestBodyUtil.getRequestBody(linkedMapOf("n" to 1, "l" to 2L, "s" to "文",
                "head" to a, "pics" to listOf(a, b), "none" to emptyList<File>())) as MultipartBody
        assertEquals(listOf("name=\"n\"  1", "name=\"l\"  2", "name=\"s\"  文", "name=\"head\"; filename=\"a.png\" image/* A",
                "name=\"pics\"; filename=\"a.png\" image/* A", "name=\"pics\"; filename=\"b.png\" image/* B"),
                body.parts().map { p ->
                    p.headers()!!["Content-Disposition"]!!.removePrefix("form-data; ") + " " + (p.body().contentType() ?: "") +
                            " " + Buffer().also { p.body().writeTo(it) }.readUtf8()
                })
    }
}
