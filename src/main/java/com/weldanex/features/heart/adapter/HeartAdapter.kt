/*
 * Shows a list with one fixed header row followed by one row per HeartData. Position 0 is always
 * the header, so each data row sits one position after its index in mData. Each data row shows a
 * title and time and nests a non-scrolling RecyclerView fed with that entry's list.
 */
package com.weldanex.features.heart.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.weldanex.R
import com.weldanex.features.core.result.HeartData

import kotlinx.android.synthetic.main.item_heart_time_layout.view.*

class HeartAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mContext: Context? = null
    private val HEAD_VIEW = 1
    private val ITEM_VIEW = 2
    // Holds data rows only; the header has no entry here.
    private var mData: MutableList<HeartData> = mutableListOf()

    fun replace(data: List<HeartData>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // Position 0 gets the header view type and every other position a data row.
        return if (position == 0) HEAD_VIEW else ITEM_VIEW
    }

    inner class HeadViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mContext = parent.context
        return if (viewType == HEAD_VIEW)
            HeadViewHolder(LayoutInflater.from(mContext).inflate(R.layout.heart_head_view_layout, parent, false))
        else ItemViewHolder(
            LayoutInflater.from(mContext).inflate(R.layout.item_heart_time_layout, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // One extra for the header, so even an empty list shows a single header row.
        return mData.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The header has nothing to bind.
        if (holder is HeadViewHolder) return
        // Shifts back by one for the header, e.g. position 1 reads mData[0].
        val data = mData[position - 1]
        holder.itemView.run {
            tvItemTitle.text = data.title
            tvItemTime.text = data.time
            recyclerView.adapter = HeartItemAdapter(data.list, position)
            // Vertical scrolling is turned off so the nested list does not scroll on its own
            // inside the outer list.
            recyclerView.layoutManager = object : LinearLayoutManager(mContext) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            // Hides the separator on the last row: with 3 entries, positions run from 1 to 3, and
            // position 3 equals mData.size.
            vLine.visibility = if (position == mData.size) View.GONE else View.VISIBLE

        }
    }
}
