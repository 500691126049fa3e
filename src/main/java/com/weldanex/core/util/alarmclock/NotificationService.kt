/*
 * Listens to status bar notifications and ties playback on the shared AudioPlayer to this app's
 * own ones. A posted notification starts playing its sound URI, or the device's default ringtone
 * when it has none. Removing any such notification stops the player. The overloads that take a
 * ranking map only delegate to the base class.
 */
package com.weldanex.core.util.alarmclock

import android.media.RingtoneManager
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

import com.weldanex.core.extension.log
import com.weldanex.core.util.media.AudioPlayer

class NotificationService : NotificationListenerService() {


    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        super.onNotificationPosted(sbn)
        // Only notifications posted by "com.weldanex" start playback; all others are ignored.
        if (sbn?.packageName == "com.weldanex") {
            val notification = sbn.notification
            notification?.apply {
                sound?.apply {
                    AudioPlayer.getInstance().play(sound.toString(), true,false,this@NotificationService)
                    log(this@NotificationService, sound.toString() )
                } ?: kotlin.run {
                    val uri = RingtoneManager.getActualDefaultRingtoneUri(this@NotificationService, RingtoneManager.TYPE_RINGTONE)
                    AudioPlayer.getInstance().play(
                        uri.toString(), true,false,this@NotificationService
                    )
                }
            }
        }
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?, rankingMap: RankingMap?) {
        super.onNotificationPosted(sbn, rankingMap)
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        super.onNotificationRemoved(sbn)
        // The stop is not matched to the notification that started playback, so removing any
        // notification from this package stops the current sound.
        if (sbn?.packageName == "com.weldanex") {
            AudioPlayer.getInstance().stop()
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification, rankingMap: RankingMap, reason: Int) {
        super.onNotificationRemoved(sbn, rankingMap, reason)
    }
}
