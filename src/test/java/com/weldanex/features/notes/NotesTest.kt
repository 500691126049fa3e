/*
 * Drives the notes screens, from the menu opened by "+" to free notes, the weekly routine, urgent
 * items and to-dos, and checks each change both on screen and on the server through getgraffiti
 * and getdaily. Screens are built with Robolectric.buildActivity: the intent one screen starts
 * becomes the next activity through follow, and a list is revisited by pausing and resuming its
 * controller with back, after which the tests wait for the change to show. Every save goes through
 * saved, which taps the right button, waits for the "record" dialog and closes it. Lists are read
 * by forcing a measure and layout of the RecyclerView and collecting its texts.
 */
package com.weldanex.features.notes

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.weldanex.AppTest
import com.weldanex.R
import com.weldanex.core.util.DateUtils
import com.weldanex.features.core.result.Daily
import com.weldanex.features.login.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

class NotesTest : AppTest() {
    /**
     * The view type is chosen at each call site, so no cast is written there.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /**
     * setup takes the activity through create, start and resume; without an intent a plain one for
     * cls is used.
     */
    private fun <A : Activity> start(cls: Class<A>, intent: Intent? = null): ActivityController<A> =
            Robolectric.buildActivity(cls, intent ?: Intent(app, cls)).setup()

