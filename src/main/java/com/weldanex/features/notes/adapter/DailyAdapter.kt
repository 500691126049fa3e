/*
 * Shows one row per Dailys group, each with a nested list of that group's entries drawn by
 * DailyItemAdapter. setData swaps the backing list and redraws every row. onBindViewHolder gives
 * each row's inner RecyclerView a new adapter built from the group's daily entries and its period.
 */
package com.weldanex.features.notes.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.features.core.result.Dailys
import kotlinx.android.synthetic.main.item_daily_layout.view.*

class DailyAdapter : RecyclerView.Adapter<DailyAdapter.ViewHolder>() {

    private var mData: MutableList<Dailys> = ArrayList()

    // Keeps the caller's list itself, not a copy, so later changes to that list appear only after
    // another notify.
    fun setData(data: MutableList<Dailys>) {
        mData = data
        this.notifyDataSetChanged()
    }

    private var mContext: Context? = null

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        return ViewHolder(parent.inflate(R.layout.item_daily_layout))
    }

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = mData[position]
        holder.itemView.recycler.layoutManager =
            object : LinearLayoutManager(mContext) {
                override fun canScrollVertically(): Boolean = false
            }
        holder.itemView.recycler.adapter = DailyItemAdapter(item.daily, item.period)
    }
}
