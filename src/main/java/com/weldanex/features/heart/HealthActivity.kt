/*
 * Shows one of four time-of-day variants of a relaxation screen, chosen by the "type" intent
 * extra. It has three cards, each with a countdown picker and location, visibility and mark
 * buttons, plus a fourth bar with only those buttons. Every button is tagged 1 to 4 by card and
 * routed through onClick, which branches on the view id and then on the tag. A start press reads
 * the card's wheels into allTime in seconds, hides the wheels and runs a one-second RxJava
 * interval on the main thread; a second press pauses, and reaching zero restores the wheels and
 * shows a dialog. A mark press hands the card's location and visibility to addCircle, stores flags
 * in PreferencesUtils and posts to the "heart" LiveEventBus channel.
 */
package com.weldanex.features.heart

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.jeremyliao.liveeventbus.LiveEventBus
import com.weldanex.R
import com.weldanex.core.extension.getLocation
import com.weldanex.core.util.Constant
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.core.util.toast.ToastUtils
import com.weldanex.features.core.widget.IWheelView
import com.weldanex.features.core.widget.ShadowLayout
import com.weldanex.features.core.widget.dialog.HealthDialog
import com.weldanex.features.core.widget.dialog.HideCircleDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.concurrent.TimeUnit

class HealthActivity : HeartBaseActivity(), View.OnClickListener {
    /**
     * Created once in onJournalViewCreate and shown when a countdown reaches zero, but only while
     * mStateEnable is true.
     */
    private var mHealthDialog: HealthDialog? = null

    /**
     * Remaining countdown seconds. -1 means no time has been read from the wheels yet. A value
     * above 0 means a countdown is running or paused, and a pause keeps it so the next start
     * resumes from the same point instead of rereading the wheels.
     */
    private var allTime: Int = -1

    /**
     * True from a successful start until a pause or the end of the countdown; a start press only
     * begins a countdown while this is false.
     */
    private var start = false

    private var hideDialog: HideCircleDialog? = null
    /**
     * Start button of the card that owns the current countdown; its tag (1 to 3) identifies the
     * card for the duplicate check in onClick and for restoring the right wheels in countdown.
     */
    private var clock: TextView? = null

    /**
     * Read from the "type" extra in initTitle; it picks the header texts, noon mode, the
     * preference key written on mark, and the value passed to addCircle.
     */
    private var type: Int = 0

    /**
     * Derived from type in onJournalViewCreate; in noon mode card one counts hours and minutes
     * instead of minutes and seconds.
     */
    private var isNoon = false

    /**
     * True after onStart or onResume and false after onSaveInstanceState or onStop, so the
     * end-of-countdown dialog is not shown once state is saved, when showing a dialog fragment
     * fails with an IllegalStateException.
     */
    private var mStateEnable = false

    /**
     * Last tvLocation or tvOpen button pressed; switch, the hide dialog callbacks and
     * onActivityResult all write to this view, so it must be set before any of them run.
     */
    var selectView: TextView? = null

    override fun onStart() {
        super.onStart()
        mStateEnable = true
    }

    override fun onResume() {
        mStateEnable = true
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mStateEnable = false
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        mStateEnable = false
        super.onStop()
    }

