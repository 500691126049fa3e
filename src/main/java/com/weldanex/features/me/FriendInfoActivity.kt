/*
 * Shows the profile of one user in a follow relationship, loaded by the "id" intent extra, and
 * offers three actions on it. onViewCreate starts the fetch, stores the result in mInfo and
 * renders it through setInfo; the friend-circle and remark buttons do nothing until mInfo is set.
 * The "type" extra chooses between unfollowing (1) and banning a follower (any other value) for
 * the label, the confirmation text and the API call. Edited remarks come back through
 * onActivityResult, which replaces mInfo and renders again, and onDestroy posts true on the
 * "messgae" bus.
 */
package com.weldanex.features.me

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.weldanex.R
import com.weldanex.core.extension.log
import com.weldanex.core.functional.VoidConsumer
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.ScreenUtils
import com.weldanex.core.util.UltimateBarUtils
import com.weldanex.core.util.getResource
import com.weldanex.features.core.result.FriendInfoResult
import com.weldanex.features.core.widget.dialog.RecordCancelDialog
import kotlinx.android.synthetic.main.activity_friend_info.*
import kotlinx.android.synthetic.main.activity_super.*

import me.panpf.sketch.Sketch
import me.panpf.sketch.request.ShapeSize
import me.panpf.sketch.shaper.RoundRectImageShaper

//关注信息
class FriendInfoActivity : SuperActivity() {
    /**
     * Null until the getFriendInfo callback runs; replaced by the object the remark screen
     * returns.
     */
    private var mInfo: FriendInfoResult? = null
    /**
     * Matches the remark screen's result in onActivityResult.
     */
    private val REQ_SET_REMARK = 10
    override fun layoutId(): Int {
        return R.layout.activity_friend_info
    }

    override fun onViewCreate(savedInstanceState: Bundle?) {
        // Missing extras default to 0, so a missing type takes the ban-follower path.
        val id = intent.getIntExtra("id", 0)
        val type = intent.getIntExtra("type", 0)
        apiService.getFriendInfo(id, this) { infoResult: FriendInfoResult ->
            mInfo = infoResult
            setInfo(infoResult)
        }
        tvOnDay.setOnClickListener {
            // Taps before the fetch completes are ignored. The name passed on is the remark name,
            // or the nickname when the remark is null or empty.
            if (mInfo != null)
                startActivity(Intent(this, FriendCircleActivity::class.java).putExtra("id", mInfo!!.id).putExtra("name", if (mInfo!!.remark_name.isNullOrEmpty()) mInfo!!.nickname else mInfo!!.remark_name))
        }
        settingRemark.setOnClickListener {
            // As above: SettingRemarkActivity cannot open without the details.
            if (mInfo != null)
                startActivityForResult(Intent(this, SettingRemarkActivity::class.java).putExtra("info", mInfo), REQ_SET_REMARK)
        }
        // type 1 gives the unfollow label; every other value gives the ban label.
        tvCancel.text = if (type == 1) "取消关注" else "禁止关注"
        val cancelDialog = RecordCancelDialog()
        // Confirm runs the API call for the current type; the dialog closes and the screen
        // finishes only inside that call's callback.
        cancelDialog.setOnFinishKClickListener(object : VoidConsumer {
            override fun accept() {
                if (type == 1) {
                    apiService.delFriend(id, this@FriendInfoActivity) {
                        // finish() leads to onDestroy, which posts true again, so this path posts
                        // twice.
                        LiveEventBus.get<Boolean>("messgae").post(true)
                        cancelDialog.dismiss()
                        finish()
                    }
                } else {
                    apiService.delFriendFan(id, this@FriendInfoActivity) {
                        LiveEventBus.get<Boolean>("messgae").post(true)
                        cancelDialog.dismiss()
                        finish()
                    }
                }
            }
        })
        cancelDialog.setMessage(if (type == 1) "取消关注将看不到对方的动态，\n是否确认取消关注？" else "禁止关注对方将看不到你的动态，\n是否确认禁止关注？")
        tvCancel.setOnClickListener {
            cancelDialog.show(supportFragmentManager, "cancel")
        }
    }

    /**
     * Applies the same styling rule to both remark fields: a null or empty value shows "暂无" in
     * grey at normal weight, and any other value shows in bold dark text.
     */
    private fun setInfo(it: FriendInfoResult) {
        // The avatar URL is the R.string.url resource followed by head_img, drawn with 5dp rounded
        // corners at the view's fixed size.
        Sketch.with(this).display(getResource(R.string.url) + it.head_img, ivAvatar).shaper(RoundRectImageShaper(ScreenUtils.dp2px(this, 5f).toFloat())).shapeSize(ShapeSize.byViewFixedSize()).commit()
        tvRemarkName.text = (if (it.remark_name.isNullOrEmpty()) {
            tvRemarkName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            tvRemarkName.setTextColor(resources.getColor(R.color.color_909090))
            "暂无"
        } else {
            tvRemarkName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            tvRemarkName.setTextColor(resources.getColor(R.color.color_202426))
            it.remark_name
        })
        tvDescribe.text = (if (it.remark_content.isNullOrEmpty()) {
            tvDescribe.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
            tvDescribe.setTextColor(resources.getColor(R.color.color_909090))
            "暂无"
        } else {
            tvDescribe.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
            tvDescribe.setTextColor(resources.getColor(R.color.color_202426))
            it.remark_content
        })
        // With a remark name set, the remark is the main name and the nickname moves to a prefixed
        // second line; otherwise the nickname is the main name and that line is hidden.
        if (!it.remark_name.isNullOrEmpty()) {
            tvNickName.visibility = View.VISIBLE
            tvNickName.text = "昵称：" + it.nickname
            tvRemark.text = it.remark_name
        } else {
            tvNickName.visibility = View.GONE
            tvRemark.text = it.nickname
        }
        // Joins the constellation with a star label and a level label; a star outside 1–5 or a
        // level outside 1–3 adds nothing. For example, star 3 and level 2 append "三星白银".
        tvConstellation.text = ("${it.constellation}${when(it.star) {
            1 -> "一星"
            2 -> "二星"
            3 -> "三星"
            4 -> "四星"
            5 -> "五星"
            else -> ""
        }}${when(it.level) {
            1 -> "青铜"
            2 -> "白银"
            3 -> "黄金"
            else -> ""
        }}")
    }

    /**
     * Hides the top background, sizes the status-bar spacer to the real status bar height, and
     * makes the close button a white arrow that finishes the screen.
     */
    override fun onCreateTitle() {
        super.onCreateTitle()
        lvTopBg.visibility = View.GONE
        vStatusBar.visibility = View.VISIBLE
        vStatusBar.layoutParams.height = UltimateBarUtils.getStatusBarHeight(this)
        val closeView = lTitle.findViewById<TextView>(R.id.heartClose)
        closeView.setTextColor(Color.WHITE)
        closeView.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.ic_heart_arrow_write), null, null, null)
        closeView.text = ""
        lTitle.findViewById<TextView>(R.id.heartTitle).apply {
            this.text = ""
            this.setTextColor(Color.WHITE)
        }
        closeView.setOnClickListener {
            finish()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked; any reply that carries data re-renders the screen.
        if (requestCode == REQ_SET_REMARK) {
            if (data != null) {
                mInfo = data.getParcelableExtra("info")
                log(mInfo.toString())
                setInfo(mInfo!!)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every exit, whether or not anything was deleted.
        LiveEventBus.get<Boolean>("messgae").post(true)
    }
}
