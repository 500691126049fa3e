/*
 * Draws each Daily entry with its time and content, styling it as past or upcoming by comparing
 * its set_time to the clock when the row is bound. Tapping a row opens AddOrEditMakeActivity with
 * that entry under "daily" and a "type" of 3. The list is fixed at construction, and
 * PressingAdapter builds a new instance on every bind.
 */
package com.weldanex.features.notes.adapter

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.util.DateUtils
import com.weldanex.features.core.result.Daily
import com.weldanex.features.notes.AddOrEditMakeActivity
import kotlinx.android.synthetic.main.item_pressing_content_layout.view.*

class PressingItemAdapter(private var datas: List<Daily>) :
    RecyclerView.Adapter<PressingItemAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_pressing_content_layout))
    }

    override fun getItemCount(): Int {
        return datas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data=datas[position]
        val nowTIme=System.currentTimeMillis()
        // set_time is in seconds, so times 1000 gives milliseconds; for example, 1700000000
        // becomes 1700000000000.
        val selectTime=data.set_time*1000
        // The clock is read at bind time, so a row that becomes past stays styled as upcoming
        // until it is rebound.
        val isOld=selectTime<nowTIme
        holder.itemView.apply {
            tvTime.text=DateUtils.getHour(selectTime)+"前"
            // Both branches set all three properties because a recycled view keeps whatever the
            // previous entry left.
            if (isOld){
                tvOld.visibility=View.VISIBLE
                vBg.visibility=View.GONE
                tvTime.setTextColor(Color.parseColor("#909090"))
            }else{
                tvOld.visibility=View.GONE
                vBg.visibility=View.VISIBLE
                tvTime.setTextColor(Color.WHITE)
            }
            tvContent.text=data.content
        }
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {
        init {
            val context = item.context
            // layoutPosition is read at click time, so a reused holder opens the entry it
            // currently shows.
            item.setOnClickListener {
                context.startActivity(
                    Intent(context, AddOrEditMakeActivity::class.java).putExtra(
                        "daily",
                        datas[layoutPosition]
                    ).putExtra(
                        "type", 3
                    )
                )
            }
        }

    }
}
