/*
 * Lets the user create a new daily activity entry or edit an existing one, depending on whether
 * the intent carries a "daily" Parcelable. A single time picker fills either the start or the end
 * time, and the sel_start flag decides which one. mSelectTIm and the text watcher together decide
 * when the title's save button is enabled. On save, the content must not be empty and the start
 * must not come after the end. The start hour is then put into a period of 1, 2 or 3, and addNote
 * or editNote is called with the times in seconds. Success shows a dialog that closes the screen.
 */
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
import kotlinx.android.synthetic.main.activity_add_or_edit_daily.*
import kotlinx.android.synthetic.main.activity_super.*
import kotlinx.android.synthetic.main.title_default_layout.view.*

import java.util.Date

@SuppressLint("SetTextI18n")
class AddOrEditDailyActivity : SuperActivity() {

    /**
     * Set by the tv3 and tv4 clicks just before the shared picker opens, so the picker callback
     * knows whether to write start_time or end_time.
     */
    private var sel_start = false

    /**
     * Held in milliseconds: new entries start at the current time, and edit mode replaces it with
     * the stored seconds times 1000.
     */
    private var start_time = DateUtils.getCurrentTimeInLong()

    private var end_time = DateUtils.getCurrentTimeInLong()

    private var pvTime: TimePickerView? = null

    private lateinit var titleView: View

    /**
     * Becomes true once any time is picked, and also in edit mode. It never goes back to false.
     */
    private var mSelectTIm = false

    /**
     * Weekday number from the "day" extra. It labels the screen in add mode and is the day sent by
     * add().
     */
    private var mDay: Int = 0

