/*
 * Handles alarm broadcasts whose bundle carries an AlarmClockResult under
 * Constant.REQ_ALARM_CLOCK. A one-shot alarm is switched off in its Realm record, and a repeating
 * alarm is handed back to AlarmManagerUtil to be scheduled again. If the alarm is open, the user
 * is then alerted. They get a notification when the app process is not in the foreground, or an
 * AlarmDialog activity started in a new task when it is.
 */
package com.weldanex.core.util.alarmclock

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable

import com.weldanex.R
import com.weldanex.core.extension.log
import com.weldanex.core.util.Constant
import com.weldanex.core.util.getResource
import com.weldanex.core.util.notification.NotificationUtils
import com.weldanex.features.core.result.AlarmClockResult

import io.realm.Realm

/**
 * 描述：广播接收者(闹钟广播接收者)
 */
class AlarmReceiver : BroadcastReceiver() {


    override fun onReceive(context: Context, intent: Intent) {
        log(this,"走进来了 AlarmReceiver")

        //往AlarmReceiver发送的消息通过就是直接对象，结果当前闹钟对象
        val alarmClock =
            intent.getBundleExtra(Constant.REQ_ALARM_CLOCK).getParcelable<Parcelable>(Constant.REQ_ALARM_CLOCK) as AlarmClockResult?
        alarmClock?.let {
            // The one-shot versus repeating choice below counts only days whose selected flag is
            // true, so a list where no day is selected also takes the one-shot path.
            log(this, "单次响铃:${it.days.isNullOrEmpty()}")

            //如果是循环闹钟，则需要去检查是否要新增下一个闹钟
            if (it.days?.filter { day ->
                    day.selected!!
                }.isNullOrEmpty()) {
                // The stored record is found by id and its open flag set to false inside a
                // transaction; if no record matches, nothing is written.
                Realm.getDefaultInstance().use { realm -> realm.executeTransaction {
                    it.where(AlarmClockResult::class.java).equalTo("id", alarmClock.id).findFirst()?.apply {
                        this.open = false
                        it.insertOrUpdate(this)
                    }
                    log(this@AlarmReceiver, "进入单次闹钟更新")
                } }
            } else {
                log(this, "进入周期闹钟设置")
                AlarmManagerUtil.startAlarmClock(context, alarmClock)
            }


            // The open flag here comes from the copy in the intent, not from the Realm record just
            // updated, so a one-shot alarm still rings on this delivery.
            if (it.open!!) {
                log(this, "进入响铃")
                if (isBackground(context)) {
                    // The notification always uses id 1, with channel id and name both taken from
                    // the same app string.
                    val notificationUtils = NotificationUtils.with(context)
                        .setNotificationId(1)
                        .setChannelId(getResource(R.string.yixin_name))
                        .setChannelName(getResource(R.string.yixin_name))
                        .setContentTitle("闹钟名:${it.name}")
                        .setContentText(if (it.remark.isNullOrEmpty()) "简单的一心" else it.remark)
                    notificationUtils.setSound(Uri.parse(if (it.ring.isNullOrEmpty()) "" else it.ring))
                    notificationUtils.setSmallIcon(R.mipmap.ic_logo)
                        .setLargeIcon(R.mipmap.ic_logo)
                        .setAutoCancel(true)
                        .showNotify()
                } else {
                    //跳弹通知dialog
                    context.startActivity(
                        Intent(
                            context, AlarmDialog::class.java
                        ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .putExtra(Constant.REQ_ALARM_CLOCK, alarmClock as Parcelable)
                    )
                }
            }
        }
    }


    /**
     * 判断应用是否在后台
     */
    private fun isBackground(context: Context): Boolean {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // If this package's process is absent from the list, the method returns false and the
        // dialog path is taken. Any importance other than IMPORTANCE_FOREGROUND counts as
        // background.
        for (info in activityManager.runningAppProcesses) {
            if (info.processName == context.packageName) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        }
        return false
    }
}
