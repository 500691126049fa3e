/*
 * Shows the "me" screen as tabs over a view pager, padding its top by the status bar height.
 */
package com.weldanex.features.me

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentStatePagerAdapter

import com.google.android.material.tabs.TabLayout
import com.weldanex.R
import com.weldanex.core.platform.BaseFragment
import com.weldanex.core.util.UltimateBarUtils

import kotlinx.android.synthetic.main.me_fragment.*

class MeFragment : BaseFragment() {

    companion object {
        fun newInstance() = MeFragment()
    }

    override fun layoutId() = R.layout.me_fragment
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vMeStatusBar.layoutParams.height = UltimateBarUtils.getStatusBarHeight(requireActivity())
        // setupWithViewPager watches the pager's adapter, so the tabs fill in once the adapter is
        // set on the next line.
        meTabLayout.setupWithViewPager(meViewpager)
        // The adapter uses the fragment manager from requireFragmentManager rather than the child
        // manager, and only the page on screen reaches RESUMED.
        meViewpager.adapter = WeAdapter(requireFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        // These handlers do nothing; switching pages on tab taps comes from setupWithViewPager.
        meTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

        })
    }
}
