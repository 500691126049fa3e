package com.weldanex.features.other

import android.Manifest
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
import com.weldanex.features.find.FindWeBaseTest
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The place picker on the map stand-in and the web page on the web view stand-in. */
class OtherTest : FindWeBaseTest() {
    @Test
    fun pickAPlaceNearTheFix() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 39.9087; longitude = 116.3975; time = System.currentTimeMillis()
        })
        val picker = launch<LocationActivity>()
        val root = picker.window.decorView
        fun name(row: Int) = root.row(row, R.id.lRecycleView).findViewById<TextView>(R.id.tvName).text.toString()
        waitClock("nearby places") { root.rows(R.id.lRecycleView) > 1 }
        assertEquals("北京市", name(0))
        picker.findViewById<View>(R.id.tvSearch).performClick()
        picker.findViewById<EditText>(R.id.etSearch).setText("图书馆")
        waitClock("search result") { root.rows(R.id.lRecycleView) == 1 }
        assertEquals("市民图书馆", name(0))
        root.row(0, R.id.lRecycleView).performClick()
        assertTrue(picker.isFinishing)
        assertEquals(101, shadowOf(picker).resultCode)
        assertEquals("市民图书馆", shadowOf(picker).resultIntent.getStringExtra("address"))
    }

    private fun get(url: String) = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.code() to it.body()!!.string() }

    private fun webPage(url: String): String {
        val page = launch<NewsActivity>(Intent(app, NewsActivity::class.java).putExtra("url", url))
        fun find(v: View): WebView? = v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        val loaded = shadowOf(find(page.findViewById(R.id.mWebView))!!).lastLoadedUrl
        page.findViewById<View>(R.id.close).performClick()
        assertTrue(page.isFinishing)
        val (code, html) = get(loaded)
        assertEquals(loaded, 200, code)
        return html
    }

    @Test
    fun webPagesLoadFromTheServer() {
        assertTrue(webPage("agreement").contains("隐私条款"))
        assertTrue(webPage("protocol").contains("用户协议"))
        assertTrue(webPage("content/article/1").contains("<h2>"))
    }
}
