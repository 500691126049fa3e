/*
 * Lets the user create a new alarm or edit an existing one, working on an AlarmClockResult passed
 * in the Intent under "clockData" whose add flag picks the mode. onViewCreate fills the period,
 * hour and minute wheels before initRepeat selects positions on them from either the current time
 * or the stored clock. Wheel listeners keep selHour, selMinute and the clock's period up to date,
 * and a ringtone picker result sets the ring fields. Saving writes the clock to Realm, schedules
 * it through AlarmManagerUtil, returns a result code and finishes. The Realm instance lives from
 * construction until onDestroy.
 */
package com.weldanex.features.heart

import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.RecyclerView

import com.weldanex.R
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.Constant
import com.weldanex.core.util.UltimateBarUtils
import com.weldanex.core.util.XDateUtils
import com.weldanex.core.util.alarmclock.AlarmManagerUtil
import com.weldanex.features.core.result.AlarmClockResult
import com.weldanex.features.core.result.EditAlarmClockResult
import com.weldanex.features.core.widget.IWheelView
import com.weldanex.features.heart.adapter.AlarmDayAdapter

import io.realm.Realm
import io.realm.RealmList

class AddAlarmActivity : SuperActivity(), View.OnClickListener {

    override fun layoutId(): Int {
        return R.layout.activity_add_alarm
    }

    /**
     * The status bar is not added here; onViewCreate instead sizes the layout's own alarmStatusBar
     * view to the status bar height.
     */
    override var addStatusBar: Boolean = false

    /**
     * Stays null until initRepeat reads the Intent extra, and later code dereferences it with !!,
     * so the extra must be present.
     */
    private var mClockData: AlarmClockResult? = null
    /**
     * Starts as the current hour, used for the defaults and the countdown; once the hour wheel
     * fires, it holds that wheel's 1 to 12 value.
     */
    private var selHour = XDateUtils.currHour
    private var selMinute = XDateUtils.currMinute
    /**
     * One entry per weekday label, all unselected, shared with the day adapter; on save it
     * replaces the clock's days.
     */
    val mData = RealmList(
        EditAlarmClockResult("一", false),
        EditAlarmClockResult("二", false),
        EditAlarmClockResult("三", false),
        EditAlarmClockResult("四", false),
        EditAlarmClockResult("五", false),
        EditAlarmClockResult("六", false),
        EditAlarmClockResult("七", false)
    )

    /**
     * Opened when the activity is constructed and closed in onDestroy, so each transaction here
     * uses this one instance.
     */
    private val realm = Realm.getDefaultInstance()


