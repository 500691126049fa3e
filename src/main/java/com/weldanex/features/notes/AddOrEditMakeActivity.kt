package com.weldanex.features.notes

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.functional.VoidConsumer
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.DateUtils
import com.weldanex.core.util.toast.ToastUtils
import com.weldanex.features.core.result.Daily
import com.weldanex.features.core.widget.dialog.RecordSuccessDialog
import kotlinx.android.synthetic.main.activity_add_or_edit_make.*
import kotlinx.android.synthetic.main.activity_super.*
import kotlinx.android.synthetic.main.title_default_layout.view.*

import java.util.Calendar
import java.util.Date

/**
 * 新建/编辑 紧急事项(type 3) 与 待办事项(type 2)：一个截止日期时间和内容。
 * The counterpart of AddOrEditDailyActivity for the dated lists.
 */
@SuppressLint("SetTextI18n")
class AddOrEditMakeActivity : SuperActivity() {

    /**
     * The deadline, in milliseconds like the picker's Date.time. It is divided by 1000 only when
     * sent, as set_time.
     */
    private var set_time = DateUtils.getCurrentTimeInLong()

    private var pvTime: TimePickerView? = null

    private lateinit var titleView: View

    /**
     * 3 is urgent, 2 is to-do. MakeActivity's add button sends no "type", so 2 is the default.
     */
    private var mType = 2

    override fun onViewCreate(savedInstanceState: Bundle?) {
        // The deadline is a day and a clock time: year to minute columns, opening at the stored
        // deadline in edit mode (onCreateTitle has read it by now).
        pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                set_time = date.time
                showTime()
            }
        }).setType(booleanArrayOf(true, true, true, true, true, false))
            .setDate(Calendar.getInstance().apply { timeInMillis = set_time })
            .setCancelText("取消")
            .setSubmitText("确定").setCancelColor(Color.parseColor("#363636"))
            .build()
    }

    override fun onCreateTitle() {
        super.onCreateTitle()
        // A "daily" extra means edit mode.
        val daily: Daily? = intent.getParcelableExtra("daily")
        val isEdit = daily != null
        mType = intent.getIntExtra("type", 2)
        titleView = initTitle(isEdit)

        tvDate.setOnClickListener { pvTime?.show() }
        tvTime.setOnClickListener { pvTime?.show() }

        if (isEdit) {
            etContent.setText(daily!!.content)
            // stored times are in seconds
            set_time = daily.set_time * 1000
            ivDel.visibility = View.VISIBLE
            ivDel.setOnClickListener {
                // The screen closes only from the delete callback.
                apiService.delDaily(daily.id) {
                    finish()
                }
            }
        } else {
            ivDel.visibility = View.GONE
        }
        showTime()
        titleView.btRight.isEnabled = !etContent.text.isNullOrEmpty()
        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                titleView.btRight.isEnabled = !s.isNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        titleView.btRight.setOnClickListener {
            val content = etContent.text.toString()
            if (content.isEmpty()) {
                ToastUtils.show("请输入内容")
                return@setOnClickListener
            }
            // The deadline fills start, end and set time alike; days is its weekday (1 = Monday)
            // and period comes from its hour, by the same rule as the daily routine.
            val time = set_time / 1000
            val days = DateUtils.getWeekIndex(set_time) + 1
            val period = when (DateUtils.getTimeString(set_time, "HH").toInt()) {
                in 6..11 -> 1
                in 12..17 -> 2
                else -> 3
            }
            if (!isEdit) {
                apiService.addNote(time, time, time, days, content, mType, period) {
                    showDialog()
                }
            } else {
                apiService.editNote(time, time, time, days, content, mType, period, daily!!.id) {
                    showDialog()
                }
            }
        }
    }

    private fun showTime() {
        tvDate.text = "${DateUtils.getTimeString(set_time, "yyyy.MM.dd")} ${DateUtils.getWeek(set_time)}"
        tvTime.text = DateUtils.getHour(set_time)
    }

    /**
     * The activity stays open until the dialog's finish listener fires.
     */
    private fun showDialog() {
        val recordSuccessDialog = RecordSuccessDialog()
        recordSuccessDialog.setOnFinishKClickListener(object : VoidConsumer {
            override fun accept() {
                finish()
            }
        })
        recordSuccessDialog.show(supportFragmentManager, "record")
    }

    private fun initTitle(isEdit: Boolean): View {
        lvTopBg.setBackgroundResource(R.mipmap.ic_top_default)
        val view = lvTopBg.inflate(R.layout.title_default_layout)
        val name = if (mType == 3) "紧急事项" else "待办事项"
        view.tvTitle.text = (if (isEdit) "编辑" else "新建") + name
        view.btRight.text = "保存"
        view.tvCancel.setOnClickListener {
            finish()
        }
        lvTopBg.addView(view)
        return view
    }

    override fun layoutId(): Int {
        return R.layout.activity_add_or_edit_make
    }
}
