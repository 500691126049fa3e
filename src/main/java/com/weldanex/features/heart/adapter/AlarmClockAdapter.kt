/*
 * Lists alarm clocks as rows with period, time, remark, repeat days and an on/off switch. Switch
 * changes are written to Realm, and the system alarm is started or cancelled through
 * AlarmManagerUtil. A row tap stores its position in mPosition and hands the alarm to the listener
 * set by setOnClickListener. A later update call then overwrites the item at that position, so the
 * tap must come before update. The context is taken from the parent in onCreateViewHolder and is
 * needed by the switch handler.
 */
package com.weldanex.features.heart.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.extension.log
import com.weldanex.core.functional.Consumer
import com.weldanex.core.util.alarmclock.AlarmManagerUtil
import com.weldanex.features.core.result.AlarmClockResult
import com.weldanex.features.core.result.EditAlarmClockResult

import io.realm.Realm

import kotlinx.android.synthetic.main.item_alarm_layout.view.*

class AlarmClockAdapter :
    RecyclerView.Adapter<AlarmClockAdapter.ViewHolder>() {
    private var mClickListener: Consumer<AlarmClockResult>? = null
    // Position of the row last tapped; it stays 0 until a tap, so an update before any tap
    // replaces the first item.
    private var mPosition: Int = 0;
    private var mDatas = mutableListOf<AlarmClockResult>()
    private var context: Context? = null
    var edit: Boolean = false

    fun replace(data: List<AlarmClockResult>) {
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }


    // Appends at the end and notifies only that slot, so existing rows are not rebound.
    fun add(data: AlarmClockResult) {
        mDatas.add(data)
        notifyItemInserted(mDatas.size - 1)
    }

    fun update(data: AlarmClockResult) {
        // Replaces the item at mPosition, the row last tapped to edit, without matching by content.
        mDatas[mPosition] = data
        notifyItemChanged(mPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        return ViewHolder(parent.inflate(R.layout.item_alarm_layout))
    }


    override fun getItemCount(): Int = mDatas.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mDatas[position];
        with(holder.itemView) {
            period.text = data.period;
            time.text = data.time
            // 筛选开启的星期
            val days: List<EditAlarmClockResult> = data.days!!.filter { day -> day.selected!! }
            when {
                days.size == 7 -> {
                    holder.itemView.everyDay.visibility = View.VISIBLE
                    holder.itemView.days.visibility = View.GONE
                }
                days.isNotEmpty() -> {
                    holder.itemView.everyDay.visibility = View.GONE
                    holder.itemView.days.visibility = View.VISIBLE
                    holder.itemView.days.adapter = AlarmDayAdapter(days, false)
                }
                else -> {
                    holder.itemView.everyDay.visibility = View.GONE
                    holder.itemView.days.visibility = View.GONE
                }
            }
            tvDesc.text = data.remark;
            setOnClickListener {
                // add is cleared before the item goes to the click listener.
                data.add = false
                // adapterPosition gives the holder's current place in the list, not the position
                // captured when the row was bound.
                mPosition = holder.adapterPosition
                mClickListener?.accept(data)
            }
            switchCompat.visibility = View.VISIBLE
            try {
                // A recycled row still holds the listener of the alarm it showed before, so it is
                // dropped before the state is set; otherwise that alarm would be toggled.
                switchCompat.setOnCheckedChangeListener(null)
                switchCompat.isChecked = data.open!!
                log(this@AlarmClockAdapter, "open：${data.open}");
                switchCompat.setOnCheckedChangeListener { _, isChecked ->
                    log(this@AlarmClockAdapter, "isChecked:$isChecked  open：${data.open}");
                    // Each toggle opens its own default Realm instance and closes it after the
                    // transaction. The write, and the alarm start or cancel, run only when the
                    // switch state differs from the stored open flag.
                    val realm = Realm.getDefaultInstance()
                    realm.executeTransaction {
                        if (isChecked != data.open) {
                            data.open = isChecked
                            if (!isChecked) {
                                AlarmManagerUtil.cancelAlarmClock(this@AlarmClockAdapter.context!!, data)
                            } else {
                                AlarmManagerUtil.startAlarmClock(this@AlarmClockAdapter.context!!, data)
                            }
                            it.insertOrUpdate(data)
                        }
                    }
                    realm.close()
                }
            } catch (ex: IllegalStateException) {
                log(this@AlarmClockAdapter, "Object is no longer valid to operate on. Was it deleted by another thread?  ");
            }
        }

    }

    fun setOnClickListener(listener: Consumer<AlarmClockResult>) {
        this.mClickListener = listener
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item)
}
