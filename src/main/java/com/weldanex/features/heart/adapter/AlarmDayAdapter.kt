/*
 * Shows weekday entries as a row of day labels. With isClick set, each label is styled by its
 * selected flag, and tapping a label flips that flag in the shared EditAlarmClockResult and
 * rebinds only that item. With isClick unset, only the day name is shown.
 */
package com.weldanex.features.heart.adapter

import android.graphics.Color
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.features.core.result.EditAlarmClockResult

import kotlinx.android.synthetic.main.item_alarm_day_layout.view.*

class AlarmDayAdapter(private var mData: List<EditAlarmClockResult>, private var isClick: Boolean) :
    RecyclerView.Adapter<BaseViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(parent.inflate(R.layout.item_alarm_day_layout))
    }

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val alarmDay = mData[position]
        with(holder.itemView) {
            val dayName = tvDay;
            dayName.text = alarmDay.day;
            if (isClick) {
                if (alarmDay.selected!!) {
                    dayName.setTextColor(Color.parseColor("#202426"))
                    dayName.setBackgroundResource(R.drawable.shape_alarm_circle)
                } else {
                    dayName.setTextColor(Color.parseColor("#80CBC4"))
                    dayName.setBackgroundResource(R.drawable.shape_alarm_ring)
                }
                holder.itemView.setOnClickListener {
                    // The flag is changed on the list's own objects, so a caller holding the same
                    // list sees the new selection without a callback.
                    alarmDay.selected = alarmDay.selected?.not()
                    notifyItemChanged(holder.layoutPosition)
                }
            }
        }

    }
}
