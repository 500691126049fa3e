package com.weldanex.features.heart

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.weldanex.AppTest
import com.weldanex.R
import com.weldanex.core.util.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/** Helpers of the heart tab's tests: a logged-in user, the server's view of today, the pickers. */
abstract class HeartTest : AppTest() {
    lateinit var user: User

    @Before
    fun logIn() {
        user = loggedIn()
        // every sound (the day's song, the alarm tone) plays for a second
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    inline fun <reified T : Activity> open(type: Int? = null): T =
            launch(Intent(app, T::class.java).apply { type?.let { putExtra("type", it) } })

    /** Today's own posts on the server, newest first. */
    fun posts(): JsonArray = api("api/circle/getCircle", "page" to 0, "is_own" to 1, "is_today" to 1, token = user.token)["extends"].asJsonArray

    fun last(): JsonObject = posts()[0].asJsonObject

    /** The board's flags as the server now gives them. */
    fun flags(): List<Int> = api("api/index/getindexarray", token = user.token)["extends"].asJsonArray.map { it.asInt }

    /** Taps [where] and answers the place picker it opened with [name]. */
    fun pickPlace(a: Activity, where: View, name: String) {
        where.performClick()
        val picker = nextStarted()!!
        assertEquals("com.weldanex.features.other.LocationActivity", picker.component!!.className)
        shadowOf(a).receiveResult(picker, 101, Intent().putExtra("address", name))
        idle()
    }

    fun dialog(a: FragmentActivity, tag: String): DialogFragment? =
            (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.takeIf { it.isAdded }

    /** Taps the privacy toggle [tvOpen] and confirms "private" in its dialog. */
    fun goPrivate(a: FragmentActivity, tvOpen: TextView) {
        tvOpen.performClick()
        idle()
        val onlyMe = dialog(a, "hide")!!.requireView().findViewById<TextView>(R.id.tvEnter)
        assertEquals("仅自己可见", onlyMe.text.toString())
        onlyMe.performClick()
        idle()
        assertEquals("隐私", tvOpen.text.toString())
    }

    /** Waits for the "mark done" dialog [tag] and checks the flag [key] here and on the server. */
    fun marked(a: FragmentActivity, key: Int, tag: String = "addCircle") {
        waitFor("the mark") { dialog(a, tag) != null }
        assertEquals(true, PreferencesUtils.getHeart(key.toString(), false))
        assertEquals(1, flags()[key])
    }

    /** Answers the gallery opened by [tile] with one picture file. */
    fun pickPicture(a: Activity, tile: View) {
        tile.performClick()
        val f = java.io.File(app.cacheDir, "p${System.nanoTime()}.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(a).receiveResult(nextStarted()!!, com.lzy.imagepicker.ImagePicker.RESULT_CODE_ITEMS,
                Intent().putExtra(com.lzy.imagepicker.ImagePicker.EXTRA_RESULT_ITEMS, arrayListOf(com.lzy.imagepicker.bean.ImageItem().apply { path = f.path })))
        idle()
    }

    fun <T : View> find(v: View, cls: Class<T>): T? = when {
        cls.isInstance(v) -> cls.cast(v)
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it), cls) }.firstOrNull()
        else -> null
    }
}
