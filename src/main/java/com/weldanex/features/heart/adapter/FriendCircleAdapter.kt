/*
 * Shows friend-circle posts in a RecyclerView, one row per FriendCircleResult held in mDatas.
 * replease and add load posts and prefix every picture path with the R.string.url base before
 * storing them. notifyItem, remove and closeDelete change the held list or flags afterwards.
 * onBindViewHolder fills each row from its post and passes like and delete taps to the BiConsumer
 * callbacks set through setOnLikeListener and setDeleteListener. Expand and shrink of the post
 * text are written back into the post, so a recycled row shows the same state.
 */
package com.weldanex.features.heart.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.functional.BiConsumer
import com.weldanex.core.util.DateUtils
import com.weldanex.core.util.ScreenUtils
import com.weldanex.core.util.getResource
import com.weldanex.features.core.result.FriendCircleResult
import com.weldanex.features.core.widget.ExpandableTextView
import com.weldanex.features.other.LookFriendActivity

import kotlinx.android.synthetic.main.item_friend_layout.view.*

import me.panpf.sketch.Sketch
import me.panpf.sketch.request.ShapeSize
import me.panpf.sketch.shaper.CircleImageShaper
import me.panpf.sketch.shaper.RoundRectImageShaper

// 朋友圈适配器
class FriendCircleAdapter : RecyclerView.Adapter<FriendCircleAdapter.ViewHolder>() {

    /**
     * Rows in display order; adapter positions index straight into this list.
     */
    private var mDatas: MutableList<FriendCircleResult> = mutableListOf()
    inner class ViewHolder(item: View) : RecyclerView.ViewHolder(item)
    /**
     * Taken from the parent in onCreateViewHolder, so it stays null until the first row is
     * created; it is used for image loading and for starting LookFriendActivity.
     */
    private var context: Context? = null

    // 替换列表
    fun replease(data: List<FriendCircleResult>) {
        // Clearing first makes this a full replacement, so an empty data list leaves no rows.
        mDatas.clear()
        data.forEach { res ->
            res.picture.forEachIndexed { index, s -> res.picture[index] = getResource(R.string.url) + s }
            mDatas.add(res)
        }
        notifyDataSetChanged()
    }

    /**
     * Removes the row at adapter position i and rebinds every row, so the positions captured by
     * click listeners match the shortened list.
     */
    fun remove(i: Int) {
        mDatas.removeAt(i)
        notifyDataSetChanged()
    }

    /**
     * Updates the count locally for the row that holds the post detailId, if the list has it. For
     * example, like 4 becomes 5 when liked and 3 when unliked.
     */
    fun notifyItem(detailId: Int, isLike: Boolean) {
        val position = mDatas.indexOfFirst { it.detail_id == detailId }
        if (position < 0) return
        val result = mDatas[position]
        result.is_like = if (isLike) 1 else 0
        result.like = if (isLike) result.like + 1 else result.like - 1
        notifyItemChanged(position)
    }

    /**
     * Appends after the existing rows and prefixes picture URLs the same way replease does.
     */
    fun add(data: List<FriendCircleResult>) {
        data.forEach { res ->
            res.picture.forEachIndexed { index, s -> res.picture[index] = getResource(R.string.url) + s }
            mDatas.add(res)
        }
        notifyDataSetChanged()
    }

    /**
     * When false, the delete button stays hidden even on the user's own posts.
     */
    private var mShowDelete: Boolean = true

