/*
 * Feeds a ViewPager two fragments that are built once, when the adapter is created, and titled by
 * position from titls. The count comes from titls, so datas must hold at least as many entries or
 * getItem throws.
 */
package com.weldanex.features.find

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.weldanex.core.platform.BaseFragment

class FindAdapter(fm: FragmentManager, behavior: Int) : FragmentStatePagerAdapter(fm, behavior) {
    private val titls = arrayOf("心闻资讯", "放松一下")
    private val datas = mutableListOf<BaseFragment>(NewsFragment.newInstance(),RelaxFragment.newInstance())
    override fun getCount(): Int {
        return titls.size
    }

    override fun getItem(position: Int): Fragment {
        return datas[position]
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titls[position]
    }
}
