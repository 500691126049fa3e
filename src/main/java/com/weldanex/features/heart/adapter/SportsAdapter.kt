/*
 * Shows a fixed list of eight text labels as a single-choice list. Tapping a row records its
 * position in selected and redraws every row so only that row shows ivSelect. It then passes the
 * row's label to onClickListener.
 */
package com.weldanex.features.heart.adapter

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.functional.Consumer

import kotlinx.android.synthetic.main.item_sport_layout.view.*

class SportsAdapter : RecyclerView.Adapter<SportsAdapter.ViewHolder>() {

    // Public and mutable. Rows added or removed after construction only appear once a notify call
    // rebinds the list.
    val datas: MutableList<String> = mutableListOf()

    init {
        datas.add("游泳")
        datas.add("健身")
        datas.add("跑步")
        datas.add("瑜伽")
        datas.add("跳绳")
        datas.add("骑车")
        datas.add("攀岩")
        datas.add("俯卧撑")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.item_sport_layout))

    override fun getItemCount(): Int = datas.size

    // The row tapped last, the only one that shows the selection mark; -1 before any tap.
    private var selected = -1

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.name.text = datas[position]
        // Setting GONE for every other position matters because holders are recycled, so a view
        // that showed the mark for an earlier row must hide it when rebound.
        holder.itemView.ivSelect.visibility = if (position == selected) View.VISIBLE else View.GONE
    }

    var onClickListener: Consumer<String>? = null

    inner class ViewHolder constructor(item: View) : RecyclerView.ViewHolder(item) {
        init {
            item.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    item.ivSelect.visibility = View.VISIBLE
                    // layoutPosition is read at tap time, not at creation, because one holder
                    // serves many rows. notifyDataSetChanged rebinds all rows, so the previous
                    // choice loses its mark.
                    selected = layoutPosition
                    notifyDataSetChanged()
                    onClickListener?.accept(datas[layoutPosition])
                }
            })
        }
    }


}
