/*
 * Shows a profile tab made of a status-bar spacer, a tab strip over a pager of sub-pages, and a
 * header filled from apiService.getStarInfo. The header is fetched again each time the fragment
 * becomes visible: from onResume when it is not hidden, and from onHiddenChanged when it is shown.
 * Each response redraws the avatar, the two point counts, a constellation icon, a text label and a
 * grade badge, then copies six fields into PreferencesUtils.
 */
package com.weldanex.features.self

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.weldanex.R
import com.weldanex.core.platform.BaseFragment
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.core.util.UltimateBarUtils
import com.weldanex.core.util.getResource

import me.panpf.sketch.Sketch
import me.panpf.sketch.SketchImageView
import me.panpf.sketch.request.ShapeSize
import me.panpf.sketch.shaper.CircleImageShaper

class SelfFragment : BaseFragment() {

    override fun layoutId() = R.layout.self_fragment_new

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The spacer's existing layoutParams are edited in place, before the first layout pass, so
        // it takes the status bar's height from the start.
        requireView().findViewById<View>(R.id.vStatusBar).layoutParams.height =
            UltimateBarUtils.getStatusBarHeight(requireActivity())
        val tabLayout = requireView().findViewById<TabLayout>(R.id.tabLayout)
        // setupWithViewPager is called before the adapter exists; the TabLayout listens for
        // adapter changes, so the tabs fill in when the adapter is set below.
        tabLayout.setupWithViewPager(requireView().findViewById(R.id.sViewpager))
        val mViewpager = requireView().findViewById<ViewPager>(R.id.sViewpager)
        // With a limit of 2, up to two pages on each side of the current one stay alive instead of
        // being destroyed when swiped away.
        mViewpager.offscreenPageLimit = 2
        // With this behavior only the visible page reaches RESUMED; the neighbours kept by the
        // offscreen limit stop at STARTED.
        requireView().findViewById<ViewPager>(R.id.sViewpager).adapter =
            SelfAdapter(requireFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
    }

    /**
     * This covers show/hide switching, which does not call onResume; onResume covers returning to
     * the screen.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            getUserInfo()
        }
    }

    /**
     * The request is asynchronous, and every view lookup happens inside the callback, where it is
     * the response object.
     */
    private fun getUserInfo() {
        apiService.getStarInfo {
            // The avatar URL is the R.string.url text with head_img appended directly, with no
            // separator. The image is clipped to a circle sized to the view's fixed size.
            Sketch.with(requireContext())
                .display(getResource(R.string.url) + it.head_img, requireView().findViewById<SketchImageView>(R.id.ivAvatar))
                .shaper(CircleImageShaper()).shapeSize(ShapeSize.byViewFixedSize()).commit()
            // beauty_point goes to the right-hand field and heart_point to the left.
            requireView().findViewById<TextView>(R.id.tvRight).text = it.beauty_point.toString()
            requireView().findViewById<TextView>(R.id.tvLeft).text = it.heart_point.toString()
            // The twelve names map in order to ic_self_info_16 through ic_self_info_27. Any other
            // string falls back to ic_self_info_16, the same icon as the first name.
            val assetsId = when (it.constellation) {
                "白羊座" -> R.mipmap.ic_self_info_16
                "金牛座" -> R.mipmap.ic_self_info_17
                "双子座" -> R.mipmap.ic_self_info_18
                "巨蟹座" -> R.mipmap.ic_self_info_19
                "狮子座" -> R.mipmap.ic_self_info_20
                "处女座" -> R.mipmap.ic_self_info_21
                "天秤座" -> R.mipmap.ic_self_info_22
                "天蝎座" -> R.mipmap.ic_self_info_23
                "射手座" -> R.mipmap.ic_self_info_24
                "魔羯座" -> R.mipmap.ic_self_info_25
                "水瓶座" -> R.mipmap.ic_self_info_26
                "双鱼座" -> R.mipmap.ic_self_info_27
                else -> R.mipmap.ic_self_info_16
            }
            requireView().findViewById<SketchImageView>(R.id.ivConstellation).setBackgroundResource(assetsId)
            // The label is the name, a space, a star label for 1..5 and a level label for 1..3.
            // Out-of-range values add nothing, so star 6 with level 0 gives just the name and a
            // trailing space.
            requireView().findViewById<TextView>(R.id.tvConstellation).text = it.constellation + " " +
                when (it.star) {
                    1 -> "一星"
                    2 -> "二星"
                    3 -> "三星"
                    4 -> "四星"
                    5 -> "五星"
                    else -> ""
                } + when (it.level) {
                1 -> "青铜"
                2 -> "白银"
                3 -> "黄金"
                else -> ""
            }
            // The level picks a row of five badges and the star picks a column. Level 1 uses 1–5,
            // level 2 uses 6–10, and any other level uses 11–15. For example, level 2 with star 4
            // gives ic_self_info_9. A star outside 1..5 uses the first badge of its row.
            val assetsBgId = when (it.level) {
                1 -> {
                    when (it.star) {
                        1 -> R.mipmap.ic_self_info_1
                        2 -> R.mipmap.ic_self_info_2
                        3 -> R.mipmap.ic_self_info_3
                        4 -> R.mipmap.ic_self_info_4
                        5 -> R.mipmap.ic_self_info_5
                        else -> R.mipmap.ic_self_info_1
                    }
                }
                2 -> {
                    when (it.star) {
                        1 -> R.mipmap.ic_self_info_6
                        2 -> R.mipmap.ic_self_info_7
                        3 -> R.mipmap.ic_self_info_8
                        4 -> R.mipmap.ic_self_info_9
                        5 -> R.mipmap.ic_self_info_10
                        else -> R.mipmap.ic_self_info_6
                    }
                }
                else -> {
                    when (it.star) {
                        1 -> R.mipmap.ic_self_info_11
                        2 -> R.mipmap.ic_self_info_12
                        3 -> R.mipmap.ic_self_info_13
                        4 -> R.mipmap.ic_self_info_14
                        5 -> R.mipmap.ic_self_info_15
                        else -> R.mipmap.ic_self_info_11
                    }
                }
            }
            requireView().findViewById<ImageView>(R.id.ivGrade).setBackgroundResource(assetsBgId)
            // Each key is the field's own name, and every successful response overwrites the
            // values the previous one stored.
            PreferencesUtils.put("head_img", it.head_img)
            PreferencesUtils.put("heart_point", it.heart_point)
            PreferencesUtils.put("beauty_point", it.beauty_point)
            PreferencesUtils.put("nickname", it.nickname)
            PreferencesUtils.put("sex", it.sex)
            PreferencesUtils.put("constellation", it.constellation)
        }
    }

    /**
     * Back on this screen with the tab shown (e.g. from the account settings), the profile is
     * fetched again; a hidden tab waits for onHiddenChanged.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            getUserInfo()
        }
    }

    companion object {
        fun newInstance() = SelfFragment()
    }
}
