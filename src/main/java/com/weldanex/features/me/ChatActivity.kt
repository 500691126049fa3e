/*
 * Shows a screen whose title text comes from the launching intent's data URI, with a back arrow
 * that closes it. onViewCreate only hands the activity to SoftHideKeyBoardUtil; everything else is
 * title setup in onCreateTitle.
 */
package com.weldanex.features.me

import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.extension.log
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.SoftHideKeyBoardUtil

class ChatActivity : SuperActivity() {

    override fun onViewCreate(savedInstanceState: Bundle?) {
        SoftHideKeyBoardUtil
            .assistActivity(this)
    }

    override fun onCreateTitle() {
        super.onCreateTitle()
        // The activity must be started with a data URI or this throws; a URI without a title query
        // parameter yields null, which leaves the title blank.
        val title= intent.data!!.getQueryParameter("title")
        log(intent.data.toString())
        findViewById<LinearLayout>(R.id.lvTopBg).setBackgroundResource(R.mipmap.ic_top_default)
        inflate(findViewById<LinearLayout>(R.id.lvTopBg),R.layout.title_heart_layout).apply {
            findViewById<TextView>(R.id.heartTitle).text=title
            findViewById<TextView>(R.id.heartTitle).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.heartClose).setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(R.mipmap.ic_heart_arrow_write),
                null,
                null,
                null
            )
            // Clearing the text leaves only the left arrow drawable as the visible close control.
            findViewById<TextView>(R.id.heartClose).text=""

            findViewById<TextView>(R.id.heartClose).setOnClickListener {
                finish()
            }
        }.also { findViewById<LinearLayout>(R.id.lvTopBg).addView(it) }
    }

    override fun layoutId(): Int=R.layout.activity_chat
}
