/*
 * Robolectric tests for the location picker and the in-app web page. The picker tests grant
 * location permissions through the shadow application and set a GPS fix through the shadow
 * LocationManager. They then launch LocationActivity and poll the list rows with waitClock until
 * the expected places appear, and finally check the result the picker finishes with. The web test
 * opens NewsActivity with a "url" extra and reads the address its WebView last loaded. It closes
 * the page and fetches that address over HTTP with OkHttp, expecting status 200 and known text in
 * the body.
 */
package com.weldanex.features.other

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.weldanex.R
import com.weldanex.core.util.Constant
import com.weldanex.features.find.FindWeBaseTest
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The place picker on the map stand-in and the web page on the web view stand-in. */
class OtherTest : FindWeBaseTest() {
    /**
     * Fine and coarse location are granted together, and the refusal test passes the same pair to
     * onRequestPermissionsResult.
     */
    private val locationPerms = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /** GPS on, the device's last fix in the centre of the stand-in's places. */
    private fun gpsFix() {
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // The GPS provider is enabled before the location is simulated, and the fix is stamped
        // with the current time.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 39.9087; longitude = 116.3975; time = System.currentTimeMillis()
        })
    }

    /**
     * Reads the tvName text of row number row in the lRecycleView list found under this view.
     */
    private fun View.name(row: Int) = row(row, R.id.lRecycleView).findViewById<TextView>(R.id.tvName).text.toString()

    @Test
    fun pickAPlaceNearTheFix() {
        // Permissions are granted before launch, so the picker starts with them already in place.
        shadowOf(app).grantPermissions(*locationPerms)
        gpsFix()
        val picker = launch<LocationActivity>()
        val root = picker.window.decorView
        // Waiting for more than one row means the fix has been used; the first row is the city
        // name, which is checked next.
        waitClock("nearby places") { root.rows(R.id.lRecycleView) > 1 }
        assertEquals("北京市", root.name(0))
        picker.findViewById<View>(R.id.tvSearch).performClick()
        // Typing into etSearch runs the search, and the filtered list must then shrink to exactly
        // one row.
        picker.findViewById<EditText>(R.id.etSearch).setText("图书馆")
        waitClock("search result") { root.rows(R.id.lRecycleView) == 1 }
        assertEquals("市民图书馆", root.name(0))
        // Tapping the only result finishes the picker with result code 101 and the place name in
        // the "address" extra.
        root.row(0, R.id.lRecycleView).performClick()
        assertTrue(picker.isFinishing)
        assertEquals(101, shadowOf(picker).resultCode)
        assertEquals("市民图书馆", shadowOf(picker).resultIntent.getStringExtra("address"))
    }

    /** Typing a search before the first fix has come sends nothing; once it is in, the search finds the place. */
    @Test
    fun searchBeforeTheFix() {
        shadowOf(app).grantPermissions(*locationPerms)
        gpsFix()
        // Only create() runs here, so the search below is typed before start and resume, while no
        // fix has been used yet.
        val controller = Robolectric.buildActivity(LocationActivity::class.java).create()
        val picker = controller.get()
        picker.findViewById<View>(R.id.tvSearch).performClick()
        picker.findViewById<EditText>(R.id.etSearch).setText("图书")
        controller.start().resume().visible()
        idle()  // the fix and the nearby places
        val root = picker.window.decorView
        // After idle() the fix is in, so typing a longer query runs the search again, and this
        // time it finds the place.
        picker.findViewById<EditText>(R.id.etSearch).setText("图书馆")
        waitClock("search result") { root.rows(R.id.lRecycleView) == 1 }
        assertEquals("市民图书馆", root.name(0))
    }

    /** Location refused for good opens the app's settings; granted there, back on the picker the nearby places load. */
    @Test
    fun locationGrantedInSettings() {
        // No permissions are granted, so the launch leaves location ungranted.
        gpsFix()
        val picker = launch<LocationActivity>()
        // Both results are -1, which is PackageManager.PERMISSION_DENIED, so both permissions are
        // reported as refused.
        picker.onRequestPermissionsResult(Constant.REQ_GET_LOCATION_PER, locationPerms, intArrayOf(-1, -1))
        // The intent started for the settings screen; the !! fails the test if nothing was
        // started.
        val settings = nextStarted()!!
        shadowOf(app).grantPermissions(*locationPerms)
        // Permissions are granted first and RESULT_OK is then delivered for that intent, as if the
        // user came back from settings.
        shadowOf(picker).receiveResult(settings, Activity.RESULT_OK, null)
        val root = picker.window.decorView
        waitClock("nearby places") { root.rows(R.id.lRecycleView) > 1 }
        assertEquals("北京市", root.name(0))
    }

    /**
     * A blocking request made on the test thread; it returns the status code and the body text,
     * and use closes the response.
     */
    private fun get(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.code() to it.body()!!.string() }

    private fun webPage(url: String): String {
        val page = launch<NewsActivity>(Intent(app, NewsActivity::class.java).putExtra("url", url))
        // A depth-first search for the first WebView at or under v, so mWebView may be the WebView
        // itself or a container holding it.
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        // The shadow records the address the activity built from the "url" extra; that address is
        // fetched below.
        val loaded = shadowOf(find(page.findViewById(R.id.mWebView))!!).lastLoadedUrl
        page.findViewById<View>(R.id.close).performClick()
        assertTrue(page.isFinishing)
        val (code, html) = get(loaded)
        // The loaded address is the assertion message, so a failure names the page that did not
        // load.
        assertEquals(loaded, 200, code)
        return html
    }

    @Test
    fun webPagesLoadFromTheServer() {
        // Each relative path must lead to a page containing its expected heading or text.
        assertTrue(webPage("agreement").contains("隐私条款"))
        assertTrue(webPage("protocol").contains("用户协议"))
        assertTrue(webPage("content/article/1").contains("<h2>"))
    }
}
