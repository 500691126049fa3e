/*
 * Supplies a pager with three fixed pages and their titles. The page count comes from the titles
 * array, so titls and datas must stay the same length and order.
 */
package com.weldanex.features.me

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.weldanex.core.platform.BaseFragment

class WeAdapter(fm: FragmentManager, behavior: Int) : FragmentStatePagerAdapter(fm, behavior) {

    private val titls = arrayOf("我关注的", "关注我的", "我们之间")
    /**
     * The three fragments are created once, with the adapter, and getItem returns them by
     * position.
     */
    private val datas: List<BaseFragment> = mutableListOf(FollowFragment.newInstance(),FanFragment.newInstance(),WeFragment.newInstance())

    override fun getCount(): Int {
        return titls.size
    }

    override fun getItem(position: Int): Fragment {
        return datas[position]
    }

    override fun getPageTitle(position: Int): CharSequence {
        return titls[position]
    }
}