    override fun onClick(v: View?) {
        // Every listened view is registered through click in initTimeView, so the tag read in each
        // branch is an Int from 1 to 4.
        when (v!!.id) {
            R.id.tvLocation -> {
                selectView = v as TextView
                // The address chosen there comes back through onActivityResult into selectView,
                // which is set on the line above.
                getLocation(this)
            }
            R.id.tvOpen -> {
                selectView = v as TextView

                // Selected means the button shows the private style. Pressing it then reverts to
                // the open style directly, while an unselected button asks through hideDialog
                // first.
                if (selectView?.isSelected!!) {
                    selectView?.isSelected = false
                    switch(R.mipmap.ic_open, R.drawable.shape_text_open, R.color.color_87BBC2, "开放")
                } else {
                    hideDialog?.show(supportFragmentManager, "hide")
                }
            }
            R.id.mark -> {
                addNode(v)
                // Stores a true flag under the screen type as key, for example "2" when type is 2,
                // in addition to the flag heart writes.
                PreferencesUtils.put(type.toString(), true)
            }
            R.id.tvStart -> {
                // Only one countdown may run at a time
                if (allTime > 0 && clock != null) {
                    if (v.tag != clock!!.tag) {
                        Toast.makeText(this, "请勿重复开启", Toast.LENGTH_SHORT).show()
                        return
                    }
                }
                // A live subscription means this press is a pause: the label returns to start and
                // the interval is disposed, but allTime is kept for resuming.
                if (disposable != null) {
                    start = false
                    clock = v as TextView
                    clock!!.text = "开始"
                    clock!!.setBackgroundResource(R.drawable.shape_health_start)
                    disposable?.apply {
                        dispose()
                    }
                    disposable = null
                    return
                }
                if (start.not()) {
                    start = true
                    clock = v as TextView
                    var cTime: TextView? = null
                    // Each card tags its time label with its card number so countdown can tell
                    // card one's hour display apart. The wheels are read only when allTime is -1;
                    // on a resume the saved seconds are used and the label keeps its last text.
                    when (clock!!.tag) {
                        1 -> {
                            cTime = findViewById<View>(R.id.itemOne).findViewById(R.id.time)
                            cTime.tag = 1
                            if (allTime == -1) {
                                // Noon mode uses the hour and minute wheels, so 1 hour 30 minutes
                                // gives 1 * 3600 + 30 * 60 = 5400 seconds; otherwise minute and
                                // second wheels give, for example, 2 * 60 + 5 = 125.
                                if (isNoon) {
                                    val hour = findViewById<View>(R.id.itemOne).findViewById<IWheelView<*>>(R.id.hour).selectedItemData as Int
                                    val minute = findViewById<View>(R.id.itemOne).findViewById<IWheelView<*>>(R.id.minute).selectedItemData as Int
                                    allTime = hour * 3600 + minute * 60
                                    cTime.text = "$hour  :  $minute"
                                } else {
                                    val minute = findViewById<View>(R.id.itemOne).findViewById<IWheelView<*>>(R.id.minute).selectedItemData as Int
                                    val second = findViewById<View>(R.id.itemOne).findViewById<IWheelView<*>>(R.id.second).selectedItemData as Int
                                    allTime = minute * 60 + second
                                    cTime.text = "$minute  :  $second"
                                }
                                // Wheels are swapped for the time label only for a positive total;
                                // a 0 : 0 choice leaves the pickers visible and is handled by the
                                // else branch below.
                                if (allTime > 0) {
                                    findViewById<View>(R.id.itemOne).findViewById<IWheelView<Int>>(R.id.hour).visibility = View.GONE
                                    // Minute is made INVISIBLE rather than GONE, so it keeps its
                                    // space in the layout while the other views collapse.
                                    findViewById<View>(R.id.itemOne).findViewById<IWheelView<Int>>(R.id.minute).visibility = View.INVISIBLE
                                    findViewById<View>(R.id.itemOne).findViewById<IWheelView<Int>>(R.id.second).visibility = View.GONE
                                    findViewById<View>(R.id.itemOne).findViewById<TextView>(R.id.hourLab).visibility = View.GONE
                                    findViewById<View>(R.id.itemOne).findViewById<TextView>(R.id.minuteLab).visibility = View.GONE
                                    findViewById<View>(R.id.itemOne).findViewById<TextView>(R.id.secondLab).visibility = View.GONE
                                    cTime.visibility = View.VISIBLE
                                }
                            }
                        }
                        2 -> {
                            cTime = findViewById<View>(R.id.itemTwo).findViewById(R.id.time)
                            cTime.tag = 2
                            if (allTime == -1) {
                                val minute = findViewById<View>(R.id.itemTwo).findViewById<IWheelView<*>>(R.id.minute).selectedItemData as Int
                                val second = findViewById<View>(R.id.itemTwo).findViewById<IWheelView<*>>(R.id.second).selectedItemData as Int
                                allTime = minute * 60 + second
                                if (allTime > 0) {
                                    findViewById<View>(R.id.itemTwo).findViewById<IWheelView<Int>>(R.id.minute).visibility = View.INVISIBLE
                                    findViewById<View>(R.id.itemTwo).findViewById<IWheelView<Int>>(R.id.second).visibility = View.GONE
                                    cTime.visibility = View.VISIBLE

                                    findViewById<View>(R.id.itemTwo).findViewById<TextView>(R.id.hourLab).visibility = View.GONE
                                    findViewById<View>(R.id.itemTwo).findViewById<TextView>(R.id.minuteLab).visibility = View.GONE
                                    findViewById<View>(R.id.itemTwo).findViewById<TextView>(R.id.secondLab).visibility = View.GONE
                                    cTime.text = "$minute  :  $second"
                                }
                            }
                        }
                        3 -> {
                            cTime = findViewById<View>(R.id.itemThree).findViewById(R.id.time)
                            cTime.tag = 3
                            if (allTime == -1) {
                                val minute = findViewById<View>(R.id.itemThree).findViewById<IWheelView<*>>(R.id.minute).selectedItemData as Int
                                val second = findViewById<View>(R.id.itemThree).findViewById<IWheelView<*>>(R.id.second).selectedItemData as Int
                                allTime = minute * 60 + second
                                if (allTime > 0) {
                                    findViewById<View>(R.id.itemThree).findViewById<IWheelView<Int>>(R.id.minute).visibility = View.INVISIBLE
                                    findViewById<View>(R.id.itemThree).findViewById<IWheelView<Int>>(R.id.second).visibility = View.GONE
                                    cTime.visibility = View.VISIBLE

                                    findViewById<View>(R.id.itemThree).findViewById<TextView>(R.id.hourLab).visibility = View.GONE
                                    findViewById<View>(R.id.itemThree).findViewById<TextView>(R.id.minuteLab).visibility = View.GONE
                                    findViewById<View>(R.id.itemThree).findViewById<TextView>(R.id.secondLab).visibility = View.GONE
                                    cTime.text = "$minute  :  $second"
                                }
                            }
                        }
                    }
                    // For a 0 : 0 choice allTime is reset to -1 and start to false, so the next
                    // press reads the wheels again.
                    if (allTime > 0) {
                        clock!!.text = "暂停"
                        clock!!.setBackgroundResource(R.drawable.shape_health_stop)
                        // cTime is non-null here because only the start buttons of cards 1 to 3
                        // reach this branch.
                        countdown(cTime!!)
                    } else {
                        start = false
                        allTime = -1
                        ToastUtils.show("请选择需要放松的时间")
                    }
                }
            }
            else -> {
            }
        }
    }

