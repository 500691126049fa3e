/*
 * Shows the sports list and hands the chosen item back to the calling screen. onCreateTitle builds
 * a header whose arrow closes the screen. A row tap in SportsAdapter sets the result and finishes.
 */
package com.weldanex.features.heart

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.functional.Consumer
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.Constant
import com.weldanex.features.heart.adapter.SportsAdapter
import kotlinx.android.synthetic.main.activity_sports.*
import kotlinx.android.synthetic.main.activity_super.*
import kotlinx.android.synthetic.main.title_default_layout.view.*

class SportsActivity : SuperActivity() {
    override fun onCreateTitle() {
        lvTopBg.setBackgroundResource(R.mipmap.ic_top_default)
        lvTopBg.apply {
            val view = this.inflate(R.layout.title_default_layout)
            view.tvTitle.text = "运动项目"
            view.btRight.visibility = View.GONE
            // The text is cleared so that only the arrow background shows, and the view acts as a
            // back button.
            view.tvCancel.text = ""
            view.tvCancel.setBackgroundResource(R.mipmap.ic_heart_arrow_write)
            view.tvCancel.setOnClickListener { finish() }
            lvTopBg.addView(view)
        }
    }

    override fun onViewCreate(savedInstanceState: Bundle?) {
        recyclerView.adapter = SportsAdapter().apply {
            onClickListener = Consumer {
                // REQ_SPORTS_CODE is sent as the result code, so the caller must compare
                // resultCode with it instead of RESULT_OK. The picked item is sent under the key
                // "sport".
                setResult(Constant.REQ_SPORTS_CODE,Intent().putExtra("sport",it))
                finish()
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_sports
    }

}