    override fun onViewCreate(savedInstanceState: Bundle?) {

        // This one picker serves both time fields. The type array turns on only the fourth and
        // fifth of its six columns.
        pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                val time = date.time
                if (sel_start) {
                    start_time = time
                    tv3.text = DateUtils.getHour(time)
                } else {
                    end_time = time
                    tv4.text = DateUtils.getHour(time)
                }
                mSelectTIm = true
                // Picking a time enables save even before any content is typed.
                titleView.btRight.isEnabled = true
            }
        }).setType(booleanArrayOf(false, false, false, true, true, false))
            .setCancelText("取消")
            .setSubmitText("确定").setCancelColor(Color.parseColor("#363636"))
            .build()

    }

    override fun onCreateTitle() {
        super.onCreateTitle()
        val daily: Daily? = intent.getParcelableExtra("daily")
        val isEdit = daily != null
        titleView = initTitle(isEdit)
        // Falls back to 1 when the extra is missing.
        mDay = intent.getIntExtra("day", 1)
        // In edit mode the label comes from the stored entry's days, and mDay is not used.
        val weekday = week(if (isEdit) daily!!.days else mDay)
        tv1.text = weekday
        tv2.text = weekday

        tv3.setOnClickListener {
            sel_start = true
            pvTime?.show()
        }
        tv4.setOnClickListener {
            sel_start = false
            pvTime?.show()
        }


        if (isEdit) {
            // Edit mode starts with save enabled, and mSelectTIm set so the text watcher keeps it
            // enabled.
            mSelectTIm = true
            titleView.btRight.isEnabled = true
            etContent.setText(daily!!.content)
            // stored times are in seconds
            start_time = daily.start_time * 1000
            end_time = daily.end_time * 1000
            tv3.text = DateUtils.getHour(start_time)
            tv4.text = DateUtils.getHour(end_time)
            ivDel.visibility = View.VISIBLE
            ivDel.setOnClickListener {
                // Deletes straight away with no confirmation, and closes the screen when the
                // callback fires.
                apiService.delDaily(daily.id) {
                    finish()
                }
            }

        } else {
            tv3.text = DateUtils.getHour(start_time)
            tv4.text = DateUtils.getHour(end_time)
        }
        save(titleView, isEdit, daily)

        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // In add mode, clearing the text after picking a time still leaves save enabled
                // because mSelectTIm stays true. The click handler then catches the empty content
                // with a toast.
                titleView.btRight.isEnabled = if (isEdit) {
                    s.toString() != daily!!.content || mSelectTIm
                } else {
                    !(s.isNullOrEmpty()) || mSelectTIm
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    private fun save(titleView: View, isEdit: Boolean, daily: Daily?) {
        titleView.btRight.setOnClickListener {
            val content = etContent.text.toString()
            if (content.isNotEmpty()) {
                val start = start_time
                // The "HH" string parses to 0 through 23 and picks the period bucket passed to add
                // or edit.
                val hourOfDay = DateUtils.getTimeString(start, "HH").toInt()
                // Equal start and end pass; only an end before the start is rejected. Compared as
                // "HH:mm" clock times: a picked time carries today's date, a stored one its own day.
                if (DateUtils.getTimeString(start, "HH:mm") > DateUtils.getTimeString(end_time, "HH:mm")) {
                    ToastUtils.show("请输入正确时间")
                    return@setOnClickListener
                }
                if (!isEdit) {
                    add(start, content, hourOfDay)
                } else {
                    edit(start, daily!!, content, hourOfDay)
                }
            } else {
                ToastUtils.show("请输入内容")
            }
        }
    }

    /**
     * The times go out in seconds, so dividing by 1000 drops the milliseconds. Period bucket
     * example: 09:30 gives 1, 14:00 gives 2, and 20:00 or 05:00 give 3. The entry keeps its stored
     * days and id.
     */
    private fun edit(start: Long, daily: Daily, content: String, hourOfDay: Int) {
        apiService.editNote(
            start / 1000,
            end_time / 1000,
            1,
            daily.days,
            content,
            1,
            (when (hourOfDay) {
                in 6..11 -> {
                    1
                }
                in 12..17 -> {
                    2
                }
                else -> {
                    3
                }
            }),
            daily.id
        ) {
            showDialog()
        }

    }

    /**
     * Same request shape as edit, but it sends mDay as the day and no id.
     */
    private fun add(start: Long, content: String, hourOfDay: Int) {
        apiService.addNote(
            start / 1000,
            end_time / 1000,
            1,
            mDay,
            content,
            1,
            (when (hourOfDay) {
                in 6..11 -> {
                    1
                }
                in 12..17 -> {
                    2
                }
                else -> {
                    3
                }
            })
        ) {
            showDialog()
        }
    }

    /**
     * The screen stays open after a successful save until the dialog's finish listener fires and
     * closes it.
     */
    private fun showDialog() {
        val recordSuccessDialog = RecordSuccessDialog()
        recordSuccessDialog.setOnFinishKClickListener(object : VoidConsumer {
            override fun accept() {
                finish()
            }
        })
        recordSuccessDialog.show(supportFragmentManager,"record")
    }

    /**
     * Inflates the title bar into lvTopBg and returns it so callers can reach btRight. Cancel
     * closes the screen without saving.
     */
    private fun initTitle(isEdit: Boolean): View {
        lvTopBg.setBackgroundResource(R.mipmap.ic_top_default)
        val view = lvTopBg.inflate(R.layout.title_default_layout)
        view.tvTitle.text = if (isEdit) "编辑日常事项" else "新建日常事项"
        view.btRight.text = "保存"
        view.tvCancel.setOnClickListener {
            finish()
        }
        lvTopBg.addView(view)
        return view
    }

    /**
     * Maps 1 through 7 to weekday labels starting from 周一. Any other value gives an empty label.
     */
    private fun week(day: Int): String = when (day) {
        1 -> "周一"
        2 -> "周二"
        3 -> "周三"
        4 -> "周四"
        5 -> "周五"
        6 -> "周六"
        7 -> "周日"
        else -> ""
    }


    override fun layoutId(): Int {
        return R.layout.activity_add_or_edit_daily
    }
}
