/*
 * Supplies three tabs to a pager, each pairing a title in titls with a fragment in datas at the
 * same index. The count comes from titls, so both lists must stay the same length.
 */
package com.weldanex.features.self

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.weldanex.core.platform.BaseFragment

class SelfAdapter(fm: FragmentManager, behavior: Int) :
    FragmentStatePagerAdapter(fm, behavior) {
    private val titls = arrayOf("个人信息", "今日检视", "读懂自己")
    private val datas = mutableListOf<BaseFragment>(
        InfoFragment.newInstance(),
        TodayFragment.newInstance(),
        ReadFragment.newInstance()
    )

    override fun getCount() = titls.size

    /**
     * Returns the same fragment built with the adapter, not a new one.
     */
    override fun getItem(position: Int): Fragment = datas[position]

    override fun getPageTitle(position: Int): CharSequence? = titls[position]

}
