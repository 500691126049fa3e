package com.weldanex.core.util.alarmclock

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.weldanex.core.util.Constant
import com.weldanex.features.core.result.AlarmClockResult

import java.util.Calendar

/**
 * 闹钟设置：为闹钟算出下一次响铃时间，并交给AlarmManager
 */
object AlarmManagerUtil {

    /**
     * 一..七 = Monday..Sunday, as the day chips of AddAlarmActivity hold them.
     */
    private val WEEK_DAYS = mapOf(
        "一" to Calendar.MONDAY, "二" to Calendar.TUESDAY, "三" to Calendar.WEDNESDAY,
        "四" to Calendar.THURSDAY, "五" to Calendar.FRIDAY, "六" to Calendar.SATURDAY,
        "七" to Calendar.SUNDAY
    )

    /**
     * Sets the exact alarm for the next time of this clock. The same id replaces an alarm set before.
     */
    fun startAlarmClock(context: Context, alarmClock: AlarmClockResult) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val triggerAt = nextTime(alarmClock, System.currentTimeMillis())
        val pendingIntent = pendingIntent(context, alarmClock)
        when {
            // Without the exact alarm permission (Android 12+) the alarm still rings, only less exactly.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms() ->
                alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ->
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
            else -> alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent)
        }
    }

    /**
     * 取消闹钟
     */
    fun cancelAlarmClock(context: Context, alarmClock: AlarmClockResult) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val pendingIntent = pendingIntent(context, alarmClock)
        alarmManager.cancel(pendingIntent)
        pendingIntent.cancel()
    }

    /**
     * The clock travels wrapped in a Bundle under the same key, as AlarmReceiver reads it: the system
     * cannot unparcel the app's own class, a Bundle it passes on untouched.
     */
    private fun pendingIntent(context: Context, alarmClock: AlarmClockResult): PendingIntent {
        val intent = Intent(context, AlarmReceiver::class.java)
            .putExtra(Constant.REQ_ALARM_CLOCK, Bundle().apply { putParcelable(Constant.REQ_ALARM_CLOCK, alarmClock) })
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        else PendingIntent.FLAG_UPDATE_CURRENT
        return PendingIntent.getBroadcast(context, alarmClock.id ?: 0, intent, flags)
    }

    /**
     * The hour of day (0-23) of period + "h:mm": 上午 keeps h, 下午 adds 12, and 12 下午 is 0 (so noon
     * shows as 12 上午 and midnight as 12 下午, as AddAlarmActivity sets its wheels).
     */
    fun hourOfDay(period: String?, hour: Int): Int =
        if (period == "下午") (if (hour == 12) 0 else hour + 12) else hour

    /**
     * The next time strictly after [now] at the clock's hour and minute: on one of its selected weekdays
     * (today only if that time is still ahead, else up to a week on), or with no day selected the
     * next one-time occurrence, today or tomorrow. Never [now] itself, so the alarm that is ringing
     * sets the next one.
     */
    fun nextTime(alarmClock: AlarmClockResult, now: Long): Long {
        val parts = alarmClock.time!!.split(":")
        val hour = hourOfDay(alarmClock.period, parts[0].trim().toInt())
        val minute = parts[1].trim().toInt()
        val days = alarmClock.days.orEmpty().filter { it.selected == true }.mapNotNull { WEEK_DAYS[it.day] }
        val calendar = Calendar.getInstance().apply {
            timeInMillis = now
            set(Calendar.HOUR_OF_DAY, hour)
            set(Calendar.MINUTE, minute)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        for (i in 0..7) {
            if (calendar.timeInMillis > now && (days.isEmpty() || calendar.get(Calendar.DAY_OF_WEEK) in days)) break
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            calendar.set(Calendar.HOUR_OF_DAY, hour)
        }
        return calendar.timeInMillis
    }
}
