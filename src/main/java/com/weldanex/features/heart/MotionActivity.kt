/*
 * Records a workout entry: the user picks a sport from SportsActivity and an hour and minute from
 * a time picker, and each choice is stored in the inherited sport or sport_time field and shown on
 * screen. While the layout is built, the last recorded sport and its time are fetched and shown
 * above the form. The picker is created in addView, so selectTime only opens it after that has
 * run.
 */
package com.weldanex.features.heart

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.extension.log
import com.weldanex.core.util.Constant
import java.util.Calendar

class MotionActivity : JournalActivity(), View.OnClickListener {

    private var mPvTime: TimePickerView? = null

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.selectMotion -> {
                startActivityForResult(
                    Intent(this, SportsActivity::class.java),
                    Constant.REQ_SPORTS_CODE
                )
            }
            R.id.selectTime -> {
                // mPvTime stays null until initTimeView has run, so a tap before that does
                // nothing.
                mPvTime?.show()
            }
        }
    }

    override fun addView(content: FrameLayout) {
        super.addView(content)
        // The layout is inflated first because the listeners below and the picker's callback look
        // up views that exist only after this.
        content.addView(inflate(content, R.layout.activity_motion))
        findViewById<View>(R.id.selectMotion).setOnClickListener(this)
        findViewById<View>(R.id.selectTime).setOnClickListener(this)
        initTimeView()
        apiService.getLastSport {
            it.sport.apply {
                // A null or empty sport leaves both last-activity labels untouched.
                if (this != null && this.isNotEmpty()) {
                    try {
                        // This label is set before the time is formatted, so if formatting throws,
                        // the sport name still shows while the time label stays empty.
                        findViewById<TextView>(R.id.tvLast).text = "上次参加了${it.sport}"
                        findViewById<TextView>(R.id.tvLastTime).text =
                            "上次运动${mFormat.format((it.sport_time) * 1000)}"
                    } catch (e: IllegalArgumentException) {
                        this@MotionActivity.log("时间格式有误")
                    }
                }
            }
        }
    }

    /**
     * Builds the hour-and-minute picker once, and its select callback writes the chosen time back
     * into sport_time.
     */
    private fun initTimeView() {
        val time = TimePickerBuilder(this,
            OnTimeSelectListener { date, _ ->
                sport_time = date.time
                // After a time is chosen, the label switches to 18sp text in the accent color.
                findViewById<TextView>(R.id.tvItemTime).textSize = 18f
                findViewById<TextView>(R.id.tvItemTime).setTextColor(resources.getColor(R.color.color_87BBC2))
                findViewById<TextView>(R.id.tvItemTime).text = mFormat.format(sport_time)
            })
            .setType(booleanArrayOf(false, false, false, true, true, false))
            .setCancelText("取消")
            .setSubmitText("确定")
            .setTitleText("选择时间")
        // The picker opens on today at 00:00:00.000, and only the hour and minute wheels are
        // shown, because setType enables only the fourth and fifth of the year-to-second wheels.
        val instance = Calendar.getInstance()
        instance[Calendar.HOUR_OF_DAY] = 0
        instance[Calendar.MINUTE] = 0
        instance[Calendar.SECOND] = 0
        instance[Calendar.MILLISECOND] = 0
        mPvTime = time.setDate(instance)
            .setCancelColor(Color.parseColor("#363636"))
            .build()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Constant.REQ_SPORTS_CODE && data != null) {
            data.getStringExtra("sport").apply {
                // getStringExtra returns null when the extra is absent, and that null is stored in
                // sport and shown as it is.
                sport = this
                findViewById<TextView>(R.id.tvItem).text = sport
                findViewById<TextView>(R.id.tvItem).textSize = 18f
                findViewById<TextView>(R.id.tvItem).setTextColor(resources.getColor(R.color.color_87BBC2))
            }
        }
    }
}
