/*
 * Shows a spaced list of items loaded through apiService.getCrashOrWait with type 3 and reloads it
 * on every resume, so changes made in AddOrEditMakeActivity appear when the user returns. It
 * shares that editor with MakeActivity but adds a type extra when launching it. It builds the same
 * white header inside lvTopBg as the other list screens.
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
import com.weldanex.core.util.ScreenUtils
import com.weldanex.core.util.TopSpaceItemDecoration
import com.weldanex.features.notes.adapter.PressingAdapter

class PressingActivity : SuperActivity() {

    /**
     * Attached in onViewCreate and fully replaced on each load, whether the load succeeds or
     * fails.
     */
    private val pressingAdapter = PressingAdapter()

    override fun onViewCreate(savedInstanceState: Bundle?) {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // Added once in onViewCreate, so the top gap sized by ScreenUtils.dp2px from 20 dp is not
        // repeated on each resume.
        recyclerView.addItemDecoration(
            TopSpaceItemDecoration(
                ScreenUtils.dp2px(
                    this,
                    20f
                )
            )
        )
        recyclerView.adapter = pressingAdapter
        findViewById<View>(R.id.addPressing).setOnClickListener {
            // The type extra of 3 matches the type this screen loads in onResume.
            startActivity(
                Intent(
                    this,
                    AddOrEditMakeActivity::class.java
                ).putExtra("type", 3)
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Loads the items of type 3; on error the list is cleared
        apiService.getCrashOrWait(0L, 0L, 3, {
            pressingAdapter.replace(it)
        }, {
            pressingAdapter.replace(arrayListOf())
        })
    }

    override fun onCreateTitle() {
        super.onCreateTitle()
        val lvTopBg = findViewById<LinearLayout>(R.id.lvTopBg)
        lvTopBg.setBackgroundResource(R.mipmap.ic_top_default)
        val view = lvTopBg.inflate(R.layout.title_heart_layout)
        val tvTitle = view.findViewById<TextView>(R.id.heartTitle)
        val tvClose = view.findViewById<TextView>(R.id.heartClose)
        tvTitle.text = "紧急事项"
        tvTitle.setTextColor(Color.WHITE)
        tvClose.setTextColor(Color.WHITE)
        val drawableLeft = resources.getDrawable(R.mipmap.ic_heart_arrow_write)
        tvClose.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
        tvClose.text = "日程"
        tvClose.setOnClickListener { finish() }
        // Attached last, after the title, colours and arrow drawable are set.
        lvTopBg.addView(view)
    }

    override fun layoutId(): Int {
        return R.layout.activity_pressing
    }
}
