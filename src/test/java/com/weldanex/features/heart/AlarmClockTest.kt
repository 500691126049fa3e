/*
 * Covers the alarm clock screens end to end, together with the time rules behind them. The main
 * test adds an alarm through AddAlarmActivity and hands its result to AlarmClockActivity by hand.
 * It then checks what Realm stores and what the AlarmManager shadow has scheduled, and checks
 * again after switching, editing and deleting. The private helpers look up both sides by the alarm
 * id: Realm rows by the "id" field and scheduled alarms by the request code of their
 * PendingIntent, which the test expects to equal that id. The other tests call AlarmManagerUtil
 * directly for the hour rule and the next trigger time, and check which row the list's update()
 * replaces.
 */
package com.weldanex.features.heart

import android.app.Activity
import android.app.AlarmManager
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.weldanex.AppTest
import com.weldanex.R
import com.weldanex.core.util.alarmclock.AlarmManagerUtil
import com.weldanex.features.core.result.AlarmClockResult
import com.weldanex.features.core.result.EditAlarmClockResult
import com.weldanex.features.core.widget.IWheelView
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

class AlarmClockTest : AppTest() {
    /**
     * A getter, so each use asks the current app's AlarmManager for its shadow afresh.
     */
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    /**
     * An empty list means nothing is scheduled for the id; the switch-off and delete steps rely on
     * this.
     */
    private fun scheduled(id: Int) = alarms.scheduledAlarms.filter { shadowOf(it.operation).requestCode == id }
    /**
     * Null when no alarm with that id is stored, which is what the delete step asserts.
     */
    private fun stored(id: Int) = Realm.getDefaultInstance().where(AlarmClockResult::class.java).equalTo("id", id).findFirst()
    private fun at(ms: Long) = Calendar.getInstance().apply { timeInMillis = ms }
    private fun wheel(a: Activity, id: Int) = a.findViewById<IWheelView<Any>>(id)

    /** Follows the list's last start into AddAlarmActivity; returns the start and the screen. */
    private fun openAdd(): Pair<Intent, AddAlarmActivity> = nextStarted()!!.let {
        // The screen is built from the exact intent the list started, so it gets the same extras
        // the real flow passes (edit data or none). idle lets posted work finish before the test
        // touches views.
        it to Robolectric.buildActivity(AddAlarmActivity::class.java, it).setup().get().also { idle() }
    }

