package com.weldanex.features.find

import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.weldanex.AppTest
import com.weldanex.R
import com.weldanex.features.login.MainActivity
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Helpers of the find/we tests: tabs of MainActivity, pulls of the refresh layouts, list rows, follows. */
abstract class FindWeBaseTest : AppTest() {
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

    /** MainActivity with the tab [tab] (R.id.tvFind, R.id.tvWe) chosen. */
    fun main(tab: Int): MainActivity = launch<MainActivity>().apply { findViewById<View>(tab).performClick(); idle() }

    inline fun <reified F : Fragment> MainActivity.page(): View =
            supportFragmentManager.fragments.first { it is F }.requireView()

    fun View.list(id: Int) = findViewById<RecyclerView>(id)
    fun View.rows(id: Int = R.id.recyclerView) = list(id).adapter!!.itemCount

    /** The laid-out view of row [row] of the list [id]. */
    fun View.row(row: Int, id: Int = R.id.recyclerView): View {
        val list = list(id)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
        list.layout(0, 0, 1080, 8000)
        return list.findViewHolderForAdapterPosition(row)!!.itemView
    }

    /** [a] invites, [b] accepts the code: a now follows b. */
    fun follow(a: User, b: User, initiator: String = "", recipient: String = "") {
        val url = api("api/friends/createinvitecode", "initiator" to initiator, "recipient" to recipient, token = a.token)["extends"].asJsonObject["url"].asString
        api("api/friends/addfriendsbycode", "accept_code" to url.substringAfter("code="), token = b.token)
    }
}
