/*
 * Shows the first-run guide as a four-page swipeable banner and leaves it through whichever exit
 * the user taps, recording the first-entry flag first. The layouts are inflated without a parent
 * and handed to the banner for display. Only the last page carries the login and register buttons,
 * so its view is kept in a variable to wire them.
 */
package com.weldanex.features.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.bingoogolapple.bgabanner.BGABanner

import com.weldanex.R
import com.weldanex.core.platform.FullScreenActivity
import com.weldanex.core.util.PreferencesUtils

import java.util.ArrayList

class GuideActivity : FullScreenActivity() {

    override fun layoutId() = R.layout.activity_guide

    override fun onViewCreate(savedInstanceState: Bundle?) {
        val views = ArrayList<View>()
        views.add(View.inflate(this, R.layout.guide_one_layout, null))
        views.add(View.inflate(this, R.layout.guide_two_layout, null))
        views.add(View.inflate(this, R.layout.guide_three_layout, null))
        val fourView = View.inflate(this, R.layout.guide_for_layout, null)
        views.add(fourView)
        findViewById<BGABanner>(R.id.banner_guide_content).setData(views)

        // Each of the three exits stores 1 under the first-entry key before navigating, and
        // finishes the guide so Back does not return to it.
        findViewById<TextView>(R.id.tvSkip).setOnClickListener {
            PreferencesUtils.put(getString(R.string.first_entry), 1)
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        fourView.findViewById<TextView>(R.id.tvLogin).setOnClickListener {
            PreferencesUtils.put(getString(R.string.first_entry), 1)
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
        fourView.findViewById<TextView>(R.id.tvReg).setOnClickListener {
            PreferencesUtils.put(getString(R.string.first_entry), 1)
            startActivity(Intent(this, RegisterActivity::class.java))
            finish()
        }
    }
}