    @Test
    fun addEditSwitchAndDeleteAnAlarm() {
        val list = launch<AlarmClockActivity>()
        list.findViewById<View>(R.id.ivAlarmAdd).performClick()
        val (start, add) = openAdd()
        // Wheel positions are indexes: position 6 on the middle wheel is hour 7, and position 30
        // on the right wheel is minute 30. With 下午 adding 12, this is the 19:30 asserted on the
        // trigger below.
        wheel(add, R.id.wLeft).setSelectedItemPosition(1)    // 下午
        wheel(add, R.id.wMiddle).setSelectedItemPosition(6)  // 7
        wheel(add, R.id.wRight).setSelectedItemPosition(30)
        add.findViewById<RecyclerView>(R.id.rDays).run { getChildAt(0).performClick(); getChildAt(2).performClick() } // 一 三
        // Opens the ringtone picker; its answer is fed back by hand with receiveResult and the
        // picked uri.
        add.findViewById<View>(R.id.sound).performClick()
        val ring = "content://media/internal/audio/media/7"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(ring)), ShadowMediaPlayer.MediaInfo(1000, 0)) // a ringtone the device holds
        // nextStarted yields the picker's intent, which receiveResult needs in order to match the
        // request.
        shadowOf(add).receiveResult(nextStarted(), Activity.RESULT_OK,
                Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.parse(ring)))
        add.findViewById<EditText>(R.id.clockName).setText("起床")
        add.findViewById<EditText>(R.id.cRemark).setText("去跑步")
        // Saving a new alarm finishes the screen with result code 107. The list gets that result
        // only through the receiveResult call below.
        add.findViewById<View>(R.id.right).performClick()
        assertTrue(add.isFinishing)
        val result = shadowOf(add).resultIntent
        assertEquals(107, shadowOf(add).resultCode)
        shadowOf(list).receiveResult(start, 107, result)
        idle()

        // Every later lookup in Realm and in the schedule uses the id carried by the returned
        // clockData.
        val id = result.getParcelableExtra<AlarmClockResult>("clockData")!!.id!!
        stored(id)!!.run {
            assertEquals(listOf("下午", "7:30", "起床", "去跑步", ring, true), listOf(period, time, name, remark, this.ring, open))
            assertEquals(listOf("一", "三"), days!!.filter { it.selected!! }.map { it.day })
            assertEquals(ringName, add.findViewById<TextView>(R.id.sound).text.toString())
        }
        // single() also asserts that exactly one alarm is scheduled for the id.
        val trigger = at(scheduled(id).single().triggerAtTime)
        assertEquals(listOf(19, 30), listOf(trigger[Calendar.HOUR_OF_DAY], trigger[Calendar.MINUTE]))
        assertTrue(trigger[Calendar.DAY_OF_WEEK] in listOf(Calendar.MONDAY, Calendar.WEDNESDAY))
        // 86_400_000 ms is one day, so the trigger must fall between 1 ms and seven days from now.
        assertTrue(trigger.timeInMillis - System.currentTimeMillis() in 1..7 * 86_400_000L)

        val rows = list.findViewById<RecyclerView>(R.id.recyclerView)
        // The new alarm is the last row. It is scrolled into view and fetched again on each call
        // because the adapter rebinds rows after every change.
        fun row(): View { rows.scrollToPosition(rows.adapter!!.itemCount - 1); idle()
            return rows.findViewHolderForAdapterPosition(rows.adapter!!.itemCount - 1)!!.itemView }
        assertTrue(texts(row()).containsAll(listOf("下午", "7:30", "一", "三", "去跑步")))
        // switch off, then on again
        row().findViewById<SwitchCompat>(R.id.switchCompat).performClick()
        // Switching off clears both the stored flag and the scheduled alarm; switching on restores
        // exactly one.
        assertEquals(false, stored(id)!!.open)
        assertTrue(scheduled(id).isEmpty())
        row().findViewById<SwitchCompat>(R.id.switchCompat).performClick()
        assertEquals(true, stored(id)!!.open)
        assertEquals(1, scheduled(id).size)

        // edit: the screen shows the alarm, a new minute is saved and scheduled
        row().performClick()
        val (editStart, edit) = openAdd()
        // tv1 is expected to be visible only when the screen is opened on an existing alarm.
        assertEquals(View.VISIBLE, edit.findViewById<View>(R.id.tv1).visibility)
        assertEquals(listOf<Any?>("下午", 7, 30), listOf(R.id.wLeft, R.id.wMiddle, R.id.wRight).map { wheel(edit, it).selectedItemData })
        assertEquals("起床", edit.findViewById<EditText>(R.id.clockName).text.toString())
        wheel(edit, R.id.wRight).setSelectedItemPosition(45)
        edit.findViewById<View>(R.id.right).performClick()
        // Editing answers 108, and the store and schedule are already updated before the list
        // receives the result, which carries no data.
        assertEquals(108, shadowOf(edit).resultCode)
        assertEquals("7:45", stored(id)!!.time)
        assertEquals(45, at(scheduled(id).single().triggerAtTime)[Calendar.MINUTE])
        shadowOf(list).receiveResult(editStart, 108, null)
        assertTrue(texts(row()).contains("7:45"))

        // delete
        row().performClick()
        val (_, del) = openAdd()
        // Delete removes the Realm row and cancels the scheduled alarm before the screen finishes.
        del.findViewById<View>(R.id.delete).performClick()
        assertTrue(del.isFinishing)
        assertNull(stored(id))
        assertTrue(scheduled(id).isEmpty())
    }

    /** 上午 keeps the hour, 下午 adds 12, and 12 下午 is midnight: on the edit screen and in the alarm set. */
    @Test
    fun morningAndAfternoonRule() {
        // Hours come from hourOfDay(period, hour): 上午 7 → 7, 下午 7 → 19, 上午 12 → 12, and 下午 12 → 0.
        assertEquals(listOf(7, 19, 12, 0), listOf("上午" to 7, "下午" to 7, "上午" to 12, "下午" to 12).map { AlarmManagerUtil.hourOfDay(it.first, it.second) })
        // An alarm with an empty day list, stored directly and opened in edit mode through the
        // "clockData" extra.
        val midnight = AlarmClockResult(54321, "下午", "12:05", RealmList(), open = true)
        Realm.getDefaultInstance().executeTransaction { it.insertOrUpdate(midnight) }
        val edit = Robolectric.buildActivity(AddAlarmActivity::class.java,
                Intent(app, AddAlarmActivity::class.java).putExtra("clockData", midnight)).setup().get()
        // The wheels show the stored hour 12, not the converted 0.
        assertEquals(listOf<Any?>("下午", 12, 5), listOf(R.id.wLeft, R.id.wMiddle, R.id.wRight).map { wheel(edit, it).selectedItemData })
        edit.findViewById<View>(R.id.right).performClick()
        assertEquals(listOf("下午", "12:05"), stored(54321)!!.run { listOf(period, time) })
        // Saving schedules 12:05 下午 at hour 0, minute 5.
        val trigger = at(scheduled(54321).single().triggerAtTime)
        assertEquals(listOf(0, 5), listOf(trigger[Calendar.HOUR_OF_DAY], trigger[Calendar.MINUTE]))
    }

    /** The list's update() replaces the row that was tapped to edit, not the first one. */
    @Test
    fun updateReplacesTheTappedRow() {
        // Two alarms at the same 上午 7:00 time, so only the update can tell their rows apart.
        Realm.getDefaultInstance().executeTransaction { r -> listOf(61, 62).forEach { r.insertOrUpdate(AlarmClockResult(it, "上午", "7:00", RealmList())) } }
        val rows = launch<AlarmClockActivity>().findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = rows.adapter as com.weldanex.features.heart.adapter.AlarmClockAdapter
        val last = adapter.itemCount - 1
        fun row(p: Int): View { rows.scrollToPosition(p); idle(); return rows.findViewHolderForAdapterPosition(p)!!.itemView }
        row(last).performClick()
        // update() receives id 62 with a new time after the last row was tapped; the text must
        // appear there and not in row 0.
        adapter.update(AlarmClockResult(62, "下午", "9:15", RealmList()))
        assertTrue(texts(row(last)).contains("9:15"))
        assertFalse(texts(row(0)).contains("9:15"))
    }

    /** The next time strictly after now, among the selected weekdays 一..七 = Mon..Sun, else today or tomorrow. */
    @Test
    fun nextTriggerTimeOverWeekdays() {
        // clear() zeroes seconds and milliseconds, so the computed times can be compared exactly
        // with nextTime's result.
        fun day(d: Int, h: Int, m: Int) = Calendar.getInstance().apply { clear(); set(2024, Calendar.JANUARY, d, h, m) }.timeInMillis // 1 Jan 2024 = Monday
        // A 上午 7:30 alarm listing all seven weekdays, with only those in [on] selected; with none
        // selected it counts as one-time.
        fun clock(vararg on: String) = AlarmClockResult(1, "上午", "7:30",
                RealmList(*"一二三四五六七".map { EditAlarmClockResult(it.toString(), it.toString() in on) }.toTypedArray()))
        val monWed = clock("一", "三")
        assertEquals(day(3, 7, 30), AlarmManagerUtil.nextTime(monWed, day(3, 7, 29)))  // Wed, still ahead
        // A now exactly equal to the alarm time does not count, so the next selected day is used.
        assertEquals(day(8, 7, 30), AlarmManagerUtil.nextTime(monWed, day(3, 7, 30)))  // Wed at the time -> next Mon
        assertEquals(day(3, 7, 30), AlarmManagerUtil.nextTime(monWed, day(1, 9, 0)))   // Mon after -> Wed
        assertEquals(day(8, 7, 30), AlarmManagerUtil.nextTime(monWed, day(7, 23, 0)))  // Sun -> Mon
        assertEquals(day(14, 7, 30), AlarmManagerUtil.nextTime(clock("七"), day(7, 8, 0))) // Sun passed -> next Sun
        assertEquals(day(5, 7, 30), AlarmManagerUtil.nextTime(clock(), day(5, 6, 0)))   // one-time: today
        assertEquals(day(6, 7, 30), AlarmManagerUtil.nextTime(clock(), day(5, 8, 0)))   // one-time: tomorrow
        // 下午 9:00 is 21:00; from Monday 22:00 the only selected day, Saturday, is five days ahead.
        val evening = AlarmClockResult(1, "下午", "9:00", RealmList(EditAlarmClockResult("六", true)))
        assertEquals(day(6, 21, 0), AlarmManagerUtil.nextTime(evening, day(1, 22, 0)))   // Sat 21:00
    }
}
