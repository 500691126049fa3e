/*
 * Hosts the find screen: a status-bar spacer, a TabLayout and a ViewPager that shows the pages
 * from FindAdapter. It also listens on the "find" event channel, and any value received switches
 * the pager to its second page.
 */
package com.weldanex.features.find

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jeremyliao.liveeventbus.LiveEventBus
import com.weldanex.R
import com.weldanex.core.util.UltimateBarUtils

class FindFragment : Fragment() {

    companion object {
        fun newInstance(): FindFragment {
            return FindFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.find_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Sizes the spacer view to the status bar height so the tabs sit below it.
        requireView().findViewById<View>(R.id.vStatusBar).layoutParams.height =
            UltimateBarUtils.getStatusBarHeight(requireActivity())
        requireView().findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(requireView().findViewById(R.id.viewpager))
        // Only the visible page is resumed; the other page is held at the started state.
        requireView().findViewById<ViewPager>(R.id.viewpager).adapter=FindAdapter(requireFragmentManager(),FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        // With two pages, a limit of 2 keeps both alive once they are created.
        requireView().findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit=2
        LiveEventBus.get<Boolean>("find", Boolean::class.java).observe(this, Observer {
            requireView().findViewById<ViewPager>(R.id.viewpager).currentItem=1
        })
    }
}
