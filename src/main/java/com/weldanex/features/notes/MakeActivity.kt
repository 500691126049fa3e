/*
 * Shows a list of items in a RecyclerView and reloads it from apiService every time the screen
 * resumes, so entries added through AddOrEditMakeActivity appear when the user comes back.
 * onViewCreate wires up the list and the add button. onCreateTitle builds the white header inside
 * lvTopBg, and layoutId supplies activity_make to SuperActivity.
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
import com.weldanex.features.notes.adapter.MakeAdapter

class MakeActivity : SuperActivity() {
    /**
     * Shared by onViewCreate, which attaches it to the list, and onResume, which replaces its
     * whole content on each load.
     */
    val adapter = MakeAdapter()

    override fun onViewCreate(savedInstanceState: Bundle?) {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // The top gap is the pixel value ScreenUtils.dp2px returns for 20 dp; adding it once here
        // rather than on resume keeps it from stacking.
        recyclerView.addItemDecoration(
            TopSpaceItemDecoration(
                ScreenUtils.dp2px(
                    this,
                    20f
                )
            )
        )
        recyclerView.adapter = adapter
        findViewById<View>(R.id.addMake).setOnClickListener {
            // Starts the editor with no type extra, whereas PressingActivity passes type 3.
            startActivity(Intent(this, AddOrEditMakeActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        // Loads the items of type 2; on error the list is cleared
        apiService.getCrashOrWait(0L, 0L, 2, {
            adapter.replace(it)
        }, {
            adapter.replace(arrayListOf())
        })
    }

    override fun onCreateTitle() {
        super.onCreateTitle()
        val lvTopBg = findViewById<LinearLayout>(R.id.lvTopBg)
        lvTopBg.setBackgroundResource(R.mipmap.ic_top_default)
        val view = lvTopBg.inflate(R.layout.title_heart_layout)
        val tvTitle = view.findViewById<TextView>(R.id.heartTitle)
        val tvClose = view.findViewById<TextView>(R.id.heartClose)
        tvTitle.text = "待办事项"
        tvTitle.setTextColor(Color.WHITE)
        tvClose.setTextColor(Color.WHITE)
        val drawableLeft = resources.getDrawable(R.mipmap.ic_heart_arrow_write)
        tvClose.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null)
        tvClose.text = "日程"
        // The close label only closes this screen.
        tvClose.setOnClickListener { finish() }
        // The header is attached only after its texts, colours and left arrow drawable are set.
        lvTopBg.addView(view)
    }

    override fun layoutId(): Int {
        return R.layout.activity_make
    }
}
