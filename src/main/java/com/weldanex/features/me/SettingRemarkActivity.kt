/*
 * Shows a screen for editing a friend's remark name and remark description, filled from a
 * FriendInfoResult passed in the starting intent. onViewCreate fills the avatar and text views,
 * and onCreateTitle wires the top bar and the text watchers. Done saves both fields through
 * apiService. On success it sends the updated record back to the caller.
 */
package com.weldanex.features.me

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.weldanex.R
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.ScreenUtils
import com.weldanex.core.util.UltimateBarUtils
import com.weldanex.core.util.getResource
import com.weldanex.features.core.result.FriendInfoResult

import kotlinx.android.synthetic.main.activity_setting_remark.*
import kotlinx.android.synthetic.main.activity_super.*

import me.panpf.sketch.Sketch
import me.panpf.sketch.request.ShapeSize
import me.panpf.sketch.shaper.RoundRectImageShaper

class SettingRemarkActivity : SuperActivity() {

    /**
     * Read from the "info" extra in onViewCreate. On a successful save it is updated in place and
     * returned to the caller.
     */
    private lateinit var infoResult: FriendInfoResult
    /**
     * Result code given to setResult after a successful save.
     */
    private val RES_SET_REMARK: Int = 10

    override fun onViewCreate(savedInstanceState: Bundle?) {
        // The caller must pass a parcelable under "info"; if it is missing, the !! throws.
        infoResult = intent.getParcelableExtra("info")!!
        // Nulls become empty strings so that the watchers, which compare against edit-box text
        // that is never null, treat a missing remark as equal to an empty box.
        if (infoResult.remark_name == null) infoResult.remark_name = ""
        if (infoResult.remark_content == null) infoResult.remark_content = ""
        // The avatar URL is the base URL string resource plus head_img, drawn with corners rounded
        // by 5dp.
        Sketch.with(this)
            .display("${getResource(R.string.url)}${infoResult.head_img}", ivAvatar)
            .shaper(RoundRectImageShaper(ScreenUtils.dp2px(this, 5f).toFloat()))
            .shapeSize(ShapeSize.byViewFixedSize())
            .commit()
        tvRemark.text = infoResult.remark_name ?: infoResult.nickname
        remarkName.setText(infoResult.remark_name ?: "")
        describe.setText(infoResult.remark_content ?: "")
        // With no remark the nickname is the main label; with a remark, the remark is the main
        // label and the nickname appears on a second line.
        if (infoResult.remark_name.isNullOrEmpty()) {
            tvRemark.text = infoResult.nickname
        } else {
            tvNickName.visibility = View.VISIBLE
            tvNickName.text = "昵称：${infoResult.nickname}"
            tvRemark.text = infoResult.remark_name
        }
        // Appends a star label for star values 1 to 5 and a level label for level values 1 to 3 to
        // the constellation; any other value adds nothing.
        tvConstellation.text = "${infoResult.constellation}${when (infoResult.star) {
            1 -> "一星"
            2 -> "二星"
            3 -> "三星"
            4 -> "四星"
            5 -> "五星"
            else -> ""
        }}${
        when (infoResult.level) {
            1 -> "青铜"
            2 -> "白银"
            3 -> "黄金"
            else -> ""
        }
        }"
    }

    override fun layoutId(): Int = R.layout.activity_setting_remark

    override fun onCreateTitle() {
        lvTopBg.visibility = View.GONE
        vStatusBar.visibility = View.VISIBLE
        vStatusBar.layoutParams.height = UltimateBarUtils.getStatusBarHeight(this)
        // Cancel closes the screen without setting a result.
        lTitle.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            finish()
        }
        lTitle.findViewById<TextView>(R.id.tvTitle).text = "修改备注"
        val tvRight = lTitle.findViewById<Button>(R.id.btRight)
        tvRight.text = "完成"
        tvRight.setOnClickListener {
            val text = describe.text.toString()
            val remark = remarkName.text.toString()
            // The success callback copies the sent values into infoResult before putExtra, so the
            // returned record holds the new remark.
            apiService.setRemark(
                infoResult.id,
                remark,
                text,
                this,
                {
                    infoResult.remark_content = text
                    infoResult.remark_name = remark
                    LiveEventBus.get<Boolean>("messgae").post(true)
                    setResult(RES_SET_REMARK, Intent().putExtra("info", infoResult))
                    finish()
                }
            )
        }
        describe.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Done is enabled only while either box differs from the stored values; for
                // example, remark "A" typed to "AB" enables it, and deleting back to "A" disables
                // it again if the description is unchanged.
                tvRight.isEnabled = infoResult.remark_content != describe.text.toString() ||( infoResult.remark_name != remarkName.text.toString())
            }

        })
        remarkName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Uses the same condition as the description watcher, so an edit in either box
                // updates the button.
                tvRight.isEnabled = infoResult.remark_name != remarkName.text.toString() ||( infoResult.remark_content != describe.text.toString())
            }

        })
    }
}
