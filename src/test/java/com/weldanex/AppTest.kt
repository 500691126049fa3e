package com.weldanex

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.weldanex.core.extension.md5
import com.weldanex.core.util.PreferencesUtils
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.concurrent.atomic.AtomicLong

/** Base of the app's tests: the server stand-in runs in-process, the app is created from the manifest. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        private val phones = AtomicLong(java.util.Random().nextInt(100_000_000).toLong())
        private val http = OkHttpClient()

        /** Before each test: a test JVM beside this one may have served the stand-in and gone since. */
        fun startServer() {
            try {
                server.Server.start()
            } catch (e: IllegalStateException) {
                // another test JVM on this machine already serves the same stand-in
                if (e.cause !is java.net.BindException) throw e
            }
        }

        /** A fresh 11-digit phone number, unknown to the server. */
        fun newPhone() = "139" + String.format("%08d", phones.incrementAndGet() % 100_000_000L)

        /** POSTs a form straight to the server stand-in and returns its envelope. */
        fun api(path: String, vararg form: Pair<String, Any>, token: String? = null): JsonObject {
            val body = FormBody.Builder().apply { form.forEach { add(it.first, it.second.toString()) } }.build()
            val request = Request.Builder().url("http://127.0.0.1:8966/$path").post(body)
            token?.let { request.header("Authorization", "Bearer $it") }
            http.newCall(request.build()).execute().use { return JsonParser().parse(it.body()!!.string()).asJsonObject }
        }
    }

    val app: OneHeart get() = RuntimeEnvironment.getApplication() as OneHeart

    /** A registered user (password md5 of "abc12345"). */
    data class User(val id: String, val phone: String, val token: String, val refresh: String)

    @Before
    fun setUp() {
        startServer()
        grantStorage()
    }

    private fun grantStorage() = shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    fun register(phone: String = newPhone(), nickname: String = "nick$phone"): User {
        val md5 = "abc12345".md5()
        val id = api("Api/Login/register", "phone" to phone, "passwd" to md5, "nickname" to nickname)["extends"].asString
        val t = api("Api/Login/doLogin", "phone" to phone, "passwd" to md5)["extends"].asJsonObject
        return User(id, phone, t["access_token"].asString, t["refresh_token"].asString)
    }

    /** Registers a user and stores its credentials the way the login screen does. */
    fun loggedIn(phone: String = newPhone()): User = register(phone).also {
        PreferencesUtils.put("user_phone", it.phone)
        PreferencesUtils.put("access_token", it.token)
        PreferencesUtils.put("refresh_token", it.refresh)
        PreferencesUtils.put("user_id", it.id)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds: network answers arrive on other threads. */
    fun waitFor(what: String, timeoutMs: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** Waits with the clock running: the refresh layouts animate and finish after delays. */
    fun waitClock(what: String, ms: Long = 10_000, done: () -> Boolean) =
            waitFor(what, ms) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); done() }

    /** Runs one pull (refresh or load more) of [layout] and waits till it has settled again. */
    fun pull(layout: SmartRefreshLayout, start: SmartRefreshLayout.() -> Boolean) {
        waitClock("idle layout") { layout.state == RefreshState.None }
        var busy = false
        layout.start()
        waitClock("pull done") { busy = busy || layout.state != RefreshState.None; busy && layout.state == RefreshState.None }
    }

    inline fun <reified T : Activity> launch(intent: Intent? = null): T =
            Robolectric.buildActivity(T::class.java, intent ?: Intent(RuntimeEnvironment.getApplication(), T::class.java)).setup().get()

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    fun lastToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Every text shown under [view], in order. */
    fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }.filter { it.isNotBlank() }
}
