/*
 * Shows one user's circle feed in a single list and lets the viewer toggle likes on its entries.
 * The id extra drives the feed request, and the name extra builds the white title bar in
 * onCreateTitle. Like taps come from the adapter through a listener and call the add or remove
 * endpoint. Only in that call's callback are the item's count and flag changed in place and that
 * row redrawn.
 */
package com.weldanex.features.me

import android.graphics.Color
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator

import com.weldanex.OneHeart
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.functional.BiConsumer
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.ScreenUtils
import com.weldanex.core.util.TopSpaceItemDecoration
import com.weldanex.features.core.result.FriendCircleResult
import com.weldanex.features.heart.adapter.FriendCircleAdapter

import kotlinx.android.synthetic.main.activity_friend_circle.*
import kotlinx.android.synthetic.main.activity_super.*

class FriendCircleActivity : SuperActivity() {
    override fun layoutId() = R.layout.activity_friend_circle

    override fun onViewCreate(savedInstanceState: Bundle?) {
        // A missing id extra gives 0, which is still sent to the feed request.
        val id = intent.getIntExtra("id", 0)
        // Refresh and load-more are both off, so the list is filled only by the single request
        // below.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        val adapter = FriendCircleAdapter()
        adapter.closeDelete()
        recyclerView.addItemDecoration(TopSpaceItemDecoration(ScreenUtils.dp2px(OneHeart.context!!, 5f)))
        (recyclerView.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        adapter.setOnLikeListener(object : BiConsumer<FriendCircleResult, Int> {
            override fun accept(data: FriendCircleResult, position: Int) {
                // Any is_like other than 1 counts as not liked, so the tap adds a like. For
                // example, like 4 with is_like 0 becomes 5 with is_like 1 once the call returns.
                if (data.is_like != 1) {
                    apiService.addLike(data.detail_id) {
                        data.like++
                        data.is_like = 1
                        adapter.notifyItemChanged(position)
                    }
                } else {
                    apiService.delLike(data.detail_id) {
                        data.like--
                        data.is_like = 0
                        adapter.notifyItemChanged(position)
                    }
                }
            }
        })

        apiService.getFriendCircle(id, this) {
            adapter.replease(it)
        }
        recyclerView.adapter = adapter
    }

    override fun onCreateTitle() {
        super.onCreateTitle()
        lvTopBg.setBackgroundResource(R.mipmap.ic_top_default)
        lvTopBg.inflate(R.layout.title_heart_layout).let {

            it.findViewById<TextView>(R.id.heartTitle).let {
                it.text = "${intent.getStringExtra("name")}的一天"
                it.setTextColor(Color.WHITE)
            }

            it.findViewById<TextView>(R.id.heartClose).let {
                // The text is cleared so the control shows only the left arrow icon, and tapping
                // it finishes the activity.
                it.text = ""
                it.setTextColor(Color.WHITE)
                it.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.ic_heart_arrow_write), null, null, null)
                it.setOnClickListener {
                    finish()
                }
            }
            lvTopBg.addView(it)
        }

    }
}
