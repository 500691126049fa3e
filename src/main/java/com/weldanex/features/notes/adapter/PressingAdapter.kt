/*
 * Shows one row per day group, with the date as year.month.day, its weekday and a nested list of
 * that day's entries drawn by PressingItemAdapter. Data enters only through replace, which swaps
 * the whole list and redraws every row. The context captured when rows are created is reused when
 * binding, so creation must come before binding.
 */
package com.weldanex.features.notes.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.util.DateUtils
import com.weldanex.features.core.result.PressingOrWaitResult
import kotlinx.android.synthetic.main.item_pressing_layout.view.*

class PressingAdapter : RecyclerView.Adapter<PressingAdapter.ViewHolder>() {
    // Null until the first onCreateViewHolder call, which sets it from the parent.
    private var mContext: Context? = null
    private val mData: MutableList<PressingOrWaitResult> = ArrayList()

    fun replace(data: List<PressingOrWaitResult>) {
        // Clearing first means an empty argument leaves the adapter with no rows.
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        return ViewHolder(parent.inflate(R.layout.item_pressing_layout))
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val result = mData[position]
        holder.itemView.apply {
            // A fresh non-scrolling manager is set on each bind so that vertical scrolling stays
            // with the outer list.
            recycler.layoutManager = object : LinearLayoutManager(mContext) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            // date is in seconds, so multiplying by 1000L gives milliseconds in Long arithmetic;
            // for example, 86400 becomes 86400000.
            tvYear.text = DateUtils.getTimeString(result.date * 1000L, "yyyy.MM.dd")
            tvWeek.text = DateUtils.getWeek(result.date * 1000L)
            recycler.adapter = PressingItemAdapter(result.dailys)
        }

    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item)
}