    private fun addNode(v: View) {
        // The tag picks which card's tvOpen and tvLocation to read; tag 4 is the bar without a
        // timer, and card one's message depends on noon mode.
        when (v.tag as Int) {
            1 -> {
                // isSelect is the inverse of tvOpen's selected state, so it is true while the card
                // shows the open style and false after the private style was confirmed.
                val isSelect = findViewById<View>(R.id.itemOne).findViewById<View>(R.id.bottomBar).findViewById<TextView>(R.id.tvOpen).isSelected.not()
                // The positional arguments after the message are fixed for every card. The
                // trailing lambda calls showDialog, defined outside this class.
                addCircle("", isSelect, findViewById<View>(R.id.itemOne).findViewById<View>(R.id.bottomBar).findViewById<TextView>(R.id.tvLocation).text.toString(), 1, if (isNoon) "你午睡了一会，感觉好似手机充满了电！" else "你闭目冥思了一会，身心清静许多。", null, 0L, null, 0, type) {
                    showDialog()
                }
            }
            2 -> {
                val isSelect = findViewById<View>(R.id.itemTwo).findViewById<View>(R.id.bottomBar).findViewById<TextView>(R.id.tvOpen).isSelected.not()
                addCircle("", isSelect, findViewById<View>(R.id.itemTwo).findViewById<View>(R.id.bottomBar).findViewById<TextView>(R.id.tvLocation).text.toString(), 1, "你舒展了身体，气血通畅了不少。", null, 0L, null, 0, type) {
                    showDialog()
                }
            }
            3 -> {
                val isSelect = findViewById<View>(R.id.itemThree).findViewById<View>(R.id.bottomBar).findViewById<TextView>(R.id.tvOpen).isSelected.not()
                addCircle("", isSelect, findViewById<View>(R.id.itemThree).findViewById<View>(R.id.bottomBar).findViewById<TextView>(R.id.tvLocation).text.toString(), 1, "你漫步四周，体验轻松愉悦。", null, 0L, null, 0, type) {
                    showDialog()
                }
            }
            4 -> {
                val isSelect = findViewById<View>(R.id.healthBar).findViewById<TextView>(R.id.tvOpen).isSelected.not()
                addCircle("", isSelect, findViewById<View>(R.id.healthBar).findViewById<TextView>(R.id.tvLocation).text.toString(), 1, "你补充了水分，身心得到滋养。", null, 0L, null, 0, type) {
                    showDialog()
                }
            }
        }
        // Runs for every tag, after the addCircle call for the card.
        heart(type)
    }