    /**
     * Builds whatever class the intent names; intent!! fails the test when nothing was started.
     */
    private fun follow(intent: Intent?): FragmentActivity =
            Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<FragmentActivity>, intent).setup().get()

    /**
     * Pausing and resuming stands in for returning to the screen; the same activity instance is
     * returned.
     */
    private fun <A : Activity> ActivityController<A>.back(): A = pause().resume().get()

    private fun saved(a: FragmentActivity) {
        a.v<View>(R.id.btRight).performClick()
        // The "record" fragment has a view only once the save has succeeded, so this waits for the
        // reply.
        waitFor("success dialog") { a.supportFragmentManager.findFragmentByTag("record")?.view != null }
        a.supportFragmentManager.findFragmentByTag("record")!!.requireView().findViewById<View>(R.id.tvSuccessFinish).performClick()
        // Closing the success dialog must finish the edit screen.
        assertTrue(a.isFinishing)
    }

    /**
     * Depth-first search that checks the view itself first and returns the first match, or null if
     * there is none.
     */
    private fun <T : View> find(v: View, cls: Class<T>): T? = if (cls.isInstance(v)) cls.cast(v) else
        (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it), cls) }.firstOrNull() }

    /** Taps [field], sets the picker to the given date (if shown) and time, confirms. */
    private fun pick(field: View, h: Int, m: Int, date: Calendar? = null) {
        field.performClick()
        idle()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        // The date is set only when given; Calendar.MONTH is zero-based, as DatePicker.updateDate
        // expects.
        date?.let { find(d.window!!.decorView, DatePicker::class.java)!!.updateDate(it[Calendar.YEAR], it[Calendar.MONTH], it[Calendar.DATE]) }
        find(d.window!!.decorView, TimePicker::class.java)!!.apply { hour = h; minute = m }
        // Confirming with the positive button commits the chosen values to the field.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun rows(list: RecyclerView): List<String> {
        // A RecyclerView has no child views until it is measured and laid out: 1080 wide and at
        // most 4000 high leaves room for the rows read here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return texts(list)
    }

    /**
     * type 1 is the routine, 2 to-dos and 3 urgent items in these tests; start and end are sent as
     * 0.
     */
    private fun dailies(u: User, type: Int) =
            api("api/daily/getdaily", "start_time" to 0, "end_time" to 0, "type" to type, token = u.token)["extends"].asJsonArray

    /**
     * day is one-based, so day 3 reads index 2; each entry gets its group's period copied onto it
     * before the groups are flattened.
     */
    private fun routine(u: User, day: Int): List<JsonObject> = dailies(u, 1)[day - 1].asJsonObject["dailys"].asJsonArray
            .flatMap { g -> g.asJsonObject["daily"].asJsonArray.map { it.asJsonObject.apply { addProperty("period", g.asJsonObject["period"].asInt) } } }

    @Test
    fun menu() {
        loggedIn()
        launch<MainActivity>().v<View>(R.id.icAdd).performClick()
        // The "+" icon opens the menu screen.
        val menu = follow(nextStarted())
        // Each menu entry must start its screen while the menu stays open for the next tap.
        mapOf(R.id.tvDaily to DailyActivity::class, R.id.tvPressing to PressingActivity::class,
                R.id.tvMake to MakeActivity::class, R.id.tvNote to NoteActivity::class).forEach { (id, cls) ->
            menu.v<View>(id).performClick()
            assertEquals(cls.java.name, nextStarted()!!.component!!.className)
        }
        menu.v<View>(R.id.ivAddClose).performClick()
        assertTrue(menu.isFinishing)
    }

    @Test
    fun freeNotes() {
        val u = loggedIn()
        val list = start(NoteActivity::class.java)
        list.get().v<View>(R.id.addNote).performClick()
        val add = follow(nextStarted())
        add.v<EditText>(R.id.etContent).setText("milk")
        add.v<View>(R.id.btRight).performClick()
        // Content without a title is refused with a toast and nothing is saved.
        assertEquals("请输入标题和内容", lastToast())
        add.v<EditText>(R.id.noteTitle).setText("shop")
        saved(add)
        val rv = list.back().v<RecyclerView>(R.id.recyclerView)
        waitFor("list") { rv.adapter?.itemCount == 1 }
        // A row reads its title, then its content.
        assertEquals(listOf("shop", "milk"), rows(rv))
        rv.getChildAt(0).performClick()
        val edit = follow(nextStarted())
        edit.v<EditText>(R.id.noteTitle).setText("shopping")
        edit.v<View>(R.id.btRight).performClick()
        waitFor("edited") { edit.isFinishing }
        assertEquals("编辑成功！", lastToast())
        val notes = api("api/daily/getgraffiti", token = u.token)["extends"].asJsonArray
        // The edit is checked on the server as well as in the list.
        assertEquals("shopping", notes[0].asJsonObject["title"].asString)
        list.back()
        waitFor("list") { rows(rv) == listOf("shopping", "milk") }
        rv.getChildAt(0).performClick()
        val del = follow(nextStarted())
        del.v<View>(R.id.ivDel).performClick()
        waitFor("deleted") { del.isFinishing }
        assertEquals(0, api("api/daily/getgraffiti", token = u.token)["extends"].asJsonArray.size())
    }

    @Test
    fun weeklyRoutine() {
        val u = loggedIn()
        // Today's weekday plus one, the one-based day that the add button must pass as "day".
        val today = DateUtils.getWeekIndex(System.currentTimeMillis()) + 1
        val list = start(DailyActivity::class.java)
        list.get().v<View>(R.id.addDaily).performClick()
        val started = nextStarted()!!
        assertEquals(today, started.getIntExtra("day", 0))
        val add = follow(started)
        add.v<EditText>(R.id.etContent).setText("run")
        pick(add.v(R.id.tv3), 8, 0)
        pick(add.v(R.id.tv4), 9, 30)
        saved(add)
        // An 08:00 start is saved in period 1.
        assertEquals(listOf(1), routine(u, today).map { it["period"].asInt })
        // the strip: another day is empty, today's entry shows by period
        val a = list.back()
        val strip = a.v<RecyclerView>(R.id.recyclerTitle)
        val rv = a.v<RecyclerView>(R.id.recyclerView)
        waitFor("routine") { rows(rv) == listOf("08:00-09:30", "run") }
        // The strip is laid out only so that its children exist to be tapped.
        rows(strip)
        // today % 7 is the next day's tab, wrapping from 7 to 0: today 3 gives child 3, day 4,
        // which must list nothing.
        strip.getChildAt(today % 7).findViewById<View>(R.id.tvTitle).performClick()
        assertEquals(emptyList<String>(), rows(rv))
        // Child today - 1 is today's tab.
        strip.getChildAt(today - 1).findViewById<View>(R.id.tvTitle).performClick()
        rows(rv)
        (rv.getChildAt(0) as ViewGroup).findViewById<RecyclerView>(R.id.recycler).getChildAt(0).performClick()
        val edit = follow(nextStarted())
        edit.v<EditText>(R.id.etContent).setText("swim")
        pick(edit.v(R.id.tv3), 13, 0)
        pick(edit.v(R.id.tv4), 14, 0)
        saved(edit)
        val e = routine(u, today).single()
        // Moving the start to 13:00 moves the entry to period 2.
        assertEquals("swim" to 2, e["content"].asString to e["period"].asInt)
        list.back()
        waitFor("edited") { rows(rv) == listOf("13:00-14:00", "swim") }
        (rv.getChildAt(0) as ViewGroup).findViewById<RecyclerView>(R.id.recycler).getChildAt(0).performClick()
        val del = follow(nextStarted())
        del.v<View>(R.id.ivDel).performClick()
        waitFor("deleted") { del.isFinishing }
        assertEquals(0, routine(u, today).size)
    }

    @Test
    fun routineTimeCheckAndPeriod() {
        val u = loggedIn()
        // Each call builds an add screen for day 3 with content "x", the start hour and minute:
        // 5:59 gives "x559", 6:00 gives "x60".
        fun add(sh: Int, sm: Int, eh: Int, em: Int): FragmentActivity = follow(Intent(app, AddOrEditDailyActivity::class.java).putExtra("day", 3)).apply {
            v<EditText>(R.id.etContent).setText("x$sh$sm")
            pick(v(R.id.tv3), sh, sm)
            pick(v(R.id.tv4), eh, em)
        }
        val bad = add(10, 0, 9, 59)
        bad.v<View>(R.id.btRight).performClick()
        assertEquals("请输入正确时间", lastToast())
        // An end before the start is refused and the screen stays open.
        assertTrue(!bad.isFinishing)
        // equal start and end pass; the period follows the start hour
        listOf(Triple(5, 59, 3), Triple(6, 0, 1), Triple(11, 59, 1), Triple(12, 0, 2), Triple(17, 59, 2), Triple(18, 0, 3))
                .forEach { (h, m, _) -> saved(add(h, m, h, m)) }
        // Sorted by start, the boundaries give periods: before 06:00 is 3, 06:00 to 11:59 is 1,
        // 12:00 to 17:59 is 2 and from 18:00 it is 3 again.
        assertEquals(listOf("x559" to 3, "x60" to 1, "x1159" to 1, "x120" to 2, "x1759" to 2, "x180" to 3),
                routine(u, 3).sortedBy { it["start_time"].asLong }.map { it["content"].asString to it["period"].asInt })
        // an entry made on an earlier day, 08:00-09:00: only its start is picked again, 08:30
        val y = Calendar.getInstance().apply { add(Calendar.DATE, -1); set(Calendar.HOUR_OF_DAY, 8); set(Calendar.MINUTE, 0) }.timeInMillis / 1000
        // Seconds since the epoch: yesterday 08:00 as start and set time, an hour later as end, on
        // day 4 in period 1.
        api("api/daily/adddaily", "type" to 1, "content" to "old", "days" to 4, "period" to 1, "start_time" to y, "end_time" to y + 3600, "set_time" to y, token = u.token)
        val old = Gson().fromJson(routine(u, 4).single(), Daily::class.java)
        val edit = follow(Intent(app, AddOrEditDailyActivity::class.java).putExtra("daily", old).putExtra("day", 4))
        pick(edit.v(R.id.tv3), 8, 30)
        saved(edit)
        // Only the start is picked again; the stored start must read 08:30 in local time.
        assertEquals("08:30", DateUtils.getTimeString(routine(u, 4).single()["start_time"].asLong * 1000, "HH:mm"))
    }

    @Test
    fun urgentAndToDo() {
        val u = loggedIn()
        // Two days ahead, so the deadline is in the future.
        val due = Calendar.getInstance().apply { add(Calendar.DATE, 2) }
        val list = start(PressingActivity::class.java)
        list.get().v<View>(R.id.addPressing).performClick()
        val add = follow(nextStarted())
        add.v<EditText>(R.id.etContent).setText("bills")
        // The date field opens a picker with both date and time.
        pick(add.v(R.id.tvDate), 10, 30, due)
        saved(add)
        val item = dailies(u, 3)[0].asJsonObject["dailys"].asJsonArray[0].asJsonObject
        val set = Calendar.getInstance().apply { timeInMillis = item["set_time"].asLong * 1000 }
        // set_time comes in seconds; day, hour and minute must match what was picked.
        assertEquals(listOf(due[Calendar.DATE], 10, 30), listOf(set[Calendar.DATE], set[Calendar.HOUR_OF_DAY], set[Calendar.MINUTE]))
        val rv = list.back().v<RecyclerView>(R.id.recyclerView)
        val day = DateUtils.getTimeString(due.timeInMillis, "yyyy.MM.dd")
        // The row shows the date as yyyy.MM.dd, the time text and the content.
        waitFor("list") { rows(rv).containsAll(listOf(day, "10:30前", "bills")) }
        (rv.getChildAt(0) as ViewGroup).findViewById<RecyclerView>(R.id.recycler).getChildAt(0).performClick()
        val edit = follow(nextStarted())
        edit.v<EditText>(R.id.etContent).setText("rent")
        pick(edit.v(R.id.tvTime), 11, 0)  // the picker opens at the stored deadline: its day stays
        saved(edit)
        val edited = dailies(u, 3)[0].asJsonObject["dailys"].asJsonArray[0].asJsonObject
        set.timeInMillis = edited["set_time"].asLong * 1000
        // The new hour is saved and the day picked at creation is kept.
        assertEquals(listOf("rent", due[Calendar.DATE], 11), listOf(edited["content"].asString, set[Calendar.DATE], set[Calendar.HOUR_OF_DAY]))
        list.back()
        waitFor("edited") { rows(rv).contains("rent") }
        (rv.getChildAt(0) as ViewGroup).findViewById<RecyclerView>(R.id.recycler).getChildAt(0).performClick()
        val del = follow(nextStarted())
        del.v<View>(R.id.ivDel).performClick()
        waitFor("deleted") { del.isFinishing }
        // Once its only item is deleted, the type 3 list holds no groups.
        assertEquals(0, dailies(u, 3).size())
        // to-do: the add button sends no type; saved as type 2, listed there only
        val make = start(MakeActivity::class.java)
        make.get().v<View>(R.id.addMake).performClick()
        val todo = follow(nextStarted())
        todo.v<EditText>(R.id.etContent).setText("call")
        saved(todo)
        assertEquals(1, dailies(u, 2).size())
        // The to-do is saved as type 2 and does not appear among urgent items.
        assertEquals(0, dailies(u, 3).size())
        val mrv = make.back().v<RecyclerView>(R.id.recyclerView)
        waitFor("to-do") { rows(mrv).contains("call") }
    }
}
