/*
 * Lists date groups, each showing its date as yyyy.MM.dd, a weekday string from DateUtils.getWeek
 * and a nested list of its entries drawn by MakeItemAdapter. replace copies the given items into
 * the adapter's own list and redraws all rows.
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
import kotlinx.android.synthetic.main.item_make_layout.view.*

class MakeAdapter : RecyclerView.Adapter<MakeAdapter.ViewHolder>() {

    private val mData: MutableList<PressingOrWaitResult> = ArrayList()

    fun replace(data: List<PressingOrWaitResult>) {
        // Clearing and refilling the fixed mData means the caller's list can change afterwards
        // without changing what is shown.
        mData.clear()
        mData.addAll(data)
        this.notifyDataSetChanged()
    }


    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {}

    private var mContext: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        return ViewHolder(parent.inflate(R.layout.item_make_layout))
    }

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mData[position]
        holder.itemView.run {
            // Vertical scrolling is off so touch scrolling goes to the outer list; a new layout
            // manager and a new MakeItemAdapter are set on every bind.
            recycler.layoutManager = object : LinearLayoutManager(mContext) {
                override fun canScrollVertically(): Boolean = false
            }
            // bean.date is multiplied by 1000 before formatting, the same scaling MakeItemAdapter
            // applies to set_time.
            tvYear.text = DateUtils.getTimeString(bean.date * 1000, "yyyy.MM.dd")
            tvWeek.text = DateUtils.getWeek(bean.date * 1000)
            recycler.adapter = MakeItemAdapter(bean.dailys)
        }
    }
}
