/*
 * Shows ArticleResult items in a RecyclerView. The first row gets a head layout and every later
 * row a content layout, and both bind the same fields: image, title, author and date. Tapping a
 * row opens NewsActivity with a url extra. replase swaps the whole list and addData appends a
 * page; both redraw every row.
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
import com.weldanex.core.util.DateUtils
import com.weldanex.core.util.getResource
import com.weldanex.features.core.result.ArticleResult
import com.weldanex.features.other.NewsActivity
import me.panpf.sketch.SketchImageView

class NewsAdapter():RecyclerView.Adapter<NewsAdapter.ViewHolder>() {
    val mData=mutableListOf<ArticleResult>()
    /**
     * Set from the parent view's context in each onCreateViewHolder call, so it can only be used
     * after the first holder is made. The click handler relies on this.
     */
    lateinit var mContext: Context
    private val STYTLE_HEAD=1;
    private val STYTLE_CONTENT=2
    fun  replase(data: List<ArticleResult>){
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }
    fun addData(data: List<ArticleResult>){
        mData.addAll(data)
        notifyDataSetChanged()
    }
    override fun getItemViewType(position: Int): Int {
        // Position alone picks the style, so after replase or addData, whatever item sits at index
        // 0 gets the head layout.
        return if (position==0) STYTLE_HEAD else STYTLE_CONTENT
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mContext=parent.context
        return if (viewType==STYTLE_HEAD){
            ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_news_head_layout, parent, false)
            )
        }else{
            ViewHolder(
                LayoutInflater.from(mContext).inflate(R.layout.item_news_content_layout, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return  mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemView=holder.itemView
        val result=mData[position]
        if (getItemViewType(position)==STYTLE_HEAD){
            // The image address is the R.string.url resource with result.img appended.
            itemView.findViewById<SketchImageView>(R.id.headIv).displayImage(getResource(R.string.url) + result.img)
            itemView.findViewById<TextView>(R.id.headTitle).text=result.title
            itemView.findViewById<TextView>(R.id.headAuthor).text=result.author
            // create_time is scaled by 1000 before it is formatted with the pattern yyyy.MM.dd;
            // for example, 1600000000 is passed on as 1600000000000.
            itemView.findViewById<TextView>(R.id.headTime).text=DateUtils.getTimeString(result.create_time*1000,"yyyy.MM.dd")
        }else{
            itemView.findViewById<SketchImageView>(R.id.cIv).displayImage(getResource(R.string.url) + result.img)
            itemView.findViewById<TextView>(R.id.cTitle).text=result.title
            itemView.findViewById<TextView>(R.id.cAuthor).text=result.author
            itemView.findViewById<TextView>(R.id.cTime).text=DateUtils.getTimeString(result.create_time*1000,"yyyy.MM.dd")
        }
    }

    inner class ViewHolder( item:View):RecyclerView.ViewHolder(item){
        init {
            item.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View) {
                    // layoutPosition is read when the row is tapped, so the item matches the list
                    // as it is currently laid out rather than as it was when the holder was bound.
                    val result=mData[layoutPosition]
                    // Prefer the outside link; fall back to the article url when it is missing
                    mContext.startActivity(Intent(mContext, NewsActivity::class.java).putExtra("url",
                        if (result.outside_link.isNullOrEmpty()){
                            result.url
                        }else{
                            result.outside_link
                        }
                    ))
                }
            })
        }

    }
}
