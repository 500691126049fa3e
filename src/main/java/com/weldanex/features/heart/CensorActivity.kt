/*
 * Shows circle entries from apiService in a CensorAdapter, inflated into the content frame that
 * JournalActivity supplies. Data loads once during setup and again each time the refresh view is
 * tapped, and each load replaces all rows.
 */
package com.weldanex.features.heart

import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.util.ScreenUtils
import com.weldanex.core.util.TopSpaceItemDecoration
import com.weldanex.features.core.widget.ShadowLayout
import com.weldanex.features.heart.adapter.CensorAdapter

class CensorActivity : JournalActivity() {
    override fun addView(content: FrameLayout) {
        content.addView(content.inflate(R.layout.activity_censor))
        val adapter = CensorAdapter()
        getData(adapter)
        // The row is removed only in the server call's success callback, at the position captured
        // when delete was tapped.
        adapter.setDeleteListener { id, position -> apiService.deleteCircle(id) { adapter.remove(position) } }
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(TopSpaceItemDecoration(ScreenUtils.dp2px(this, 20F)))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        findViewById<ShadowLayout>(R.id.refresh).setOnClickListener { getData(adapter) }
    }

    private fun getData(adapter: CensorAdapter) = apiService
        .getCircle( 0, 1, 1, { adapter.replease(it) }, { }, {})

}
