/*
 * Shows a strip of seven selectable title cells and feeds the selected cell's entries into a
 * DailyAdapter. mIndex tracks the selected cell and starts from DateUtils.getWeekIndex for the
 * current time. bind must supply the DailyAdapter before the selected cell is bound, because
 * setDailys dereferences it with !!. mFirst makes that first push happen once after each replease.
 */
package com.weldanex.features.notes.adapter

import android.graphics.Color
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.util.DateUtils
import com.weldanex.features.core.result.DailyResult
import com.weldanex.features.core.result.Dailys
import com.weldanex.features.heart.adapter.BaseViewHolder
import kotlinx.android.synthetic.main.item_daily_title.view.*

class DailyTitleAdapter : RecyclerView.Adapter<BaseViewHolder>() {

    private var mData: MutableList<DailyResult> = ArrayList()
    private var mAdapter: DailyAdapter? = null
    // Must stay within 0..6 because it indexes mData; getDay reports it one-based, so index 0
    // gives 1.
    private var mIndex = DateUtils.getWeekIndex(System.currentTimeMillis())
    private var mRecyclerView: RecyclerView? = null
    // Whether the selected day's entries have already been pushed to mAdapter
    private var mFirst: Boolean = false

    init {
        // The seven cells exist before any data arrives, so getItemCount is 7 from the start and
        // replease only updates them in place.
        mData.add(DailyResult("一"))
        mData.add(DailyResult("二"))
        mData.add(DailyResult("三"))
        mData.add(DailyResult("四"))
        mData.add(DailyResult("五"))
        mData.add(DailyResult("六"))
        mData.add(DailyResult("七"))
    }

    fun replease(datas: List<DailyResult>) {
        // Entries are matched to cells by index, so datas may hold at most seven items; with
        // fewer, the remaining cells keep their earlier values. A null or empty dailys marks the
        // cell as having no content.
        datas.forEachIndexed { index, item ->
            mData[index].haveContent = !item.dailys.isNullOrEmpty()
            mData[index].dailys = item.dailys
            mData[index].isSelect = index == mIndex
        }
        // Reset so the next bind of the selected cell pushes its fresh entries to mAdapter.
        mFirst = false
        notifyDataSetChanged()
    }

    fun bind(adapter: DailyAdapter, recyclerView: RecyclerView) {
        mAdapter = adapter
        mRecyclerView = recyclerView
    }

    fun getDay() = mIndex + 1

    fun getData(): MutableList<Dailys>? = mData[mIndex].dailys

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
        BaseViewHolder(parent.inflate(R.layout.item_daily_title))

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = mData[position]
        holder.itemView.run {
            tvTitle.text = item.days
            if (item.isSelect) {
                tvTitle.setBackgroundResource(R.drawable.shape_daily_circle_sel)
                tvTitle.setTextColor(Color.WHITE)
            } else {
                tvTitle.setTextColor(Color.parseColor("#202426"))
                tvTitle.setBackgroundResource(R.drawable.shape_daily_circle_nor)
            }
            vTitle.setBackgroundResource(
                if (item.haveContent) R.drawable.shape_daily_point_enable
                else R.drawable.shape_daily_point_disable
            )
            // Only the first bind of the selected cell after a reset pushes data; later rebinds
            // from scrolling or notifyItemChanged skip this step.
            if (!mFirst && mIndex == position) {
                mFirst = true
                setDailys(item)
            }
            tvTitle.setOnClickListener {
                if (mIndex != position) {
                    mData[mIndex].isSelect = false
                    mData[position].isSelect = true
                }
                // Both the old and the new index are notified even when they are equal, so tapping
                // the selected cell rebinds it and reloads its entries.
                notifyItemChanged(mIndex)
                notifyItemChanged(position)
                mIndex = position
                setDailys(item)
            }
        }
    }

    private fun setDailys(data: DailyResult) {
        mAdapter!!.setData(data.dailys ?: ArrayList())
    }

}
