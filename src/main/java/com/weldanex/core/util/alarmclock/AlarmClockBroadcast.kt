/*
 * Receives the alarm broadcast and reads the AlarmClockResult stored under
 * Constant.REQ_ALARM_CLOCK. If that alarm has days set, it is passed back to
 * AlarmManagerUtil.startAlarmClock to be scheduled again. Every receipt is logged, including ones
 * without the extra.
 */
package com.weldanex.core.util.alarmclock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.weldanex.core.extension.log
import com.weldanex.core.util.Constant
import com.weldanex.features.core.result.AlarmClockResult

class AlarmClockBroadcast : BroadcastReceiver() {

    companion object {
        private const val LOG_TAG = "AlarmClockBroadcast"
    }

    override fun onReceive(context: Context, intent: Intent) {
        val alarmClock: AlarmClockResult? =
            intent.getParcelableExtra<AlarmClockResult>(Constant.REQ_ALARM_CLOCK)
        // A missing extra skips rescheduling.
        alarmClock?.let {
            //非单次操作下重新设置下一周的某一天闹钟
            if (it.days != null) {
                AlarmManagerUtil.startAlarmClock(context, it)
            }
        }
        log(this, "闹钟响了")
    }
}
