/*
 * Draws each Daily as a row with a time and content and a divider between rows. Tapping a row
 * opens AddOrEditMakeActivity with the tapped entry and a type extra of 2.
 */
package com.weldanex.features.notes.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.util.DateUtils
import com.weldanex.features.core.result.Daily
import com.weldanex.features.notes.AddOrEditMakeActivity
import kotlinx.android.synthetic.main.item_make_content_layout.view.*

class MakeItemAdapter(private var datas: List<Daily>) :
    RecyclerView.Adapter<MakeItemAdapter.ViewHolder>() {

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        init {
            // The Context is taken once when the holder is created; layoutPosition is read at tap
            // time, so the entry sent follows the row's current place.
            val context = item.context
            item.setOnClickListener {
                context.startActivity(
                    Intent(context, AddOrEditMakeActivity::class.java)
                        .putExtra("daily", datas[layoutPosition])
                        .putExtra("type", 2)
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_make_content_layout))

    override fun getItemCount(): Int = datas.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val daily = datas[position]
        holder.itemView.run {
            // set_time is multiplied by 1000 before DateUtils.getHour formats it.
            tvTime.text = DateUtils.getHour(daily.set_time * 1000)
            tvContent.text = daily.content
            // The divider is hidden only on the last row: with three entries, position 2 hides it
            // and positions 0 and 1 show it.
            line.visibility = if (position == datas.size - 1) View.GONE else View.VISIBLE
        }
    }

}