    /**
     * Only changes the flag; rows already on screen keep their button until they are bound again.
     */
    fun closeDelete() {
        mShowDelete = false
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = parent.inflate(R.layout.item_friend_layout)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val result = mDatas[position]
        holder.itemView.run {
            // The delete button needs both is_own equal to 1 and mShowDelete still true.
            tvDelete.visibility = if (result.is_own == 1 && mShowDelete) View.VISIBLE else View.GONE
            tvDelete.setOnClickListener {
                mDeleteClick?.accept(result.detail_id, position)
            }
            // The first row hides this view and every later row shows it.
            first.visibility = if (position == 0) View.GONE else View.VISIBLE
            Sketch.with(context)
                .display(
                    getResource(R.string.url) + result.head_img,
                    ivAvatar
                )
                .shaper(CircleImageShaper())
                .shapeSize(ShapeSize.byViewFixedSize())
                .commit()
            // Prefers the remark name and falls back to nickname when the remark is null or empty.
            name.text = if (!result.remark_name.isNullOrEmpty()) result.remark_name else result.nickname
            // A count of 0 or below shows blank text instead of a number.
            tvLike.text = if (result.like > 0) result.like.toString() else ""
            tvLike.isSelected = result.is_like == 1

            tvLike.setOnClickListener {
                mConsumer?.accept(result, position)
            }
            // create_time is multiplied by 1000 before formatting, e.g. 1600000000 becomes
            // 1600000000000.
            tvTime.text = DateUtils.getTimeStringAutoShort2(result.create_time * 1000)
            if (!result.default.isNullOrEmpty()) {
                tvDefault.text = result.default
                tvDefault.visibility = View.VISIBLE
            } else tvDefault.visibility = View.GONE
            if (result.content.isNullOrEmpty())
                tvContent.visibility = View.GONE
            else {
                tvContent.visibility = View.VISIBLE
                // Posted so the view has been measured and measuredWidth is set when the text is
                // laid out with the saved expandState.
                tvContent.post {
                    tvContent.updateForRecyclerView(result.content, tvContent.measuredWidth, result.expandState)
                }
                // Stores the state on the post itself, 1 for expanded and 0 for shrunk, so a
                // recycled view bound to this post restores it.
                tvContent.setExpandListener(object : ExpandableTextView.OnExpandListener {
                    override fun onExpand(view: ExpandableTextView) {
                        result.expandState = 1
                    }

                    override fun onShrink(view: ExpandableTextView) {
                        result.expandState = 0
                    }

                })
            }

            if (!result.location.isNullOrEmpty()) {
                tvLocation.visibility = View.VISIBLE
                tvLocation.text = result.location
            } else tvLocation.visibility = View.GONE
            if (result.first_picture.isNullOrEmpty()) {
                picNum.visibility = View.GONE
                cover.visibility = View.GONE
            } else {
                cover.visibility = View.VISIBLE
                val url = result.first_picture
                // The first two corner radii are 6dp and the last two are 0.
                cover
                    .options
                    .setShaper(
                        RoundRectImageShaper(
                            ScreenUtils.dp2px(cover.context, 6f).toFloat(),
                            ScreenUtils.dp2px(cover.context, 6f).toFloat(),
                            0f, 0f
                        )
                    )
                // first_picture is prefixed here at bind time, unlike the picture list, which was
                // prefixed when loaded.
                cover.displayImage(cover.getResource(R.string.url) + url)

                cover.setOnClickListener {
                    // Passes the whole post and its row position as extras.
                    context.startActivity(Intent(context, LookFriendActivity::class.java).putExtra("circle", result).putExtra("position", position))
                }
                val size = result.picture.size
                // The count badge appears only for more than one picture, e.g. 3 pictures show
                // "3".
                if (size > 1) {
                    picNum.visibility = View.VISIBLE
                    picNum.text = size.toString()
                } else picNum.visibility = View.GONE
            }
        }
    }

    /**
     * Receives the post and its row position on a like tap; the adapter leaves the count unchanged
     * until notifyItem is called.
     */
    private var mConsumer: BiConsumer<FriendCircleResult, Int>? = null
    fun setOnLikeListener(consumer: BiConsumer<FriendCircleResult, Int>) {
        mConsumer = consumer
    }

    /**
     * Receives the post's detail_id and its row position on a delete tap.
     */
    private var mDeleteClick: BiConsumer<Int, Int>? = null

    fun setDeleteListener(consumer: BiConsumer<Int, Int>) {
        mDeleteClick = consumer
    }

}
