/*
 * Shows the list of daily entries and opens AddOrEditDailyActivity to add one. The title adapter
 * is bound to the list adapter and its RecyclerView, and it is the only adapter handed fetched
 * data. Every onResume calls getNote(0, 0, 1) and passes the result to replease. Returning from
 * the add or edit screen, which closes itself after saving or deleting, therefore reloads the
 * list. The default top bar is hidden in favor of lTitle's views under a status-bar spacer.
 */
package com.weldanex.features.notes

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.weldanex.R
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.ScreenUtils
import com.weldanex.core.util.TopSpaceItemDecoration
import com.weldanex.core.util.UltimateBarUtils
import com.weldanex.features.notes.adapter.DailyAdapter
import com.weldanex.features.notes.adapter.DailyTitleAdapter
import kotlinx.android.synthetic.main.activity_daily.*
import kotlinx.android.synthetic.main.activity_super.*

class DailyActivity : SuperActivity() {

    // Created along with the activity, so onViewCreate, getDaily and the add click all share this
    // one instance.
    private val dailyTitleAdapter = DailyTitleAdapter()

    // The status bar space comes from vStatusBar, which onCreateTitle sizes to the status bar
    // height.
    override var addStatusBar = false

    override fun onViewCreate(savedInstanceState: Bundle?) {
        recyclerTitle.adapter = dailyTitleAdapter
        // Puts 20dp of top spacing on the list items.
        recyclerView.addItemDecoration(TopSpaceItemDecoration(ScreenUtils.dp2px(this, 20f)))
        val dailyAdapter = DailyAdapter()
        recyclerView.adapter = dailyAdapter
        // dailyAdapter gets no data here. Only the title adapter is fed, and it is given the list
        // adapter and the RecyclerView.
        dailyTitleAdapter.bind(dailyAdapter, recyclerView)

    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, not only the first, so changes made in the add or edit screen
        // show up.
        getDaily()
    }

    private fun getDaily() {
        apiService.getNote(0, 0, 1) {
            dailyTitleAdapter.replease(it)
        }
    }

    override fun onCreateTitle() {
        super.onCreateTitle()
        // Hides the shared top bar. The title texts, colors and back arrow are set on lTitle's own
        // views below.
        lvTopBg.visibility = View.GONE
        vStatusBar.visibility = View.VISIBLE
        vStatusBar.layoutParams.height = UltimateBarUtils.getStatusBarHeight(this)

        val close = lTitle.findViewById<TextView>(R.id.heartClose)
        close.setTextColor(Color.WHITE)
        close.setCompoundDrawablesWithIntrinsicBounds(
            resources.getDrawable(R.mipmap.ic_heart_arrow_write),
            null,
            null,
            null
        )
        close.text = "日程"
        val heartTitle = lTitle.findViewById<TextView>(R.id.heartTitle)
        heartTitle.text = "日常事项"
        heartTitle.setTextColor(Color.WHITE)

        close.setOnClickListener {
            finish()
        }
        // The new entry opens for the weekday currently held by dailyTitleAdapter.getDay(), which
        // always arrives as the "day" extra.
        addDaily.setOnClickListener {
            startActivity(
                Intent(
                    this@DailyActivity,
                    AddOrEditDailyActivity::class.java
                ).putExtra("day", dailyTitleAdapter.getDay())
            )
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_daily
    }
}
