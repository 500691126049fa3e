/*
 * Lets the user send an invite link through WeChat, QQ or SMS via ShareSDK. Each share button runs
 * share(pla), which checks both nickname fields, fetches an invite path from apiService once and
 * caches it in shareUrl, then builds platform-specific ShareParams in the four-argument share. The
 * listener records the result in shareSuccess and briefly shows the success layout.
 */
package com.weldanex.features.me

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import cn.sharesdk.framework.Platform
import cn.sharesdk.framework.PlatformActionListener
import cn.sharesdk.framework.ShareSDK
import cn.sharesdk.system.text.ShortMessage
import cn.sharesdk.tencent.qq.QQ
import cn.sharesdk.wechat.friends.Wechat

import com.weldanex.R
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.UltimateBarUtils
import com.weldanex.core.util.toast.ToastUtils

import kotlinx.android.synthetic.main.activity_invite_friend.*
import kotlinx.android.synthetic.main.activity_super.*

class InviteFriendActivity : SuperActivity() {
    private var shareUrl: String = ""
    override fun layoutId() = R.layout.activity_invite_friend
    var shareSuccess = false

    override var addStatusBar: Boolean = false

    // Hides the top background and sizes the status-bar spacer view to the real status bar height,
    // since addStatusBar is false.
    override fun onCreateTitle() {
        super.onCreateTitle()
        lvTopBg.visibility = View.GONE
        vStatusBar.layoutParams.height = UltimateBarUtils.getStatusBarHeight(this)
    }

    override fun onViewCreate(savedInstanceState: Bundle?) {
        lTitle.findViewById<TextView>(R.id.heartTitle).text = "发送邀请"
        // The close label is emptied, but tapping it still finishes the activity.
        lTitle.findViewById<TextView>(R.id.heartClose).text = ""
        lTitle.findViewById<TextView>(R.id.heartClose).setOnClickListener { finish() }
        val ss = SpannableStringBuilder()
        ss.append("快来加入我的“一心”家园吧\n尽管我只有五个名额\n但在我心里\n始终有你的位置！")
        // Span ends are exclusive: 6..10 colors the four characters at indexes 6 to 9, and 30..34
        // those at 30 to 33, so editing the text above shifts which characters are highlighted.
        ss.setSpan(ForegroundColorSpan(Color.parseColor("#F57E97")), 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(ForegroundColorSpan(Color.parseColor("#F57E97")), 30, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv3.text = ss
        ivWx.setOnClickListener {
            share(Wechat.NAME)
        }
        ivQq.setOnClickListener {
            share(QQ.NAME)
        }
        ivMsg.setOnClickListener {
            share(ShortMessage.NAME)
        }
    }

    // Returns early with a toast if either nickname field is empty.
    private fun share(pla: String) {
        var to = nickName.text.toString()
        if (to.isEmpty()) {
            ToastUtils.show("请输入你对他/她的昵称")
            return
        }
        var from = name.text.toString()
        if (from.isEmpty()) {
            ToastUtils.show("请输入他/她对你的昵称")
            return
        }
        // The first successful request stores the returned path, and later taps reuse it without
        // another request, even if the nicknames were changed meanwhile.
        if (shareUrl.isEmpty()) {
            apiService.inviteFriend(from, to) {
                shareUrl = it
                share(pla, to, from, it)
            }
        } else {
            share(pla, to, from, shareUrl)
        }
    }

    private fun share(
        pla: String,
        to: String,
        from: String,
        url: String
    ) {
        val platform = ShareSDK.getPlatform(pla)
        val shareParams = Platform.ShareParams()

        // SMS sends only text with the link inline, while the other platforms send a webpage card
        // with a title and text.
        if (pla == ShortMessage.NAME) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                shareParams.text = "${to}，你的好友$from" + "正在邀请你来简单的一心一起记录生活，快来一起体验吧。${getString(R.string.url).trimEnd('/')}${url}"
            } else {
                shareParams.text = "${to}，你的好友$from" + "正在邀请你来简单的一心一起记录生活，快来一起体验吧。${getString(R.string.url).trimEnd('/')}${url}"
            }
        } else {
            shareParams.setTitle("简单的一心")
            shareParams.text = "嗨，你好吗！${to}我是你的$from"
            // QQ takes the link as titleUrl and the other platforms as url; trailing slashes on
            // the base resource are trimmed, so "base/" plus "/abc" gives "base/abc".
            if (pla == QQ.NAME) {
                shareParams.titleUrl = getString(R.string.url).trimEnd('/') + url
            } else {
                shareParams.url = getString(R.string.url).trimEnd('/') + url
            }
            // Only WeChat attaches the invite icon bitmap.
            if (pla == Wechat.NAME) {
                shareParams.imageData = BitmapFactory.decodeResource(resources, R.mipmap.ic_invite_icon)
            }
            shareParams.shareType = Platform.SHARE_WEBPAGE
        }
        platform.platformActionListener = object : PlatformActionListener {
            override fun onComplete(platform: Platform?, i: Int, hashMap: HashMap<String, Any?>?) {
                shareSuccess = true
                lSuccess.visibility = View.VISIBLE
                // Hides the success layout again after 2000 ms.
                lSuccess.postDelayed({
                    lSuccess.visibility = View.GONE
                }, 2000)
            }

            override fun onCancel(platform: Platform?, i: Int) {
                shareSuccess = false
            }

            override fun onError(platform: Platform?, i: Int, throwable: Throwable) {
                shareSuccess = false
            }
        }
        platform.share(shareParams)
    }
}
