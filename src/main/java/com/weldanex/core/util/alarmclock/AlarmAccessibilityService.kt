/*
 * Alarm sound for notification events on Android versions before JELLY_BEAN_MR2. The service plays
 * the sound of a notification posted by "com.weldanex" through the shared AudioPlayer, or vibrates
 * when that notification has no sound. An interruption stops the same player.
 */
package com.weldanex.core.util.alarmclock

import android.accessibilityservice.AccessibilityService
import android.app.Notification
import android.os.Build
import android.view.accessibility.AccessibilityEvent
import com.weldanex.core.extension.log
import com.weldanex.core.util.media.AudioPlayer

class AlarmAccessibilityService : AccessibilityService() {

    override fun onAccessibilityEvent(event: AccessibilityEvent) {
        // Only API levels below JELLY_BEAN_MR2 are handled, and only events from the "com.weldanex"
        // package; every other event is ignored.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (event.packageName == "com.weldanex") {
                // The `!!` on the next line throws if the event carries no parcelable data.
                val notification = event.parcelableData as Notification?
                val sound = notification!!.sound
                if (sound != null) {
                    AudioPlayer.getInstance().play(sound.toString(), true, false, this)
                    log(this, sound.toString())
                } else {
                    // With no sound set on the notification, the alarm falls back to vibration.
                    AudioPlayer.getInstance().vibrate()
                }
            }
        }
    }

    override fun onInterrupt() {
        AudioPlayer.getInstance().stop()
    }
}
