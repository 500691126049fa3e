/*
 * Collects an invite code from the user, submits it through apiService.addFriend, and on success
 * broadcasts a "messgae" event and closes. The title bar is built separately in onCreateTitle by
 * inflating a shared layout into lvTopBg.
 */
package com.weldanex.features.me

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.jeremyliao.liveeventbus.LiveEventBus
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.toast.ToastUtils

class AddFriendActivity : SuperActivity() {

    override fun onViewCreate(savedInstanceState: Bundle?) {
        findViewById<Button>(R.id.enter).setOnClickListener {
            val code=findViewById<AppCompatEditText>(R.id.code).text.toString()
            // Only the empty string is rejected; a code made of spaces passes and is sent as
            // typed.
            if (code.isNotEmpty()){
                apiService.addFriend(code,this){
                    // FanFragment and FollowFragment observe "messgae" and reload their lists; the
                    // 1000 ms delay means they reload a second after this screen has already
                    // finished.
                    LiveEventBus.get<Boolean>("messgae").postDelay(true,1000)
                    finish()
                }
            }else {
                ToastUtils.show("请输入邀请码")
            }
        }
    }

    override fun onCreateTitle() {
        super.onCreateTitle()
        findViewById<LinearLayout>(R.id.lvTopBg).setBackgroundResource(R.mipmap.ic_top_default)
        // The inflated bar is added to lvTopBg only in the also block, after its title, cancel
        // action and hidden right button are set.
        inflate(findViewById<LinearLayout>(R.id.lvTopBg),R.layout.title_default_layout).apply {
            findViewById<TextView>(R.id.tvTitle).text="输入邀请码"
            findViewById<TextView>(R.id.tvTitle).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.tvTitle).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.tvCancel).setOnClickListener{
                finish()
            }
            findViewById<Button>(R.id.btRight).visibility= View.GONE
        }.also { findViewById<LinearLayout>(R.id.lvTopBg).addView(it) }
    }

    override fun layoutId(): Int =R.layout.activity_add_friend
}
