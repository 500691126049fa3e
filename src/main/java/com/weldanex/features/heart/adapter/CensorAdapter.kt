/*
 * Shows a list of FriendCircleResult posts, each row giving the post's times, optional default
 * text, expandable content, location and a cover image that opens LookFriendActivity. replease
 * swaps in a new list and add appends, and both prefix every picture path with the R.string.url
 * base before storing. A delete tap sends detail_id and the row position to the listener set
 * through setDeleteListener, and remove drops a row by index. The context captured when holders
 * are created is what the cover click uses to start the activity.
 */
package com.weldanex.features.heart.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.functional.BiConsumer
import com.weldanex.core.util.DateUtils
import com.weldanex.core.util.getResource
import com.weldanex.features.core.result.FriendCircleResult
import com.weldanex.features.core.widget.ExpandableTextView
import com.weldanex.features.other.LookFriendActivity

import me.panpf.sketch.SketchImageView

class CensorAdapter : RecyclerView.Adapter<CensorAdapter.ViewHolder>() {

    /**
     * Rows are stored by reference, so binding writes expandState back into these same objects.
     */
    private val mDatas = mutableListOf<FriendCircleResult>()
    private var mDeleteClick: BiConsumer<Int, Int>? = null
    private var context: Context? = null

    fun remove(index: Int){
        mDatas.removeAt(index)
        // Removing index 0 refreshes the whole list, while any other index animates a single
        // removal; for example, remove(3) notifies only row 3.
        if(index==0){
            notifyDataSetChanged()
        }else{
            notifyItemRemoved(index)
        }
    }


    /**
     * Each call rewrites picture entries in place on the given objects, so an object passed in
     * twice gets the base URL prepended twice.
     */
    fun replease(data: List<FriendCircleResult>) {
        mDatas.clear()
        data.forEach { circle->
            circle.picture.forEachIndexed(){ index ,item ->
                circle.picture[index]=getResource(R.string.url) + item
            }
            mDatas.add(circle)
        }
        notifyDataSetChanged()
    }

    /**
     * Appends after the existing rows but still refreshes every row rather than notifying only the
     * inserted range.
     */
    fun add(data: List<FriendCircleResult>) {
        data.forEach { circle->
            circle.picture.forEachIndexed(){ index ,item ->
                circle.picture[index]=getResource(R.string.url) + item
            }
            mDatas.add(circle)
        }
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        return ViewHolder(parent.inflate(R.layout.item_censor_layout))
    }

    override fun getItemCount() = mDatas.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mDatas[position]

        with(holder.itemView){
            findViewById<TextView>(R.id.tvDelete).setOnClickListener {
                // The listener receives detail_id and the row's current position, which stays
                // right after earlier rows were removed.
                mDeleteClick?.accept(data.detail_id,holder.adapterPosition)
            }
            //时间
            findViewById<TextView>(R.id.time).text = DateUtils.getHour(data.create_time * 1000L)
            // create_time is treated as seconds, and the multiplication by 1000L runs in Long, so
            // the millisecond value cannot overflow Int.
            findViewById<TextView>(R.id.tvTime).text =
                DateUtils.getTimeStringAutoShort2(data.create_time * 1000L)
            //详情
            if(!data.default.isNullOrEmpty()){
                findViewById<TextView>(R.id.tvDefault).text = data.default
                findViewById<TextView>(R.id.tvDefault).visibility = View.VISIBLE
            }else{
                findViewById<TextView>(R.id.tvDefault).visibility = View.GONE
            }
            //内容
            val content = data.content
            if(content.isNullOrEmpty()){
                findViewById<ExpandableTextView>(R.id.tvContent).visibility = View.GONE
            }else{
                findViewById<ExpandableTextView>(R.id.tvContent).visibility = View.VISIBLE
                //内容
                findViewById<ExpandableTextView>(R.id.tvContent).post {
                    // The update is posted so it runs after layout, when the view's width is
                    // known; passing expandState restores the row's expanded or collapsed state
                    // after recycling.
                    findViewById<ExpandableTextView>(R.id.tvContent).updateForRecyclerView(
                        data.content,
                        findViewById<ExpandableTextView>(R.id.tvContent).width,
                        data.expandState
                    )
                }
                //查看更多
                findViewById<ExpandableTextView>(R.id.tvContent).setExpandListener(object :
                    ExpandableTextView.OnExpandListener {
                    override fun onExpand(view: ExpandableTextView) {
                        // Storing 1 on expand and 0 on shrink keeps the choice on the data item
                        // rather than on the recycled view.
                        data.expandState=1
                    }

                    override fun onShrink(view: ExpandableTextView) {
                        data.expandState=0
                    }
                })
            }
            //位置
            if(!data.location.isNullOrEmpty()){
                findViewById<TextView>(R.id.tvLocation).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvLocation).text = data.location
            }else{
                findViewById<TextView>(R.id.tvLocation).visibility = View.GONE
            }
            //图片
            if(data.first_picture.isNullOrEmpty()){
                // Without a first_picture, both the cover and the picture count are hidden.
                findViewById<TextView>(R.id.picNum).visibility = View.GONE
                findViewById<FrameLayout>(R.id.coverRoot).visibility = View.GONE
            }else{
                findViewById<FrameLayout>(R.id.coverRoot).visibility = View.VISIBLE
                // first_picture is prefixed here at display time, unlike the picture list, which
                // was prefixed on load.
                findViewById<SketchImageView>(R.id.cover).displayImage(
                  getResource(R.string.url)+data.first_picture
                )
                findViewById<SketchImageView>(R.id.cover).setOnClickListener {
                    // The whole item goes along as the "circle" extra, which putExtra accepts only
                    // because FriendCircleResult is Parcelable or Serializable.
                    context.startActivity(Intent(
                        context, LookFriendActivity::class.java)
                        .putExtra("circle",data))
                }
                val picture = data.picture
                val size = picture.size
                //显示多张
                if (size>1){
                    // The count shows only for more than one picture; for example, three pictures
                    // display "3" and a single picture shows nothing.
                    findViewById<TextView>(R.id.picNum).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.picNum).text = size.toString()
                }else{
                    findViewById<TextView>(R.id.picNum).visibility=View.GONE
                }
            }
        }
    }

    fun setDeleteListener(block: BiConsumer<Int, Int>) {
        mDeleteClick = block
    }

    /**
     * Holds no view references, so every bind looks its views up again with findViewById.
     */
    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item)

}
