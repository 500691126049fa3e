/*
 * Draws one card per Daily entry, coloured by the type given at construction, and opens
 * AddOrEditDailyActivity for the tapped entry. type selects one of three colour sets, for 1, 2 and
 * anything else, used for the card background, the shadow and both text colours.
 */
package com.weldanex.features.notes.adapter

import android.graphics.Color
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.util.DateUtils
import com.weldanex.features.core.result.Daily
import com.weldanex.features.notes.AddOrEditDailyActivity
import kotlinx.android.synthetic.main.item_daily_content_layout.view.*

class DailyItemAdapter(private var datas: MutableList<Daily>, private val type: Int) :
    RecyclerView.Adapter<DailyItemAdapter.ViewHolder>() {

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        init {
            // layoutPosition is read at tap time, not bind time, so the entry sent matches the
            // row's current place; passing a Daily through putExtra requires it to be Parcelable
            // or Serializable.
            item.setOnClickListener {
                it.context.startActivity(
                    Intent(it.context, AddOrEditDailyActivity::class.java).putExtra(
                        "daily", datas[layoutPosition]
                    )
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_daily_content_layout))

    override fun getItemCount(): Int = datas.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val daily = datas[position]
        holder.itemView.run {
            dailyItem.setCardBackgroundColor(
                when (type) {
                    1 -> Color.parseColor("#FFF5AF")
                    2 -> Color.parseColor("#FFDAAF")
                    else -> Color.parseColor("#CCE4FF")
                }
            )
            itemBg.setShadowColor(
                when (type) {
                    1 -> Color.parseColor("#3bFEEF82")
                    2 -> Color.parseColor("#3bFEBD82")
                    else -> Color.parseColor("#3b82BDFE")
                }
            )
            tvTime.setTextColor(textColor())
            tvContent.setTextColor(textColor())
            // Both timestamps are multiplied by 1000 before DateUtils.getHour formats them, e.g.
            // 1600000000 becomes 1600000000000, and the two hours are joined with a hyphen.
            tvTime.text =
                "${DateUtils.getHour(daily.start_time * 1000)}-${DateUtils.getHour(daily.end_time * 1000)}"
            tvContent.text = daily.content
        }
    }

    private fun textColor() = when (type) {
        1 -> Color.parseColor("#D29E01")
        2 -> Color.parseColor("#FF6B1D")
        else -> Color.parseColor("#577DC9")
    }

}
