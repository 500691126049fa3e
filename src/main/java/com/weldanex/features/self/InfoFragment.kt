/*
 * Shows the account info screen and routes taps on its text views to their actions. Logging out
 * clears the stored session and credential preferences and restarts at the login screen in a fresh
 * task. The other entries open account settings, password change, or the news viewer with a
 * document key. onViewCreated registers the fragment itself as the one shared click listener, and
 * onClick switches on the tapped view's id.
 */
package com.weldanex.features.self

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.weldanex.R
import com.weldanex.core.platform.BaseFragment
import com.weldanex.core.util.getResource
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.features.login.LoginActivity
import com.weldanex.features.other.NewsActivity
import kotlinx.android.synthetic.main.fragment_info.*

class InfoFragment : BaseFragment(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance(): InfoFragment {
            return InfoFragment()
        }
    }

    override fun layoutId(): Int = R.layout.fragment_info

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both ids share one path. Every stored token, credential and user-id key is removed
            // before leaving, so the login screen starts with no saved session or remembered
            // password.
            R.id.tvExit, R.id.tvSwitch -> {
                PreferencesUtils.remove(getResource(R.string.rong_token))
                PreferencesUtils.remove(getResource(R.string.access_token))
                PreferencesUtils.remove(getResource(R.string.refresh_token))
                PreferencesUtils.remove(getResource(R.string.password))
                PreferencesUtils.remove(getResource(R.string.remember_password))
                PreferencesUtils.remove(getResource(R.string.user_id))

                // NEW_TASK with CLEAR_TASK drops every activity in the current task, so pressing
                // Back on the login screen cannot return to this signed-out screen.
                startActivity(
                    Intent(context, LoginActivity::class.java).setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                )

            }
            R.id.tvSetting -> {
                startActivity(Intent(context, AccountActivity::class.java))
            }
            // NewsActivity is told which document to show through the "url" extra. Here the key is
            // protocol, and the tvSecrecy branch passes agreement.
            R.id.tvProtocol -> {

                startActivity(
                    Intent(
                        context,
                        NewsActivity::class.java
                    ).putExtra("url", "protocol")
                )
            }
            R.id.tvSecrecy -> {
                startActivity(
                    Intent(
                        context,
                        NewsActivity::class.java
                    ).putExtra("url", "agreement")
                )
            }
            R.id.tvChangePwd -> startActivity(
                Intent(
                    context,
                    ChangePwdActivity::class.java
                )
            )

        }
    }

    // Views exist only after the layout is inflated, so the listeners are attached here. Each one
    // routes to onClick, where a null or unmatched id does nothing.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvExit.setOnClickListener(this)
        tvSetting.setOnClickListener(this)
        tvChangePwd.setOnClickListener(this)
        tvProtocol.setOnClickListener(this)
        tvSecrecy.setOnClickListener(this)
    }


}
