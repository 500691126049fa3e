package com.weldanex.features.find

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.weldanex.AppTest
import com.weldanex.R
import com.weldanex.features.login.MainActivity

/** Helpers of the find/we tests: tabs of MainActivity, list rows, follows. */
abstract class FindWeBaseTest : AppTest() {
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
