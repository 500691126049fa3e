/*
 * Shows a list of TodayDaily entries in item_plan_today_layout rows, in one of two display modes
 * fixed by mType at construction. replace swaps the whole backing list and redraws every row, so
 * callers pass a complete list rather than single changes. Binding reads the entry at the
 * position, picks the title field by mode, and marks overdue entries.
 */
package com.weldanex.features.heart.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.features.core.result.TodayDaily

import kotlinx.android.synthetic.main.item_plan_today_layout.view.*

class AddPlanAdapter(private var mType: Int) :
    RecyclerView.Adapter<AddPlanAdapter.ViewHolder>() {
    private val mData = ArrayList<TodayDaily>()
    fun replace(data: List<TodayDaily>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_plan_today_layout))


    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mData[position]
        with(holder.itemView) {
            tvTitle.text = if (mType == 0) data.time_string else data.content
            // With mType 0 the title shows time_string and the content line is shown below it;
            // otherwise the title already shows the content and the line is hidden.
            tvContent.visibility = if (mType == 0) View.VISIBLE else View.GONE
            tvContent.text = data.content
            // The overdue marker appears only when overdue is neither null nor empty, and is
            // hidden again on rebind so a recycled row does not keep it.
            tvOld.visibility = if (data.overdue.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item)
}
