/*
 * Shows a monthly check-in calendar whose day marks come from apiService.getCalendar, and lets the
 * user pick a month, toggle a make-up mode and sign missed days. getSchemeData fetches a month,
 * stores its per-day states in current and calls processSchemeData, which redraws the marks from
 * current with the isCheck flag. Selecting a marked day either opens a confirm group for a make-up
 * sign or opens that day's notes. After a sign succeeds, or a "heart" event arrives, the month is
 * fetched again.
 */
package com.weldanex.features.self

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.weldanex.R
import com.weldanex.core.platform.BaseFragment
import com.weldanex.core.util.XDateUtils
import com.weldanex.core.util.toast.ToastUtils
import com.weldanex.features.core.result.CalendarState
import kotlinx.android.synthetic.main.fragment_read.*

import java.util.Date
import java.util.LinkedHashMap

class ReadFragment : BaseFragment() {
    var year = XDateUtils.currYear
    var month = XDateUtils.currMonth
    /**
     * Make-up mode flag; it is copied into each day scheme's obj, which the select listener reads
     * to allow a sign.
     */
    var isCheck = false
    /**
     * Day chosen for a make-up sign; tvEnter reads it, so it must be set by a select before the
     * confirm group is shown.
     */
    var mCalendar: Calendar? = null
    /**
     * Per-day states of the loaded month, where index 0 is day 1.
     */
    private val current: MutableList<CalendarState> = mutableListOf<CalendarState>()
    override fun layoutId() = R.layout.fragment_read

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<CalendarView>(R.id.calendarView).apply {
            setMonthViewScrollable(false)
        }
        // Pads one-digit months with a zero: month 3 gives "year.03", month 11 gives "year.11".
        tvDate.text = "$year.${if (month / 10 == 0) 0 else ""}$month"
        getSchemeData(year, month)
        tvCheck.setOnClickListener {
            // Drops any selected day before the marks are redrawn in the other mode.
            calendarView.clearSingleSelect()
            // Redraws from the cached states with the flipped flag, with no new fetch.
            processSchemeData(year, month, !isCheck)
            isCheck = !isCheck
            tvCheck.isSelected = isCheck
            tvCount.isSelected = isCheck
        }
        calendarView.setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                if (calendar!!.hasScheme()) {
                    calendar.schemes[0].apply {
                        // Only a type 1 day drawn while make-up mode was on can be signed; type 2
                        // days open the notes screen.
                        if (obj as Boolean && type == 1) {
                            gCheck.visibility = View.VISIBLE
                            mCalendar = calendar
                        } else if (type == 2) {
                            startActivity(
                                Intent(
                                    context,
                                    OneDayNotesActivity::class.java
                                ).putExtra("date", XDateUtils.format(calendar.timeInMillis, "yyyy-MM-dd"))
                            )
                        }
                    }
                }
            }

            override fun onCalendarOutOfRange(calendar: Calendar?) {
            }
        })
        tvCancel.setOnClickListener {
            gCheck.visibility = View.GONE
        }
        tvEnter.setOnClickListener {
            apiService.sign(
                mCalendar!!.year, mCalendar!!.month, mCalendar!!.day, requireContext()
            ) {
                // Flips isCheck before reloading so the redrawn marks use the flipped flag, and the
                // toggle and count show the mode left, as a tvCheck tap does.
                isCheck = !isCheck
                tvCheck.isSelected = isCheck
                tvCount.isSelected = isCheck
                getSchemeData(mCalendar!!.year, mCalendar!!.month)
                gCheck.visibility = View.GONE
                ToastUtils.show("补签成功")
            }
        }
        // Only year and month columns are shown, so the picked day is not used for the title or
        // the fetch.
        val builder = TimePickerBuilder(context,
            OnTimeSelectListener { date: Date?, v: View? ->
                val instance = java.util.Calendar.getInstance()
                instance.time = date
                year = instance[java.util.Calendar.YEAR]
                // java.util.Calendar months count from 0, so 1 is added to match the calendar view
                // and the API.
                month = instance[java.util.Calendar.MONTH] + 1
                tvDate.text = "$year.${if (month / 10 == 0) 0 else ""}$month"
                calendarView.scrollToCalendar(year, month, instance[java.util.Calendar.DATE])
                getSchemeData(year, month)
            })
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setLabel("年", "月", "", "", "", "")
            .setTitleText("选择时间")
        val selectedDate = java.util.Calendar.getInstance()
        // Sets year, month and day at once, with month index 0 meaning January; this is the
        // earliest date the picker allows.
        selectedDate[2018, 0] = 5
        val pvTime = builder.setRangDate(selectedDate, java.util.Calendar.getInstance())
            .setCancelText("取消")
            .setSubmitText("确定")
            .setCancelColor(Color.parseColor("#363636"))
            .build()
        ivCalendar.setOnClickListener {
            pvTime.show()
        }
        // Reloads the month shown whenever a "heart" event is posted, tied to this fragment's
        // lifecycle.
        LiveEventBus.get("heart", Boolean::class.java).observe(this) {
            getSchemeData(year, month)
        }
    }

    fun getSchemeData(year: Int, month: Int) {
        apiService.getCalendar(year, month) {
            // A make-up card count of zero hides the toggle and the count.
            if (it.retroactive_card == 0) {
                tvCount.visibility = View.GONE
                tvCheck.visibility = View.GONE
            } else {
                tvCount.visibility = View.VISIBLE
                tvCheck.visibility = View.VISIBLE
            }
            tvCount.text = it.retroactive_card.toString()
            // Replaces the cached states so processSchemeData always draws the latest response.
            current.clear()
            current.addAll(it.data)
            // Uses the current isCheck, so a reload keeps the mode the user is in.
            processSchemeData(year, month, isCheck)
        }
    }

    private fun processSchemeData(year: Int, month: Int, check: Boolean) {
        val map = LinkedHashMap<String, Calendar>()
        calendarView.clearSchemeDate()
        for (i in current.indices) {
            // Days are numbered from list position, so the response is taken to list the month's
            // days in order from day 1.
            map[getSchemeCalendar(year, month, i + 1, current[i].state, check).toString()] =
                getSchemeCalendar(year, month, i + 1, current[i].state, check)
            // The map is set again after each entry; once the loop ends the view has every day.
            calendarView.setSchemeDate(map)
        }
    }

    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        state: Int,
        isEnable: Boolean
    ): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        val scheme = Calendar.Scheme()
        scheme.type = state
        // The mode flag rides on the scheme so the select listener can tell which mode a day was
        // drawn in.
        scheme.obj = isEnable
        calendar.addScheme(scheme)
        return calendar
    }

    companion object {
        @JvmStatic
        fun newInstance() = ReadFragment()
    }
}