    private fun heart(h: Int) {
        // Each known type maps to its own number as a string, for example HEALTH_PM becomes its
        // value as text; any other type is stored under "0".
        PreferencesUtils.putHeart(when (h) {
            Constant.HEALTH_AM -> {
                Constant.HEALTH_AM.toString()
            }
            Constant.HEALTH_NOON -> {
                Constant.HEALTH_NOON.toString()
            }
            Constant.HEALTH_PM -> {
                Constant.HEALTH_PM.toString()
            }
            Constant.HEALTH_AN -> {
                Constant.HEALTH_AN.toString()
            }
            else -> {
                "0"
            }
        }, true)
        // Listeners of the "heart" channel are told that a mark was recorded; the value is always
        // true.
        LiveEventBus.get<Boolean>("heart").post(true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, not the request code, so any result with
        // RES_LOCATION_CODE and an "address" extra updates the last pressed button.
        if (resultCode == Constant.RES_LOCATION_CODE && data != null) {
            data.getStringExtra("address")?.let {
                selectView?.text = it
            }
        }
    }

    override fun onJournalViewCreate() {
        // initTitle must run first because it reads type, which isNoon depends on, and
        // initTimeView shapes card one's wheels from isNoon.
        initTitle()
        isNoon = type == Constant.HEALTH_NOON
        findViewById<View>(R.id.itemOne).findViewById<TextView>(R.id.tv1).text = if (isNoon) "午睡修养" else "闭目冥思"
        findViewById<View>(R.id.itemTwo).findViewById<TextView>(R.id.tv1).text = "舒展身体"
        findViewById<View>(R.id.itemThree).findViewById<TextView>(R.id.tv1).text = "漫步四周"

        // Wheel setup also registers every click listener, so buttons do nothing until this runs.
        initTimeView()
        initHideDialog()
        mHealthDialog = HealthDialog()
    }

    private fun initTimeView() {
        // One 0 to 59 list backs every minute and second wheel, and 0 to 23 backs card one's hour
        // wheel.
        val minuteAdapter: List<Int> = ArrayList<Int>().apply {
            for (i in 0..59) {
                add(i)
            }
        }
        val hourAdapter: List<Int> = ArrayList<Int>().apply {
            for (i in 0..23) {
                add(i)
            }
        }
        hour(findViewById<View>(R.id.itemOne).findViewById(R.id.hour) as IWheelView<Int>, hourAdapter)
        minute(findViewById<View>(R.id.itemOne).findViewById(R.id.minute) as IWheelView<Int>, minuteAdapter)
        second(findViewById<View>(R.id.itemOne).findViewById(R.id.second) as IWheelView<Int>, minuteAdapter)
        findViewById<View>(R.id.itemOne).findViewById<TextView>(R.id.secondLab).visibility = if (isNoon) View.GONE else View.VISIBLE
        // Noon mode hides card one's second wheel and widens the minute label spacing; hour
        // visibility is set inside hour.
        findViewById<View>(R.id.itemOne).findViewById<IWheelView<Int>>(R.id.second).visibility = if (isNoon) View.GONE else View.VISIBLE
        findViewById<View>(R.id.itemOne).findViewById<TextView>(R.id.minuteLab).text = if (isNoon) "          分" else "              分钟"

        minute(findViewById<View>(R.id.itemTwo).findViewById(R.id.minute) as IWheelView<Int>, minuteAdapter)
        second(findViewById<View>(R.id.itemTwo).findViewById(R.id.second) as IWheelView<Int>, minuteAdapter)

        minute(findViewById<View>(R.id.itemThree).findViewById(R.id.minute) as IWheelView<Int>, minuteAdapter)
        second(findViewById<View>(R.id.itemThree).findViewById(R.id.second) as IWheelView<Int>, minuteAdapter)

        // Tags 1 to 3 mark the three timed cards and 4 the bar without a timer; onClick, addNode
        // and countdown branch on these values.
        click(findViewById<View>(R.id.itemOne).findViewById(R.id.tvStart) as TextView, 1)
        click(findViewById<View>(R.id.itemTwo).findViewById(R.id.tvStart) as TextView, 2)
        click(findViewById<View>(R.id.itemThree).findViewById(R.id.tvStart) as TextView, 3)

        click(findViewById<View>(R.id.itemOne).findViewById<View>(R.id.bottomBar).findViewById(R.id.tvLocation) as TextView, 1)
        click(findViewById<View>(R.id.itemTwo).findViewById<View>(R.id.bottomBar).findViewById(R.id.tvLocation) as TextView, 2)
        click(findViewById<View>(R.id.itemThree).findViewById<View>(R.id.bottomBar).findViewById(R.id.tvLocation) as TextView, 3)

        click(findViewById<View>(R.id.itemOne).findViewById<View>(R.id.bottomBar).findViewById(R.id.tvOpen) as TextView, 1)
        click(findViewById<View>(R.id.itemTwo).findViewById<View>(R.id.bottomBar).findViewById(R.id.tvOpen) as TextView, 2)
        click(findViewById<View>(R.id.itemThree).findViewById<View>(R.id.bottomBar).findViewById(R.id.tvOpen) as TextView, 3)

        // Whichever overload Kotlin picks for ShadowLayout, both store the tag and route the click
        // to onClick.
        click(findViewById<View>(R.id.itemOne).findViewById<View>(R.id.bottomBar).findViewById(R.id.mark) as ShadowLayout, 1)
        click(findViewById<View>(R.id.itemTwo).findViewById<View>(R.id.bottomBar).findViewById(R.id.mark) as ShadowLayout, 2)
        click(findViewById<View>(R.id.itemThree).findViewById<View>(R.id.bottomBar).findViewById(R.id.mark) as ShadowLayout, 3)

        click(findViewById<View>(R.id.healthBar).findViewById(R.id.tvLocation) as TextView, 4)
        click(findViewById<View>(R.id.healthBar).findViewById(R.id.tvOpen) as TextView, 4)
        click(findViewById<View>(R.id.healthBar).findViewById(R.id.mark) as ShadowLayout, 4)
    }

    private fun click(view: View, t: Int) {
        view.tag = t
        view.setOnClickListener(this)
    }

    private fun click(layout: LinearLayout, t: Int) {
        layout.tag = t
        layout.setOnClickListener(this)
    }

    private fun hour(hourWheel: IWheelView<Int>, hourAdapter: List<Int>) {
        // Only card one has an hour wheel, so its label is looked up on itemOne directly rather
        // than from the wheel passed in.
        val visibility = if (isNoon) View.VISIBLE else View.GONE

        hourWheel.visibility = visibility
        findViewById<View>(R.id.itemOne).findViewById<TextView>(R.id.hourLab).visibility = visibility

        hourWheel.isCyclic = false
        // Data is set before isIntegerNeedFormat, as in second and minute; non-cyclic wheels stop
        // at 0 and at the last value.
        hourWheel.data = hourAdapter
        hourWheel.isIntegerNeedFormat = true
        hourWheel.label = "小时"
    }

    private fun second(secondWheel: IWheelView<Int>, minuteAdapter: List<Int>) {
        secondWheel.isCyclic = false
        secondWheel.label = "秒"
        secondWheel.data = minuteAdapter
        secondWheel.isIntegerNeedFormat = true
    }

    private fun minute(minuteWheel: IWheelView<Int>, minuteAdapter: List<Int>) {
        minuteWheel.isCyclic = false
        minuteWheel.label = "分钟"
        minuteWheel.data = minuteAdapter
        minuteWheel.isIntegerNeedFormat = true
    }

    private fun initHideDialog() {
        val dialog = HideCircleDialog().apply {

            // Confirming marks selectView as selected and applies the private style; cancelling
            // applies the open style, so the button always ends in a consistent state.
            setOnEnterClickListener {
                selectView?.isSelected = true

                switch(R.mipmap.ic_hide_circle, R.drawable.shape_text_hide, R.color.color_909090, "隐私")
                dismiss()
            }
            setOnCancelClickListener {
                selectView?.isSelected = false

                switch(R.mipmap.ic_open, R.drawable.shape_text_open, R.color.color_87BBC2, "开放")
                dismiss()
            }
        }
        this.hideDialog = dialog
    }

    fun switch(drawableStart: Int, shapeTextOpen: Int, color: Int, t: String) {
        // Sets the text, a start drawable, the background shape and the text color on the last
        // pressed button; if none was pressed yet, nothing changes.
        selectView?.let {
            it.text = t
            it.setCompoundDrawablesWithIntrinsicBounds(drawableStart, 0, 0, 0)
            it.background = it.resources.getDrawable(shapeTextOpen)
            it.setTextColor(it.resources.getColor(color))
        }
    }

    override fun onFinish() {
        super.onFinish()
        finish()
    }

    private fun initTitle() {
        // Unknown types keep the base class's default title, description and background, since
        // none of the branches match.
        type = intent.getIntExtra("type", 0)
        if (type == Constant.HEALTH_AM) {
            title = "放松身心"
            labelDes = "伸伸胳膊，伸伸腿，揉揉\n眼睛，喝喝水"
            rightLabel = "养生套件"
            backgroundBg = R.mipmap.ic_health_am
        } else if (type == Constant.HEALTH_NOON) {
            title = "放松修整"
            labelDes = "睡一会，玩一会，下午\n满血再战"
            rightLabel = "养生套件"
            backgroundBg = R.mipmap.ic_health_noon
        } else if (type == Constant.HEALTH_PM) {
            title = "放松身心"
            labelDes = "劳逸结合，就是对工作\n负责，更是对自己负责"
            rightLabel = "养生套件"
            backgroundBg = R.mipmap.ic_health_pm
        } else if (type == Constant.HEALTH_AN) {
            title = "放松身心"
            labelDes = "夜深了，记得心疼自己"
            rightLabel = "养生套件"
            backgroundBg = R.mipmap.ic_health_an
        }
    }

    // Ticks once per second; when the time runs out the pickers are restored
    private fun countdown(timeView: TextView) {
        // interval emits its first item at once and doOnNext decrements before the subscriber
        // runs, so a 90-second choice first shows 1 : 29 and ends when allTime hits 0.
        disposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { allTime -= 1 }
            .subscribe {
                if (allTime <= 0) {
                    // Restores the pickers of the card that owns the countdown, using the same
                    // noon rules as initTimeView for card one.
                    if (clock!!.tag == 1) {
                        val visible = if (isNoon) View.VISIBLE else View.GONE

                        findViewById<View>(R.id.itemOne).findViewById<IWheelView<Int>>(R.id.hour).visibility = visible
                        findViewById<View>(R.id.itemOne).findViewById<TextView>(R.id.hourLab).visibility = visible

                        findViewById<View>(R.id.itemOne).findViewById<IWheelView<Int>>(R.id.minute).visibility = View.VISIBLE
                        findViewById<View>(R.id.itemOne).findViewById<TextView>(R.id.minuteLab).visibility = View.VISIBLE

                        val secondVisibility = if (isNoon) View.GONE else View.VISIBLE

                        findViewById<View>(R.id.itemOne).findViewById<IWheelView<Int>>(R.id.second).visibility = secondVisibility
                        findViewById<View>(R.id.itemOne).findViewById<TextView>(R.id.secondLab).visibility = secondVisibility
                        findViewById<View>(R.id.itemOne).findViewById<TextView>(R.id.time).visibility = View.GONE
                    } else if (clock!!.tag == 2) {
                        findViewById<View>(R.id.itemTwo).findViewById<IWheelView<Int>>(R.id.minute).visibility = View.VISIBLE
                        findViewById<View>(R.id.itemTwo).findViewById<IWheelView<Int>>(R.id.second).visibility = View.VISIBLE
                        findViewById<View>(R.id.itemTwo).findViewById<TextView>(R.id.hourLab).visibility = View.GONE
                        findViewById<View>(R.id.itemTwo).findViewById<TextView>(R.id.minuteLab).visibility = View.VISIBLE
                        findViewById<View>(R.id.itemTwo).findViewById<TextView>(R.id.secondLab).visibility = View.VISIBLE
                        findViewById<View>(R.id.itemTwo).findViewById<TextView>(R.id.time).visibility = View.GONE
                    } else if (clock!!.tag == 3) {
                        findViewById<View>(R.id.itemThree).findViewById<IWheelView<Int>>(R.id.minute).visibility = View.VISIBLE
                        findViewById<View>(R.id.itemThree).findViewById<IWheelView<Int>>(R.id.second).visibility = View.VISIBLE
                        findViewById<View>(R.id.itemThree).findViewById<TextView>(R.id.hourLab).visibility = View.GONE
                        findViewById<View>(R.id.itemThree).findViewById<TextView>(R.id.minuteLab).visibility = View.VISIBLE
                        findViewById<View>(R.id.itemThree).findViewById<TextView>(R.id.secondLab).visibility = View.VISIBLE
                        findViewById<View>(R.id.itemThree).findViewById<TextView>(R.id.time).visibility = View.GONE
                    }
                    // Resets everything so the next start press reads the wheels again and no card
                    // is blocked by the duplicate check.
                    start = false
                    clock!!.text = "开始"
                    allTime = -1
                    clock!!.setBackgroundResource(R.drawable.shape_health_start)
                    // When the state is already saved the dialog is skipped, not queued; the reset
                    // above still happens.
                    if (mStateEnable) mHealthDialog?.show(supportFragmentManager, "health")
                    disposable?.apply {
                        dispose()
                    }
                    disposable = null
                } else {
                    // Splits the remaining seconds: 5399 gives hour 1, remainder 1799, minute 29
                    // and second 59. Card one in noon mode shows 1 : 29, and the other cards show
                    // 29 : 59. Values are not zero-padded.
                    val hour = allTime / 3600
                    val mTime = allTime % 3600
                    val minute = mTime / 60
                    val second = mTime % 60
                    timeView.text = if (isNoon && timeView.tag == 1) "$hour  :  $minute" else "$minute  :  $second"
                }
            }
    }

    /**
     * Non-null only while a countdown subscription is active. Both pause and finish dispose it and
     * set it back to null; leaving the screen disposes it in onDestroy.
     */
    private var disposable: Disposable? = null

    override fun onDestroy() {
        super.onDestroy()
        // Stops further ticks after destruction, so the subscriber no longer touches views or
        // shows the dialog.
        disposable?.dispose()
    }

    override fun viewLayoutId(): Int = R.layout.activity_health
}
