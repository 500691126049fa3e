/*
 * Drives the two pages of MainActivity's Find tab, news and relax, to check list paging, opening
 * an item and recovery after the network drops. Each test gets a page's root view through the
 * FindWeBaseTest helpers and waits, with the clock running, until the first page of rows is bound.
 * It then uses pull to run one load-more or refresh and let the layout settle before counting
 * rows. Opening a row is checked through the next started intent, which must target NewsActivity
 * and carry the item's url.
 */
package com.weldanex.features.find

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.weldanex.R
import com.weldanex.features.other.NewsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Find tab: news and relax reading, paged 10 a page by the server stand-in (12 of each). */
class FindTest : FindWeBaseTest() {
    /**
     * Clicks the laid-out row and returns the "url" extra of the screen it started. The result is
     * null when nothing started or the started screen is not NewsActivity. nextStarted takes the
     * intent off the queue, so each call sees only the start caused by this click.
     */
    private fun View.open(row: Int): String? {
        row(row).performClick()
        return nextStarted()?.takeIf { it.component?.className == NewsActivity::class.java.name }?.getStringExtra("url")
    }

    @Test
    fun newsPagesRefreshAndOpen() {
        val news = main(R.id.tvFind).page<NewsFragment>()
        waitClock("first news page") { news.rows() == 10 }
        val refresh = news.findViewById<SmartRefreshLayout>(R.id.refreshLayoutR)
        pull(refresh) { autoLoadMore() }
        assertEquals(12, news.rows())
        pull(refresh) { autoLoadMore() }  // past the end: nothing added, nothing repeated
        assertEquals(12, news.rows())
        // A refresh drops the loaded second page, so the count goes back from 12 to the first 10.
        pull(refresh) { autoRefresh() }
        assertEquals(10, news.rows())
        assertEquals("content/article/1", news.open(0))
    }

    @Test
    fun relaxGridPagesAndOpens() {
        val main = main(R.id.tvFind)
        // Index 1 of the ViewPager is the relax page; page<RelaxFragment> then finds it among the
        // activity's fragments.
        main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager).currentItem = 1
        val relax = main.page<RelaxFragment>()
        waitClock("first relax page") { relax.rows() == 10 }
        pull(relax.findViewById(R.id.refreshLayoutR)) { autoLoadMore() }
        assertEquals(12, relax.rows())
        // Row 11 is the last of the 12 loaded items, so it can only be reached after the
        // load-more.
        assertEquals("content/article/112", relax.open(11))
    }

    /** Offline, a failed "load more" shows the no-network panel; back online, 重新加载 brings the first page back. */
    @Test
    fun noNetworkShowsRetryThatRecovers() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Kept so the same network can be restored once the offline step is done.
        val network = cm.activeNetworkInfo
        val main = main(R.id.tvFind)
        // The same offline-then-retry cycle runs on both tabs, 0 news and 1 relax, each waiting
        // for its own first page first.
        for (tab in 0..1) {
            main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager).currentItem = tab
            val page = if (tab == 0) main.page<NewsFragment>() else main.page<RelaxFragment>()
            val error = page.findViewById<View>(R.id.lNetError)
            waitClock("first page") { page.rows() == 10 }
            shadowOf(cm).setActiveNetworkInfo(null)
            pull(page.findViewById(R.id.refreshLayoutR)) { autoLoadMore() }
            waitClock("no-network panel") { error.visibility == View.VISIBLE }
            assertEquals("当前网络不可用，请检查你的网络设备", page.findViewById<TextView>(R.id.errorMessage).text.toString())
            shadowOf(cm).setActiveNetworkInfo(network)
            // Taps the panel's retry view; the wait needs both the first 10 rows back and the
            // panel hidden again.
            page.findViewById<View>(R.id.refresh).performClick()
            waitClock("list back after retry") { page.rows() == 10 && error.visibility == View.GONE }
        }
    }
}
