/*
 * Lists TodayDaily entries as rows of time and content, refilled in full through replace(). A tap
 * on a row passes the entry to the one consumer set through setOnClickListener when the entry is
 * marked as temporary; any other entry shows a toast instead.
 */
package com.weldanex.features.heart.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.functional.Consumer
import com.weldanex.core.util.toast.ToastUtils
import com.weldanex.features.core.result.TodayDaily

class PlanAdapter : RecyclerView.Adapter<PlanAdapter.ViewHolder>() {
    /**
     * Holds a single consumer, so a later setOnClickListener call replaces the earlier one, and
     * taps on temporary entries do nothing until one is set.
     */
    private var mConsumer: Consumer<TodayDaily>? = null
    private var mData: MutableList<TodayDaily> = ArrayList()
    /**
     * Clears and refills the adapter's own list from data, so later changes to the caller's list
     * are not seen until the next replace; an empty list leaves no rows.
     */
    fun replace(data: List<TodayDaily>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent inflate R.layout.item_daily_content_layout)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val daily = mData[position]
        holder.itemView.findViewById<TextView>(R.id.tvTime).text = daily.time_string
        holder.itemView.findViewById<TextView>(R.id.tvContent).text = daily.content
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        init {
            item.setOnClickListener {
                // Reads the item at tap time by its adapter position, so the row that is tapped now
                // is the one used; right after replace() it has none yet and the tap is ignored.
                val daily = mData.getOrNull(adapterPosition) ?: return@setOnClickListener
                // Only is_temp equal to 1 reaches the consumer; 0 or any other value shows the
                // toast.
                if (daily.is_temp == 1) {
                    if (mConsumer != null) mConsumer!!.accept(daily)
                } else {
                    ToastUtils.show("日常待办请去日程编辑")
                }
            }
        }
    }

    fun setOnClickListener(consumer: Consumer<TodayDaily>) {
        mConsumer = consumer
    }

}
