/*
 * Builds the habit checklist shown by the heart screen as seven time-of-day groups of habit items.
 * Each item pairs a fixed title, a motto and three image resources with a flag read from stored
 * preferences. The groups are wrapped in HeartData entries and published through a single LiveData
 * that initData both fills and returns, so observers see a fresh snapshot each time initData runs.
 */
package com.weldanex.features.heart

import androidx.lifecycle.MutableLiveData
import com.weldanex.R
import com.weldanex.core.platform.BaseViewModel
import com.weldanex.core.util.Constant
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.features.core.result.HeartData
import com.weldanex.features.core.result.HeartItem

/**
 * Holds no state besides the LiveData; every value it publishes is rebuilt from preferences on
 * demand rather than cached.
 */
class HeartViewModel : BaseViewModel() {
    /**
     * Private, but initData hands this same instance out, so callers observe, and can also write
     * to, the object this class updates.
     */
    private val heartData: MutableLiveData<List<HeartData>> = MutableLiveData()
    /**
     * Rebuilds all seven groups on every call, so a preference changed elsewhere shows up only
     * after initData is called again. Setting value goes through LiveData.setValue, which must run
     * on the main thread, and each call notifies active observers with the full list again.
     */
    fun initData(): MutableLiveData<List<HeartData>> {
        // Morning group with six items, read in display order; the list's order is the order the
        // items appear in within their group.
        val heartList1  = ArrayList<HeartItem>()
        // Preference keys are strings. Most come from Constant values turned into strings with
        // toString(), but "0" and "1" are literals. Both forms must match the key the writer
        // stores under. The "as Boolean" cast throws ClassCastException if getHeart returns
        // anything other than a Boolean, and false is passed as the default.
        val wake: Boolean = PreferencesUtils.getHeart("0",false) as Boolean
        // Arguments follow one fixed pattern used by all 21 items: title, motto, icon, stored
        // flag, then the ic_heart_def_N and ic_heart_sel_N images, where N matches the icon's
        // number.
        val heartItem11 = HeartItem(
            "按时起床",
            "每一天都是独一无二的，睡过去将不再拥有",
            R.mipmap.ic_heart_1,
            wake,
            R.mipmap.ic_heart_def_1,
            R.mipmap.ic_heart_sel_1
        )
        heartList1.add(heartItem11)
        // Unlike the first and sixth items, this key is derived from a Constant, so renaming or
        // renumbering that constant changes which stored flag is read.
        val love: Boolean = PreferencesUtils.getHeart(Constant.JOURNAL_CYXY.toString(),false) as Boolean
        val heartItem12 =
            HeartItem(
                "晨语心愿",
                "干下这碗鸡汤，让今天充满期待",
                R.mipmap.ic_heart_2,
                love,
                R.mipmap.ic_heart_def_2,
                R.mipmap.ic_heart_sel_2
            )
        heartList1.add(heartItem12)
        val forge: Boolean = PreferencesUtils.getHeart(Constant.JOURNAL_CQDL.toString(),false) as Boolean
        val heartItem13 =
            HeartItem(
                "晨起锻炼",
                "卓越的灵魂需要健壮的身体来承载",
                R.mipmap.ic_heart_3,
                forge,
                R.mipmap.ic_heart_def_3,
                R.mipmap.ic_heart_sel_3
            )
        heartList1.add(heartItem13)
        val dress: Boolean = PreferencesUtils.getHeart(Constant.JOURNAL_CDZQ.toString(),false) as Boolean
        val heartItem14 =
            HeartItem(
                "穿戴整齐",
                "我不在乎别人怎么看我，但邋遢绝不是我的风格",
                R.mipmap.ic_heart_4,
                dress,
                R.mipmap.ic_heart_def_4,
                R.mipmap.ic_heart_sel_4
            )
        heartList1.add(heartItem14)
        val breakfast: Boolean = PreferencesUtils.getHeart(Constant.JOURNAL_WDZC.toString(),false) as Boolean
        val heartItem15 =
            HeartItem(
                "我的早餐",
                "放下手机，用心品味早餐的滋味",
                R.mipmap.ic_heart_5,
                breakfast,
                R.mipmap.ic_heart_def_5,
                R.mipmap.ic_heart_sel_5
            )
        heartList1.add(heartItem15)
        // The literal key here must not collide with any Constant value whose toString() is also
        // "1", or two items would share one flag.
        val plan: Boolean = PreferencesUtils.getHeart("1",false) as Boolean
        val heartItem16 =
            HeartItem(
                "今日规划",
                "凡事预则立，不预则废",
                R.mipmap.ic_heart_6,
                plan,
                R.mipmap.ic_heart_def_6,
                R.mipmap.ic_heart_sel_6
            )
        heartList1.add(heartItem16)

        // From here on the flag is read inline in the constructor call instead of through a named
        // local, with the same key, default and cast as above.
        val heartList2  = ArrayList<HeartItem>()
        // Worked case: if the flag stored under Constant.WORK_AM.toString() is true, this item is
        // built with true as its fourth argument; if nothing is stored, the default false is used.
        val heartItem21 = HeartItem(
            "工作学习",
            "人生是一场修行，我们需要高度专注",
            R.mipmap.ic_heart_7,
            PreferencesUtils.getHeart(Constant.WORK_AM.toString(),false) as Boolean,
            R.mipmap.ic_heart_def_7,
            R.mipmap.ic_heart_sel_7
        )
        heartList2.add(heartItem21)
        val heartItem22 = HeartItem(
            "发现美好",
            "努力去发现美好，是对自己最大的奖赏",
            R.mipmap.ic_heart_8,
            PreferencesUtils.getHeart(Constant.NEW_AM.toString(),false) as Boolean,
            R.mipmap.ic_heart_def_8,
            R.mipmap.ic_heart_sel_8
        )
        heartList2.add(heartItem22)
        val heartItem23 = HeartItem(
            "放松身心",
            "伸伸胳膊，伸伸腿，揉揉眼睛，喝喝水",
            R.mipmap.ic_heart_9,
            PreferencesUtils.getHeart(Constant.HEALTH_AM.toString(),false) as Boolean,
            R.mipmap.ic_heart_def_9,
            R.mipmap.ic_heart_sel_9
        )
        heartList2.add(heartItem23)

        // Noon group, two items; these and the afternoon items use keys distinct from the morning
        // work, discovery and health keys, so each period keeps its own flag.
        val heartList3  = ArrayList<HeartItem>()
        val heartItem31 = HeartItem(
            "我的午餐",
            "放下手机，用心品味午餐的滋味",
            R.mipmap.ic_heart_10,
            PreferencesUtils.getHeart(Constant.JOURNAL_WDUC.toString(),false) as Boolean,
            R.mipmap.ic_heart_def_10,
            R.mipmap.ic_heart_sel_10
        )
        heartList3.add(heartItem31)
        val heartItem32 = HeartItem(
            "放松修整",
            "睡一会，玩一会，下午满血再战",
            R.mipmap.ic_heart_11,
            PreferencesUtils.getHeart(Constant.HEALTH_NOON.toString(),false) as Boolean,
            R.mipmap.ic_heart_def_11,
            R.mipmap.ic_heart_sel_11
        )
        heartList3.add(heartItem32)

        // Afternoon group reuses the titles of the morning work, discovery and relaxation items
        // but reads the PM keys, so checking one period leaves the other unchanged.
        val heartList4  = ArrayList<HeartItem>()
        val heartItem41 = HeartItem(
            "工作学习",
            "用心做事，不要瞎忙",
            R.mipmap.ic_heart_12,
            PreferencesUtils.getHeart(Constant.WORK_PM.toString(),false) as Boolean,
            R.mipmap.ic_heart_def_12,
            R.mipmap.ic_heart_sel_12
        )
        heartList4.add(heartItem41)
        val heartItem42 = HeartItem(
            "发现美好",
            "每个人都不容易，何苦挑剔别人，恶心自己",
            R.mipmap.ic_heart_13,
            PreferencesUtils.getHeart(Constant.NEW_PM.toString(),false) as Boolean,
            R.mipmap.ic_heart_def_13,
            R.mipmap.ic_heart_sel_13
        )
        heartList4.add(heartItem42)
        val heartItem43 = HeartItem(
            "放松身心",
            "劳逸结合，既是对工作负责，更是对自己负责",
            R.mipmap.ic_heart_14,
            PreferencesUtils.getHeart(Constant.HEALTH_PM.toString(),false) as Boolean,
            R.mipmap.ic_heart_def_14,
            R.mipmap.ic_heart_sel_14
        )
        heartList4.add(heartItem43)
        // Evening group, two items keyed to the dinner and enjoy-life constants.
        val heartList5  = ArrayList<HeartItem>()
        val heartItem51 = HeartItem(
            "我的晚餐",
            "放下手机，用心品味晚餐的滋味",
            R.mipmap.ic_heart_15,
            PreferencesUtils.getHeart(Constant.JOURNAL_WDWC.toString(),false) as Boolean,
            R.mipmap.ic_heart_def_15,
            R.mipmap.ic_heart_sel_15
        )
        heartList5.add(heartItem51)
        val heartItem52 = HeartItem(
            "享受生活",
            "人生不只是工作，更要懂得享受生活",
            R.mipmap.ic_heart_16,
            PreferencesUtils.getHeart(Constant.JOURNAL_XSSH.toString(),false) as Boolean,
            R.mipmap.ic_heart_def_16,
            R.mipmap.ic_heart_sel_16
        )
        heartList5.add(heartItem52)

        // Overtime group mirrors the three-item work, discovery and relax pattern with a third set
        // of keys.
        val heartList6  = ArrayList<HeartItem>()
        val heartItem61 = HeartItem(
            "工作学习",
            "“一心”陪着你一起加班",
            R.mipmap.ic_heart_17,
            PreferencesUtils.getHeart(Constant.WORK_AN.toString(),false) as Boolean,
            R.mipmap.ic_heart_def_17,
            R.mipmap.ic_heart_sel_17
        )
        heartList6.add(heartItem61)
        val heartItem62 = HeartItem(
            "发现美好",
            "我知道，你在努力为这个世界带去一份美好",
            R.mipmap.ic_heart_18,
            PreferencesUtils.getHeart(Constant.NEW_AN.toString(),false) as Boolean,
            R.mipmap.ic_heart_def_18,
            R.mipmap.ic_heart_sel_18
        )
        heartList6.add(heartItem62)
        val heartItem63 = HeartItem(
            "放松身心",
            "夜深了，记得心疼自己",
            R.mipmap.ic_heart_19,
            PreferencesUtils.getHeart(Constant.HEALTH_AN.toString(),false) as Boolean,
            R.mipmap.ic_heart_def_19,
            R.mipmap.ic_heart_sel_19
        )
        heartList6.add(heartItem63)
        // Last group, two items; the final item's number, 21, closes the resource numbering that
        // runs without gaps across all seven groups.
        val heartList7  = ArrayList<HeartItem>()
        val heartItem71 = HeartItem(
            "今日检视",
            "今天，你过得好吗？",
            R.mipmap.ic_heart_20,
            PreferencesUtils.getHeart(Constant.JOURNAL_JRJS.toString(),false) as Boolean,
            R.mipmap.ic_heart_def_20,
            R.mipmap.ic_heart_sel_20
        )
        heartList7.add(heartItem71)
        val heartItem72 = HeartItem(
            "按时就寝",
            "手机放远点，美美地进入梦乡",
            R.mipmap.ic_heart_21,
            PreferencesUtils.getHeart(Constant.GO_SLEEP.toString(),false) as Boolean,
            R.mipmap.ic_heart_def_21,
            R.mipmap.ic_heart_sel_21
        )
        heartList7.add(heartItem72)

        // Each HeartData takes a section title, a time range shown as text and its item list; the
        // range strings are display text only and are not parsed or checked against the current
        // time here.
        val heart1Data  = HeartData("早上", "06: 00-09: 00", heartList1)
        val heart2Data  = HeartData("上午", "09: 00-12: 00", heartList2)
        val heart3Data  = HeartData("中午", "12: 00-14: 00", heartList3)
        val heart4Data  = HeartData("下午", "14: 00-18: 00", heartList4)
        val heart5Data  = HeartData("晚上", "18: 00-24: 00", heartList5)
        val heart6Data  = HeartData("加班", "18: 00-06: 00", heartList6)
        val heart7Data  = HeartData("就寝", "18: 00-24: 00", heartList7)

        // The order of this list fixes the order of sections on screen; adding a group means
        // building its list above and inserting its HeartData here.
        heartData.value = mutableListOf(heart1Data, heart2Data, heart3Data, heart4Data, heart5Data,heart6Data,heart7Data)
        // Returns the same LiveData every time, so repeated calls reuse one observable instead of
        // creating new ones.
        return heartData
    }
}
