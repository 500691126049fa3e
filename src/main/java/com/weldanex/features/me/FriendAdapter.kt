/*
 * Lists friend rows, each with a round avatar and a display name, and opens the friend detail
 * screen on tap. Callers push the whole list through replace. Binding reads that list by position.
 * The constructor's type value is passed unchanged to every detail screen the adapter starts.
 */
package com.weldanex.features.me

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.weldanex.R
import com.weldanex.core.util.getResource
import com.weldanex.features.core.result.FriendInfoResult

import me.panpf.sketch.Sketch
import me.panpf.sketch.SketchImageView
import me.panpf.sketch.request.ShapeSize
import me.panpf.sketch.shaper.CircleImageShaper

class FriendAdapter(private val mContext: Context, private val mType: Int) : RecyclerView.Adapter<FriendAdapter.ViewHolder>() {
    private val mData = mutableListOf<FriendInfoResult>()

    /**
     * Copies the given elements into the adapter's own list and redraws every row, so later edits
     * to the caller's list show only after another replace.
     */
    fun replace(data: List<FriendInfoResult>) {
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_conversation_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = mData.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val infoResult = mData[position]
        holder.itemView.apply {
            // The avatar URL is the base URL string resource with head_img appended, clipped to a
            // circle sized to the view's fixed size.
            Sketch.with(mContext).display(getResource(R.string.url) + infoResult.head_img
                    , findViewById<SketchImageView>(R.id.ivAvatar))
                    .shaper(CircleImageShaper())
                    .shapeSize(ShapeSize.byViewFixedSize()).commit()
            setOnClickListener {
                mContext.startActivity(Intent(mContext, FriendInfoActivity::class.java)
                        .putExtra("id", infoResult.fid)
                        .putExtra("type", mType))

            }

            // The remark name is used when set, and a null or empty remark falls back to nickname.
            findViewById<TextView>(R.id.name).text = infoResult.remark_name.let { if (it.isNullOrEmpty()) infoResult.nickname else it }

            // Only the last row shows lin2 instead of lin1: with 3 items, position 2 shows lin2
            // and positions 0 and 1 show lin1. Both views are set in each branch because recycled
            // rows keep their earlier visibility.
            if (position == mData.size - 1) {
                findViewById<View>(R.id.lin2).visibility = View.VISIBLE
                findViewById<View>(R.id.lin1).visibility = View.GONE
            } else {
                findViewById<View>(R.id.lin2).visibility = View.GONE
                findViewById<View>(R.id.lin1).visibility = View.VISIBLE
            }
        }
    }

    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item)
}
