package com.weldanex.core.util

import android.os.CountDownTimer
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Time helpers; every time is in milliseconds.
 */
object DateUtils {
    private val WEEKS = arrayOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日")

    fun getCurrentTimeInLong(): Long = System.currentTimeMillis()

    fun getTimeString(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))

    /** "HH:mm" */
    fun getHour(time: Long): String = getTimeString(time, "HH:mm")

    /** 0 = Monday … 6 = Sunday. */
    fun getWeekIndex(time: Long): Int {
        val calendar = Calendar.getInstance().apply { timeInMillis = time }
        return (calendar[Calendar.DAY_OF_WEEK] + 5) % 7
    }

    fun getWeek(time: Long): String = WEEKS[getWeekIndex(time)]

    fun isToday(time: Long): Boolean = getTimeString(time, "yyyyMMdd") == getTimeString(System.currentTimeMillis(), "yyyyMMdd")

    /**
     * Short form for lists: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd HH:mm" this year,
     * else "yyyy-MM-dd HH:mm".
     */
    fun getTimeStringAutoShort2(time: Long): String {
        val now = System.currentTimeMillis()
        return when {
            isToday(time) -> getHour(time)
            isToday(time + 24 * 60 * 60 * 1000L) -> "昨天 " + getHour(time)
            getTimeString(time, "yyyy") == getTimeString(now, "yyyy") -> getTimeString(time, "MM-dd HH:mm")
            else -> getTimeString(time, "yyyy-MM-dd HH:mm")
        }
    }

    /**
     * A timer, not yet started, that ticks every second with the whole seconds left.
     */
    fun startCountdown(millisInFuture: Long, onTick: (Long) -> Unit, onFinish: () -> Unit): CountDownTimer {
        return object : CountDownTimer(millisInFuture, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                onTick(millisUntilFinished / 1000)
            }

            override fun onFinish() {
                onFinish()
            }
        }
    }

    /**
     * Shows the current "HH:mm" in the view, refreshed every second until disposed.
     */
    fun timer(textView: TextView): Disposable {
        return Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { textView.text = getHour(System.currentTimeMillis()) }
    }
}