    /**
     * initTimeView must run before initRepeat, because initRepeat selects positions in wheels
     * whose data initTimeView assigns.
     */
    override fun onViewCreate(savedInstanceState: Bundle?) {
        //adjust statusBar height
        findViewById<View>(R.id.alarmStatusBar).layoutParams.height = UltimateBarUtils.getStatusBarHeight(this)
        //init time wheel view,Initialize the current time to the corresponding value
        initTimeView()
        //init  adapter and set default data
        initRepeat()
        findViewById<TextView>(R.id.close).setOnClickListener(this)
        findViewById<TextView>(R.id.right).setOnClickListener(this)
        //set alarm ring
        findViewById<TextView>(R.id.sound).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                //arrange ring type
                val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
                // Lists every ringtone type, hides the default entry and sets the picker's title;
                // the result comes back under REQ_ALARM_RING.
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL)
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false)//whether show default
                intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "设置闹钟铃声")
                startActivityForResult(intent, Constant.REQ_ALARM_RING)
            }

        })
    }

    // set ring back
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            Constant.REQ_ALARM_RING -> {
                val uri: Uri? = data?.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                // A missing URI, such as when no extras come back, leaves the current ring and
                // label unchanged.
                if (uri != null) {
                    mClockData?.ring = uri.toString()//set ringUtil to clock data
                    val rt = RingtoneManager.getRingtone(this@AddAlarmActivity, uri)
                    mClockData?.ringName = rt.getTitle(this@AddAlarmActivity)
                    findViewById<TextView>(R.id.sound).text = mClockData?.ringName
                }
            }
        }
    }

    private fun initRepeat() {
        //receive data
        mClockData = intent.getParcelableExtra<AlarmClockResult>("clockData")
        //hide tv1 when adding a new alarm
        findViewById<TextView>(R.id.tv1).visibility = if (mClockData!!.add!!) View.GONE else View.VISIBLE
        mClockData?.apply {
            if (add!!) {//add empty data
                mClockData!!.days = mData
                // Hour 0 or anything above 12 counts as the afternoon label, matching the wLeft
                // index chosen just below.
                mClockData!!.period = if (selHour > 12 || selHour == 0) "下午" else "上午"
                //default period and the remaining alarm hours
                findViewById<IWheelView<Any>>(R.id.wLeft).setSelectedItemPosition(if (selHour == 0 || selHour > 12) 1 else 0)
                // Maps a 0 to 23 hour onto the 1 to 12 wheel: 0 gives index 11 (12), 15 gives
                // index 2 (3), 9 gives index 8 (9).
                findViewById<IWheelView<Any>>(R.id.wMiddle).setSelectedItemPosition(
                    if (selHour == 0) 11
                    else if (selHour > 12) selHour - 13
                    else selHour - 1
                )
                findViewById<TextView>(R.id.lastTime).text = "0小时0分之后，闹钟将响起"
            } else {// Edit data
                val last = mClockData!!

                //confirm alarm day
                val days = last.days!!
                // Copies each stored selected flag onto the matching label in mData; labels
                // outside the seven are ignored.
                days.forEach { day ->
                    when (day.day) {
                        "一" -> {
                            mData[0].selected = day.selected
                        }
                        "二" -> {
                            mData[1].selected = day.selected
                        }
                        "三" -> {
                            mData[2].selected = day.selected
                        }
                        "四" -> {
                            mData[3].selected = day.selected
                        }
                        "五" -> {
                            mData[4].selected = day.selected
                        }
                        "六" -> {
                            mData[5].selected = day.selected
                        }
                        "七" -> {
                            mData[6].selected = day.selected
                        }
                    }
                }
                //calculate last time
                val strArr = last.time!!.split(":")
                val minuteHit = strArr[1].toInt()
                val hourHit = strArr[0].toInt()
                val hourConfirm = if (last.period == "上午") {
                    hourHit
                } else {
                    // Afternoon 12 becomes 0 and other afternoon hours gain 12, so "7:30" 下午 gives
                    // hourConfirm 19.
                    if (hourHit == 12) 0 else 12 + hourHit
                }
                //minutes until the alarm, wrapping to tomorrow when the time has passed today
                val remaining = ((hourConfirm * 60 + minuteHit) - (selHour * 60 + selMinute) + 24 * 60) % (24 * 60)
                // Worked example: alarm 19:30 (1170 min) at 20:00 (1200 min) gives (1170 - 1200 +
                // 1440) % 1440 = 1410, shown as 23 hours 30 minutes.
                val lastHours = remaining / 60
                val lastMinutes = remaining % 60

                findViewById<TextView>(R.id.lastTime).text = "${lastHours}小时${lastMinutes}分之后，闹钟将响起"


                //初始化时间控件
                findViewById<IWheelView<Any>>(R.id.wLeft).setSelectedItemPosition(
                    if (hourConfirm > 12 || hourConfirm == 0) 1 else 0
                )//0上午，1下午
                // Indices 0 to 11 of the hour wheel hold hours 1 to 12, and the minute wheel's
                // index equals the minute.
                findViewById<IWheelView<Any>>(R.id.wMiddle).setSelectedItemPosition(hourHit - 1)
                findViewById<IWheelView<Any>>(R.id.wRight).setSelectedItemPosition(minuteHit)

                //set ring
                findViewById<TextView>(R.id.sound).text = ringName
                findViewById<AppCompatEditText>(R.id.clockName).setText(name)
                findViewById<AppCompatEditText>(R.id.cRemark).setText(remark)
            }
        }

        //绑定数据
        findViewById<RecyclerView>(R.id.rDays).adapter =
            AlarmDayAdapter(mData, true)
    }

    /**
     * Index equals value on the minute wheel (0 to 59), and index plus one equals value on the
     * hour wheel (1 to 12), which the position calls elsewhere depend on.
     */
    private fun initTimeView() {
        val minuteData = mutableListOf<Int>()
        for (i in 0..59) {
            minuteData.add(i)
        }
        val hourData = mutableListOf<Int>()
        for (i in 1..12) {
            hourData.add(i)
        }
        findViewById<IWheelView<Any>>(R.id.wLeft)
            .apply {
                setCyclic(false)
                data = mutableListOf("上午", "下午")
                setOnItemSelectedListener(object : IWheelView.OnItemSelectedListener {

                    override fun onItemSelected(iWheelView: IWheelView<*>?, obj: Any?, index: Int) {
                        // Stores the wheel's label itself, which initRepeat later compares with
                        // "上午" when editing.
                        mClockData!!.period = obj as String
                    }
                })
            }

        findViewById<IWheelView<Any>>(R.id.wMiddle)
            .apply {
                setCyclic(false)
                data = hourData
                setOnItemSelectedListener(object : IWheelView.OnItemSelectedListener {
                    override fun onItemSelected(iWheelView: IWheelView<*>?, obj: Any?, index: Int) {
                        // The value is already 1 to 12, so formatHour leaves it unchanged here.
                        selHour = formatHour(obj as Int)
                    }
                })
            }
        findViewById<IWheelView<Any>>(R.id.wLab)
            .apply {
                setCyclic(false)
                data = mutableListOf(":")
            }
        findViewById<IWheelView<Any>>(R.id.wRight)
            .apply {
                setCyclic(false)
                data = minuteData
                // Preselects the current minute before the listener is attached.
                setSelectedItemPosition(selMinute)
                setOnItemSelectedListener(object : IWheelView.OnItemSelectedListener {
                    override fun onItemSelected(iWheelView: IWheelView<*>?, obj: Any?, index: Int) {
                        selMinute = obj as Int
                    }

                })
            }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.close -> {
                finish()
            }
            R.id.right -> {
                //save data
                realm.executeTransaction {
                    mClockData?.apply {
                        // Only the hour and minute are padded differently: hour 7 and minute 5 are
                        // written as "7:05", which initRepeat splits and parses back with toInt.
                        days = mData
                        time = "${formatHour(selHour)}:${if (selMinute < 10) ("0${selMinute}") else {
                            selMinute
                        }}"
                        val clockName = findViewById<AppCompatEditText>(R.id.clockName).text.toString()
                        // Name and remark are overwritten only when the field has text, so an
                        // emptied field keeps the previous value.
                        if (!clockName.isNullOrEmpty()) {
                            name = clockName
                        }
                        val remark = findViewById<AppCompatEditText>(R.id.cRemark).text.toString()
                        if (!remark.isNullOrEmpty()) {
                            this.remark = remark
                        }
                        //save to realm
                        it.insertOrUpdate(mClockData)
                        //schedule the alarm
                        AlarmManagerUtil.startAlarmClock(this@AddAlarmActivity, mClockData!!)
                        // A new alarm returns the clock in the result Intent; an edit returns only
                        // the result code.
                        if (add!!) {
                            setResult(Constant.REQ_ALARM_ADD, Intent().putExtra("clockData", mClockData))
                        } else {
                            setResult(Constant.REQ_ALARM_EDIT)
                        }
                        finish()
                    }
                }
            }
            R.id.delete -> {
                realm.executeTransaction {
                    // The clock from the Intent is an unmanaged copy: the stored one is deleted, and its alarm cancelled.
                    it.where(AlarmClockResult::class.java).equalTo("id", mClockData?.id).findFirst()?.deleteFromRealm()
                    mClockData?.let { clock -> AlarmManagerUtil.cancelAlarmClock(this@AddAlarmActivity, clock) }
                    finish()
                }
            }
        }
    }

    private fun getSystemDefultRingtoneUri(): Uri {
        return RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE)
    }

    override fun onDestroy() {
        super.onDestroy()
        realm.close()
    }

    /**
     * 12小时制，将大于12的时间显示为小于12的时间，然后选中上午或下午
     */
    private fun formatHour(hour: Int): Int {
        // Example: 15 becomes 3, while 12 and 0 are returned unchanged.
        return if (hour > 12) hour - 12 else
            hour
    }

}
