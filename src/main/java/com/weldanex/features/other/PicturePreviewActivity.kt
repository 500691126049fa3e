/*
 * Shows a list of image URLs, taken from the "images" string-list extra, in a swipeable pager with
 * an "n/total" counter and a close button. The page counter is set to "1/size" at start and
 * updated on every page change. The inner adapter inflates one page view per URL and loads the
 * image into it. Zoom is not enabled on these pages.
 */
package com.weldanex.features.other

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.weldanex.R
import com.weldanex.core.platform.BaseActivity
import kotlinx.android.synthetic.main.activity_picture_preview.*
import me.panpf.sketch.SketchImageView

class PicturePreviewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picture_preview)
        // The caller must supply the list under the "images" key; its size fixes both the page
        // count and the counter's total.
        val pictures = intent.getStringArrayListExtra("images")
        val size = pictures.size
        picture_count.text = "1/$size"

        preview_pager.adapter = SimpleFragmentAdapter(pictures)
        close.setOnClickListener {
            finish()
        }
        preview_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // position is zero-based, so the third of five images shows "3/5".
                picture_count.text = "${position + 1}/$size "
            }

        })
    }


    inner class SimpleFragmentAdapter(images: List<String>) : PagerAdapter() {
        private val mData: List<String> = images

        override fun getCount(): Int = mData.size

        override fun isViewFromObject(view: View, item: Any): Boolean {
            // The key returned by instantiateItem is the page view itself, so equality identifies
            // it.
            return view == item
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Removes the view that instantiateItem added for this position.
            container.removeView(obj as View)
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView =
                LayoutInflater.from(container.context).inflate(R.layout.item_preview_layout, container, false)
            val image = itemView.findViewById<SketchImageView>(R.id.preview_image)
            val url = mData[position]
            image.displayImage(url)
            // The page goes in at child index 0 and is returned as its own key.
            container.addView(itemView, 0)
            return itemView
        }
    }
}
