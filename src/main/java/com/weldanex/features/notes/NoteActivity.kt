/*
 * Lists entries from apiService.getSuiXin in a RecyclerView and reloads them on every resume, so a
 * note written in AddNoteActivity shows once the user returns. The header built in onCreateTitle
 * matches the other list screens, with a white title and a close label that finishes the activity.
 */
package com.weldanex.features.notes

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.platform.SuperActivity
import com.weldanex.features.notes.adapter.NoteAdapter

class NoteActivity : SuperActivity() {
    private val noteAdapter = NoteAdapter()


    override fun onViewCreate(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.recyclerView).adapter = noteAdapter
        findViewById<View>(R.id.addNote).setOnClickListener { startActivity(Intent(this, AddNoteActivity::class.java)) }
    }

    override fun onResume() {
        super.onResume()
        apiService.getSuiXin {
            // A null result becomes an empty list, so the adapter is cleared instead of keeping
            // the previous entries.
            noteAdapter.replace(it ?: arrayListOf())
        }
    }

    override fun onCreateTitle() {
        super.onCreateTitle()
        val lvTopBg = findViewById<LinearLayout>(R.id.lvTopBg)
        lvTopBg.setBackgroundResource(R.mipmap.ic_top_default)
        val view = lvTopBg.inflate(R.layout.title_heart_layout)
        val tvTitle = view.findViewById<TextView>(R.id.heartTitle)
        val tvClose = view.findViewById<TextView>(R.id.heartClose)
        tvTitle.text = "随心涂鸦"
        tvTitle.setTextColor(Color.WHITE)
        tvClose.setTextColor(Color.WHITE)
        // Placed on the left of the close label at its intrinsic size, before the header is added
        // to lvTopBg.
        val drawableLeft = resources.getDrawable(R.mipmap.ic_heart_arrow_write)
        tvClose.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
        tvClose.text = "日程"
        tvClose.setOnClickListener { finish() }
        lvTopBg.addView(view)
    }

    override fun layoutId() = R.layout.activity_note
}
