/*
 * Shows the notes for one date passed in the intent. It builds a custom title bar and loads that
 * day's entries through apiService into a CensorAdapter. Each row can delete its entry on the
 * server and is then removed from the list.
 */
package com.weldanex.features.self

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.functional.BiConsumer
import com.weldanex.core.platform.SuperActivity
import com.weldanex.features.heart.adapter.CensorAdapter
import kotlinx.android.synthetic.main.activity_one_day_notes.*
import kotlinx.android.synthetic.main.activity_super.*

/**
 * 某一天的笔记
 * */
class OneDayNotesActivity : SuperActivity() {

    override fun layoutId(): Int = R.layout.activity_one_day_notes
    override fun onViewCreate(savedInstanceState: Bundle?) {
        initTitle()
        // The "date" extra is required, because the !! on it below throws if it is missing.
        val date = intent.getStringExtra("date")
        tvDate.text = date
        val adapter = CensorAdapter()
        recyclerView.adapter = adapter
        apiService.getCircleFromDate(date!!, this) { adapter.replease(it) }

        // The listener receives the entry id for the server call and the row's adapter position.
        // The row is removed in deleteCircle's callback, not before the call.
        adapter.setDeleteListener(object : BiConsumer<Int, Int> {
            override fun accept(id: Int, position: Int) {
                apiService.deleteCircle(id) { adapter.remove(position) }
            }
        })
    }

    // Inflates the default title layout into lvTopBg, hides its right button and makes cancel
    // close this screen.
    private fun initTitle() {
        lvTopBg.setBackgroundResource(R.mipmap.ic_top_default)
        val view = lvTopBg.inflate(R.layout.title_default_layout)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "生命足迹"
        val btRight = view.findViewById<TextView>(R.id.btRight)
        btRight.visibility = View.GONE
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener { finish() }
        lvTopBg.addView(view)
    }
}
