/*
 * Fires stored alarms through the AlarmManager shadow and checks what the app does when one rings.
 * It checks rescheduling or switching off, the AlarmDialog screen with its vibration and volume,
 * and the background path through a notification and NotificationService. ring() is the shared
 * entry point: it stores the alarm in Realm, schedules it with AlarmManagerUtil, fires the single
 * scheduled alarm, then idles the looper. The test steers between the dialog and the notification
 * by setting the process importance on the ActivityManager shadow. The ringing player is read by
 * reflection from the AudioPlayer singleton.
 */
package com.weldanex.features.heart

import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Vibrator
import android.view.View
import android.widget.TextView
import com.weldanex.AppTest
import com.weldanex.R
import com.weldanex.core.util.Constant
import com.weldanex.core.util.alarmclock.AlarmDialog
import com.weldanex.core.util.alarmclock.AlarmManagerUtil
import com.weldanex.core.util.alarmclock.NotificationService
import com.weldanex.core.util.media.AudioPlayer
import com.weldanex.features.core.result.AlarmClockResult
import com.weldanex.features.core.result.EditAlarmClockResult
import io.realm.Realm
import io.realm.RealmList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.Calendar

class AlarmRingTest : AppTest() {
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private fun scheduled(id: Int) = alarms.scheduledAlarms.filter { shadowOf(it.operation).requestCode == id }
    /**
     * Throws if the id is not stored, so every caller expects the row to exist.
     */
    private fun stored(id: Int) = Realm.getDefaultInstance().where(AlarmClockResult::class.java).equalTo("id", id).findFirst()!!
    private val vibrator get() = shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
    /**
     * Reads the private mPlayer field of the AudioPlayer instance; null means no player is held.
     */
    private fun player() = AudioPlayer::class.java.getDeclaredField("mPlayer").apply { isAccessible = true }.get(AudioPlayer.getInstance()) as MediaPlayer?

    /** Stores and sets the alarm and lets AlarmManager fire it (which takes it off the schedule). */
    private fun ring(clock: AlarmClockResult) {
        Realm.getDefaultInstance().executeTransaction { it.insertOrUpdate(clock) }
        AlarmManagerUtil.startAlarmClock(app, clock)
        // single() fails unless exactly one alarm for this id was scheduled before firing.
        val alarm = scheduled(clock.id!!).single()
        alarms.fireAlarm(alarm)
        idle()
    }

    @Test
    fun repeatingAlarmOpensDialogThatVibratesUntilClosedAndOneTimeAlarmNotifiesInBackground() {
        // foreground, every Tuesday, no ring: the receiver sets the next Tuesday and the dialog vibrates until closed
        ring(AlarmClockResult(111, "上午", "6:15", RealmList(EditAlarmClockResult("二", true)), name = "晨跑", remark = "慢跑", open = true))
        // Firing took the old alarm off the schedule; the one found now was set by the receiver
        // for the following Tuesday at 6:15.
        val next = scheduled(111).single().triggerAtTime
        val at = Calendar.getInstance().apply { timeInMillis = next }
        assertEquals(listOf(Calendar.TUESDAY, 6, 15), listOf(at[Calendar.DAY_OF_WEEK], at[Calendar.HOUR_OF_DAY], at[Calendar.MINUTE]))
        // Before the process is marked cached, the ring starts AlarmDialog instead of posting a
        // notification.
        val open = nextStarted()!!
        assertEquals(AlarmDialog::class.java.name, open.component!!.className)
        val controller = Robolectric.buildActivity(AlarmDialog::class.java, open).setup()
        val dialog = controller.get()
        assertEquals(listOf("晨跑", "上午 6:15", "慢跑"), listOf(R.id.cName, R.id.cTime, R.id.cRemark).map { dialog.findViewById<TextView>(it).text.toString() })
        assertTrue(vibrator.isVibrating)
        // A repeat index of 0 makes the vibration pattern loop from its start until it is
        // cancelled.
        assertEquals(0, vibrator.repeat)
        dialog.findViewById<View>(R.id.cClose).performClick()
        assertTrue(dialog.isFinishing)
        // Vibration is checked off only after the dialog has been torn down.
        controller.pause().stop().destroy()
        assertFalse(vibrator.isVibrating)

        // background, one time with a ring: switched off, a notification whose sound the service loops until removed
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
                RunningAppProcessInfo(app.packageName, 1, null).apply { importance = RunningAppProcessInfo.IMPORTANCE_CACHED }))
        val sound = "content://media/internal/audio/media/9"
        ring(AlarmClockResult(222, "下午", "3:00", RealmList(EditAlarmClockResult("一", false)), name = "午睡", ring = sound, open = true))
        // Its only day is unselected, so it is a one-time alarm: switched off, not rescheduled,
        // and no screen started.
        assertEquals(false, stored(222).open)
        assertTrue(scheduled(222).isEmpty())
        assertNull(nextStarted())
        val posted = app.getSystemService(NotificationManager::class.java).activeNotifications.single()
        assertEquals("闹钟名:午睡", posted.notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("简单的一心", posted.notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()) // no remark
        assertEquals(Uri.parse(sound), posted.notification.sound)
        // Registers the uri with the player shadow so the service's player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(sound)), ShadowMediaPlayer.MediaInfo(1000, 0))
        // The service is created directly and handed the posted notification, as the system would
        // do for a notification listener.
        val service = Robolectric.buildService(NotificationService::class.java).create().get()
        service.onNotificationPosted(posted)
        idle()
        assertTrue(player()!!.isPlaying && player()!!.isLooping)
        service.onNotificationRemoved(posted)
        // Removing the notification stops the sound and leaves AudioPlayer holding no player.
        assertNull(player())
    }

    /** A one-time alarm kept without days is switched off and rings; a second alarm takes over the open dialog, and closing it puts the user's volume back. */
    @Test
    fun alarmWithoutDaysAndASecondAlarmOnTheOpenDialog() {
        val audio = app.getSystemService(AudioManager::class.java)
        // Music volume starts at 3, so both the raise while ringing and the restore afterwards can
        // be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)
        // An alarm whose days are null is treated as one-time and switched off when it rings.
        ring(AlarmClockResult(333, "上午", "7:00", null, name = "起床", open = true))
        assertEquals(false, stored(333).open)
        val controller = Robolectric.buildActivity(AlarmDialog::class.java, nextStarted()).setup()
        ring(AlarmClockResult(444, "下午", "1:00", null, name = "开会", open = true))
        // newIntent delivers the second alarm's start to the dialog that is already open, which
        // then shows the second alarm's name.
        val dialog = controller.newIntent(nextStarted()).get()
        // While ringing, music volume is raised to 8.
        assertEquals("开会" to 8, dialog.findViewById<TextView>(R.id.cName).text.toString() to audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        dialog.findViewById<View>(R.id.cClose).performClick()
        controller.pause().stop().destroy()
        // Closing the dialog restores the volume of 3 that the user had before.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }
}
