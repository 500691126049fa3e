package com.weldanex.features.core.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import com.weldanex.R
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.core.util.getResource
import com.weldanex.features.login.LoginActivity

/**
 * Host of the main tabs. While no access token is stored, a touch on any tab but the find tab
 * (position 2, public articles) opens LoginActivity instead of reaching the tab.
 */
class OauthFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The current tab, 1 to 4; MainActivity starts on 1.
     */
    private var position = 1

    fun setSelect(position: Int) {
        this.position = position
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN && needLogin()) {
            return true
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (needLogin()) {
            if (event.action == MotionEvent.ACTION_UP) {
                context.startActivity(Intent(context, LoginActivity::class.java))
            }
            return true
        }
        return super.onTouchEvent(event)
    }

    private fun needLogin() = position != 2 &&
            (PreferencesUtils.get(getResource(R.string.access_token), "") as String).isEmpty()
}
