/*
 * Shows a list of ArticleResult items as rows with an image, a title and a subtitle, and opens
 * NewsActivity with a link when a row is tapped. replase swaps in a whole new list and addData
 * appends to it, and both redraw every row. mContext is first set when a view holder is created,
 * and the click listeners read it later.
 */
package com.weldanex.features.find

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldanex.R
import com.weldanex.core.util.getResource
import com.weldanex.features.core.result.ArticleResult
import com.weldanex.features.other.NewsActivity
import me.panpf.sketch.SketchImageView

class RelaxAdapter: RecyclerView.Adapter<RelaxAdapter.ViewHolder>() {
    /**
     * Holds the rows in display order. getItemCount, onBindViewHolder and the click listener all
     * index into it by position.
     */
    val mData = mutableListOf<ArticleResult>()
    lateinit var mContext: Context

    fun replase(data: List<ArticleResult>){
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    fun addData(data: List<ArticleResult>){
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext = parent.context
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_relax_layout, null)

        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val v = holder.itemView
        val item = mData[position]

        val ivRelax = v.findViewById<SketchImageView>(R.id.ivRelax)
        // The image address is the R.string.url resource with item.img appended directly, with no
        // separator added between them.
        ivRelax.displayImage("${getResource(R.string.url)}${item.img}")
        v.findViewById<TextView>(R.id.tvRelaxTitle).text = item.title
        v.findViewById<TextView>(R.id.tvSubtitle).text = item.short_content
    }

    inner class ViewHolder(item: View): RecyclerView.ViewHolder(item){
        init {
            item.setOnClickListener {
                // The position is read when the click happens, not when the row is bound, so a
                // listener set once in init still finds the right item after the holder is
                // recycled.
                val _item = mData[layoutPosition]
                // outside_link is used when it is non-null and non-empty, and url is used
                // otherwise. Either one is passed under the "url" extra.
                mContext.startActivity(Intent(mContext, NewsActivity::class.java)
                    .putExtra("url", if(_item.outside_link.isNullOrEmpty()) _item.url else _item.outside_link))

            }
        }
    }
}
