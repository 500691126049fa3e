/*
 * Shows one friend-circle post full screen: its pictures in a swipeable pager with a page counter,
 * plus time, text, location and a like toggle. The post arrives as a parcelable FriendCircleResult
 * in the intent and is read once in onViewCreate. The like control's selected state decides
 * whether a tap calls addLike or delLike. Each call's success callback updates the local copy of
 * the post and posts a FriendLikeInfo on the "friend" bus. The inner adapter inflates one zoomable
 * image page per picture URL.
 */
package com.weldanex.features.other

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.weldanex.R
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.DateUtils
import com.weldanex.features.core.result.FriendCircleResult
import com.weldanex.features.core.result.FriendLikeInfo
import kotlinx.android.synthetic.main.activity_look_friend.*
import kotlinx.android.synthetic.main.activity_super.*
import me.panpf.sketch.SketchImageView

/**
 * 查看朋友圈大图
 */
class LookFriendActivity : SuperActivity() {

    /**
     * Set to false on this screen, which paints its status bar black in onViewCreate.
     */
    override var isStatusDark: Boolean = false

    override fun onViewCreate(savedInstanceState: Bundle?) {
        statusBar.setBackgroundColor(Color.BLACK)

        // The caller must put the post under the "circle" key; every later read of the screen
        // depends on it.
        val circle = intent.getParcelableExtra<FriendCircleResult>("circle")
        // A count of zero or less shows as empty text rather than "0"; for example, 3 shows "3".
        tvLike.text = if (circle.like > 0) circle.like.toString() else ""
        // Only is_like == 1 counts as liked, and this selected flag is what the click listener
        // tests to pick add or remove.
        tvLike.isSelected = circle.is_like == 1

        // Count, selection and the "friend" event change only inside the success callbacks, so the
        // screen follows the server. The event names the post, so a list can update the row that
        // holds it, whichever list opened this screen.
        tvLike.setOnClickListener {
            if (!tvLike.isSelected) {
                apiService.addLike(circle.detail_id) {
                    LiveEventBus.get<FriendLikeInfo>("friend").post(FriendLikeInfo(true, circle.detail_id))
                    circle.like = circle.like + 1
                    tvLike.isSelected = true
                    tvLike.text = if (circle.like > 0) circle.like.toString() else ""
                }
            } else {
                apiService.delLike(circle.detail_id) {
                    LiveEventBus.get<FriendLikeInfo>("friend").post(FriendLikeInfo(false, circle.detail_id))
                    circle.like = circle.like - 1
                    tvLike.isSelected = false
                    tvLike.text = if (circle.like > 0) circle.like.toString() else ""
                }
            }
        }

        // Scales create_time by 1000, treating the stored value as seconds and passing
        // milliseconds on.
        tvTime.text = DateUtils.getTimeStringAutoShort2(circle.create_time * 1000)
        // Each optional text view is hidden when its field is null or empty, so blank rows take no
        // space in the layout.
        if (circle.default.isNullOrEmpty()) {
            tvDefault.visibility = View.GONE
        } else {
            tvDefault.text = circle.default
            tvDefault.visibility = View.VISIBLE
        }

        if (circle.content.isNullOrEmpty()) {
            tvContent.visibility = View.GONE
        } else {
            tvContent.text = circle.content
            tvContent.visibility = View.VISIBLE
        }

        if (circle.location.isNullOrEmpty()) {
            tvLocation.visibility = View.GONE
        } else {
            tvLocation.visibility = View.VISIBLE
            tvLocation.text = circle.location
        }

        val size = circle.picture.size
        // The pager opens on index 0, so the counter starts at "1/size" before any page event
        // fires.
        picture_count.text = "1/$size"

        preview_pager.adapter = SimpleFragmentAdapter(circle.picture)

        preview_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // position is zero-based, so the second of four pictures reads "2/4".
                picture_count.text = "${position + 1}/$size "
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        close.setOnClickListener {
            finish()
        }
    }

    override fun layoutId(): Int = R.layout.activity_look_friend

    /**
     * Pages are the inflated views themselves, with no fragments.
     */
    inner class SimpleFragmentAdapter(images: List<String>) : PagerAdapter() {
        private val mData: List<String> = images

        override fun getCount(): Int = mData.size

        override fun isViewFromObject(view: View, item: Any): Boolean {
            // instantiateItem returns the page view as its key, so matching is plain equality
            // between view and key.
            return view == item
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes the same view that instantiateItem added for this position.
            container.removeView(obj as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView =
                LayoutInflater.from(container.context).inflate(R.layout.item_preview_layout, container, false)
            val image = itemView.findViewById<SketchImageView>(R.id.preview_image)
            // Zoom is turned on per page so each picture can be pinched in the viewer.
            image.setZoomEnabled(true)
            val url = mData[position]
            image.displayImage(url)
            // The page is inserted at child index 0 of the pager and returned as the key used by
            // isViewFromObject and destroyItem.
            container.addView(itemView, 0)
            return itemView
        }
    }
}
