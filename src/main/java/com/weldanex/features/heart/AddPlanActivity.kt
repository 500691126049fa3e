/*
 * This screen adds or edits one of today's planned items. onCreateTitle reads the intent extras
 * and builds the title bar with Save. onViewCreate then fills the form, sets up the time picker
 * and loads today's existing items into two lists. Save, and delete after the confirmation dialog,
 * both call the API, and each success callback goes through done().
 */
package com.weldanex.features.heart

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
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
import com.weldanex.features.core.result.TodayDaily
import com.weldanex.features.core.widget.MaxTextLengthFilter
import com.weldanex.features.core.widget.dialog.AddTodyDialog
import com.weldanex.features.heart.adapter.AddPlanAdapter
import kotlinx.android.synthetic.main.activity_add_plan.*
import kotlinx.android.synthetic.main.activity_super.*
import kotlinx.android.synthetic.main.title_default_layout.view.*

import java.util.Date

/**
 * 添加/编辑今日规划里的临时事项。
 * "type" 0 adds a new item, 1 edits the TodayDaily passed as "today" (and offers delete). Every
 * change that the server accepts ends with setResult(10), which makes PlanActivity reload.
 */
class AddPlanActivity : SuperActivity() {

    /**
     * This is 0 for add and 1 for edit. It is read from the "type" extra.
     */
    private var mType = 0

    /**
     * This is only used when mType is 1. Edit and delete both send its id.
     */
    private var mToday: TodayDaily? = null

    /**
     * The item's clock time as sent in time_string, "HH:mm". A new item starts at the current time.
     */
    private var mTime = DateUtils.getHour(System.currentTimeMillis())

    /**
     * It is built once in onViewCreate and shown again on each tap on the time.
     */
    private var pvTime: TimePickerView? = null

    /**
     * onViewCreate uses this view, so onCreateTitle must have run before it.
     */
    private lateinit var titleView: View

    override fun onCreateTitle() {
        super.onCreateTitle()
        mType = intent.getIntExtra("type", 0)
        mToday = intent.getParcelableExtra("today")
        lvTopBg.setBackgroundResource(R.mipmap.ic_top_default)
        titleView = lvTopBg.inflate(R.layout.title_default_layout)
        titleView.tvTitle.text = if (mType == 1) "编辑规划" else "添加规划"
        titleView.btRight.text = "保存"
        titleView.tvCancel.setOnClickListener { finish() }
        titleView.btRight.setOnClickListener { save() }
        lvTopBg.addView(titleView)
    }

    override fun onViewCreate(savedInstanceState: Bundle?) {
        // Only the hour and minute columns are shown.
        pvTime = TimePickerBuilder(this, object : OnTimeSelectListener {
            override fun onTimeSelect(date: Date, v: View?) {
                // Only the time of day is kept from the picked date, in the same form as mTime.
                mTime = DateUtils.getHour(date.time)
                tvPlanTime.text = mTime
            }
        }).setType(booleanArrayOf(false, false, false, true, true, false))
            .setCancelText("取消")
            .setSubmitText("确定")
            .setTitleText("选择时间")
            .setCancelColor(Color.parseColor("#363636"))
            .build()
        tvPlanTime.setOnClickListener { pvTime?.show() }

        // Input is capped at 120 characters. Longer pasted text is cut, not rejected.
        etContent.filters = arrayOf<InputFilter>(MaxTextLengthFilter(120))
        if (mType == 1 && mToday != null) {
            etContent.setText(mToday!!.content)
            // An edited item with no stored time keeps the current time instead.
            if (mToday!!.time_string.isNotEmpty()) mTime = mToday!!.time_string
            tvDelete.visibility = View.VISIBLE
            tvDelete.setOnClickListener {
                // Deleting asks first; the screen closes only from the delete callback.
                AddTodyDialog().apply {
                    setOnFinishKClickListener(VoidConsumer {
                        // The screen closes only after the server accepts the delete.
                        apiService.delToday(mToday!!.id) { done() }
                    })
                }.show(supportFragmentManager, "delete")
            }
        } else {
            tvDelete.visibility = View.GONE
        }
        tvPlanTime.text = mTime
        // The watcher is added after setText, and it fires only on later edits. Because of this,
        // the starting state of Save is set here.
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

        // What today already holds, to plan around: the day's routine with its times, then the
        // urgent and to-do items (overdue ones tagged).
        val todayAdapter = AddPlanAdapter(0)
        val otherAdapter = AddPlanAdapter(1)
        rvToday.adapter = todayAdapter
        rvOther.adapter = otherAdapter
        apiService.getToday {
            todayAdapter.replace(it.today_daily_list)
            // The second list shows the emergency items first, then the graffiti items.
            otherAdapter.replace(it.emergency_list + it.graffiti_list)
        }
    }

    private fun save() {
        val content = etContent.text.toString()
        // This still checks for empty text, even though the button is disabled while the field is
        // empty.
        if (content.isEmpty()) {
            ToastUtils.show("请输入内容")
            return
        }
        if (mType == 1 && mToday != null) {
            apiService.editToday(mToday!!.id, content, mTime) { done() }
        } else {
            apiService.addToday(content, mTime) { done() }
        }
    }

    /**
     * 10 is the result code PlanActivity reloads its list on.
     */
    private fun done() {
        setResult(10)
        finish()
    }

    override fun layoutId(): Int = R.layout.activity_add_plan
}
