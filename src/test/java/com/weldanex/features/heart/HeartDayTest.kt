/*
 * Drives each daily check-in screen of the heart tab through Robolectric against the test server,
 * using the HeartTest helpers to open screens, pick places and confirm marks. Each test fills in
 * or taps a screen's controls and then taps its mark button. It then waits in marked() for the
 * done dialog and compares the newest post on the server with the expected default text, place or
 * privacy. Some tests open a screen a second time to check state that lasts between visits: the
 * stored wake-up time and a finished task. The last test checks that a countdown ends with its
 * screen.
 */
package com.weldanex.features.heart

import android.app.Activity
import android.content.Intent
import android.provider.AlarmClock
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.weldanex.R
import com.weldanex.core.util.DateUtils
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.features.core.widget.IWheelView
import com.weldanex.features.other.NewsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Calendar

/** Jobs 11, 15–20: get up, today's plan, work and study, find beauty, relax, timed relax, sleep. */
class HeartDayTest : HeartTest() {
    /**
     * Reads a text view of an activity as a plain String, so it can be compared with strings from
     * the server.
     */
    private fun tv(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun getUpShowsDaySongClockAndMarks() {
        val song = api("api/index/getmusiclink")["extends"].asJsonObject
        val a = open<GetUpActivity>()
        assertEquals(SimpleDateFormat("yyyy年MM月dd日").format(System.currentTimeMillis()), tv(a, R.id.tvTime))
        // The song name must match the one getmusiclink gave above, so the screen has loaded the
        // same link; both it and the clock are waited for because the screen fills them in after
        // start.
        waitFor("the song") { tv(a, R.id.tvSongName) == song["music_name"].asString }
        waitFor("the live clock") { tv(a, R.id.tvClock) == DateUtils.getHour(System.currentTimeMillis()) }
        val play = a.findViewById<View>(R.id.ivStop)
        // Each tap toggles the play button's background between ic_pause and ic_start. The media
        // shadow from HeartTest gives every sound a one-second length, so playback starts without
        // a real file.
        play.performClick()
        assertEquals(R.mipmap.ic_pause, shadowOf(play.background).createdFromResId)
        play.performClick()
        assertEquals(R.mipmap.ic_start, shadowOf(play.background).createdFromResId)
        a.findViewById<View>(R.id.mark).performClick()
        // The get-up screen marks with flag key 0, and the post it makes carries the get-up
        // sentence as its default text.
        marked(a, 0)
        assertEquals("你准点起床，美美地伸了一个懒腰。", last()["default"].asString)
        // Marking also stores the mark time under time_str in the heart preferences, and that time
        // must fall on today.
        assertTrue(DateUtils.isToday(PreferencesUtils.getHeart("time_str", 0L) as Long))

        // once marked today the clock shows the wake-up time, not the live one
        val early = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 1) }.timeInMillis
        // Storing 00:01 today as the mark time makes the reopened screen show that stored time
        // instead of the live clock.
        PreferencesUtils.putHeart("time_str", early)
        assertEquals("00:01", tv(open<GetUpActivity>(), R.id.tvClock))
    }

    @Test
    fun planAddsEditsDeletesItemAndMarks() {
        val a = open<PlanActivity>()
        val list = a.findViewById<RecyclerView>(R.id.recycleView)
        // Runs one round trip through AddPlanActivity. The tap in open must start it and change
        // acts on it. The save must finish it with result code 10, and that result is then passed
        // back to the plan screen with receiveResult, since each activity here is built on its
        // own.
        fun edit(open: () -> Unit, change: (Activity) -> Unit) {
            open()
            val intent = nextStarted()!!
            val add = Robolectric.buildActivity(AddPlanActivity::class.java, intent).setup().get()
            change(add)
            waitFor("the save") { add.isFinishing }
            assertEquals(10, shadowOf(add).resultCode)
            shadowOf(a).receiveResult(intent, 10, null)
        }
        edit({ a.findViewById<View>(R.id.addPlan).performClick() }) {
            it.findViewById<EditText>(R.id.etContent).setText("买菜")
            it.findViewById<View>(R.id.btRight).performClick()
        }
        waitFor("the new item") { texts(list).contains("买菜") }
        // Tapping the first row opens the same editor with the row's text already filled in, so
        // one helper serves both the edit and the delete.
        edit({ list.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }) {
            assertEquals("买菜", tv(it, R.id.etContent))
            it.findViewById<EditText>(R.id.etContent).setText("买水果")
            it.findViewById<View>(R.id.btRight).performClick()
        }
        waitFor("the edited item") { texts(list).contains("买水果") }
        edit({ list.findViewHolderForAdapterPosition(0)!!.itemView.performClick() }) {
            it.findViewById<View>(R.id.tvDelete).performClick()
            idle()
            // Delete asks for confirmation in a dialog tagged delete. tvEnter confirms it, and the
            // editor then finishes with code 10 like the other rounds.
            dialog(it as androidx.fragment.app.FragmentActivity, "delete")!!.requireView().findViewById<View>(R.id.tvEnter).performClick()
        }
        waitFor("the empty plan") { list.adapter!!.itemCount == 0 }
        a.findViewById<View>(R.id.mark).performClick()
        // The plan check-in marks with flag key 1 even though the list is now empty, so marking
        // does not need any plan items.
        marked(a, 1)
        assertEquals("你悉心做好规划，今日已成功过半！", last()["default"].asString)
    }

    @Test
    fun workStudyTicksATaskAndMarksOnce() {
        // Seeds one daily task for today's weekday, in period 2 with start 0 and end 1, so the
        // screen opened with type 11 has exactly one row.
        api("api/daily/adddaily", "type" to 1, "content" to "写报告", "days" to LocalDate.now().dayOfWeek.value,
                "period" to 2, "start_time" to 0, "end_time" to 1, token = user.token)
        val a = open<WorkStudyActivity>(11)
        val list = a.findViewById<RecyclerView>(R.id.recycleView)
        waitFor("the period's tasks") { list.adapter!!.itemCount == 1 }
        idle()
        fun row() = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Marking before any task is ticked is refused with a toast. The final count of one post
        // shows that this refusal sent nothing.
        row().findViewById<View>(R.id.mark).performClick()
        assertEquals("请勾选要完成的任务", lastToast())
        row().findViewById<View>(R.id.ivSelect).performClick()
        idle()
        pickPlace(a, row().findViewById(R.id.tvLocation), "公司")
        assertEquals("公司", tv(row(), R.id.tvLocation))
        row().findViewById<View>(R.id.mark).performClick()
        // This screen's done dialog is tagged upload rather than addCircle, and the post carries
        // the place chosen on the row.
        marked(a, 11, "upload")
        assertEquals("公司", last()["location"].asString)
        idle()
        // After marking, the row's own mark label switches to the done text.
        assertEquals("已点心", tv(row(), R.id.tvMark))

        // a second visit shows it done and refuses to mark it again
        val b = open<WorkStudyActivity>(11)
        val rows = b.findViewById<RecyclerView>(R.id.recycleView)
        waitFor("the done task") { texts(rows).contains("已点心") }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.mark).performClick()
        assertEquals("任务已完成", lastToast())
        assertEquals(1, posts().size())
    }

    private fun tv(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    fun findBeautyReadsTheArticleAndMarks() {
        // The article is fetched with the same type 14 the screen uses, so the title and link
        // expected here match what the screen loads.
        val article = api("api/article/foundarticle", "type" to 14)["extends"].asJsonObject
        val a = open<FoundBeautifulActivity>(14)
        waitFor("the article") { tv(a, R.id.tvArticleTitle) == article["title"].asString }
        a.findViewById<View>(R.id.article).performClick()
        val read = nextStarted()!!
        assertEquals(NewsActivity::class.java.name, read.component!!.className)
        // The expected url is outside_link when the server gives a non-null, non-empty one, and
        // the article's url otherwise. For example, a JSON null outside_link becomes "" and the
        // url field is expected.
        val link = article["outside_link"]?.takeUnless { it.isJsonNull }?.asString.orEmpty()
        assertEquals(if (link.isEmpty()) article["url"].asString else link, read.getStringExtra("url"))
        a.findViewById<View>(R.id.mark).performClick()
        marked(a, 14)
        // The mark's default text only has to contain the article title, not equal it.
        assertTrue(last()["default"].asString.contains(article["title"].asString))
    }

    @Test
    fun relaxMarksEachCardOnItsOwn() {
        val a = open<RelaxActivity>(17)
        // All three cards sit on one screen, so texts() over the whole window finds their titles
        // together.
        assertTrue(texts(a.window.decorView).containsAll(listOf("放松修整", "午睡修养", "补充水分")))
        val two = a.findViewById<View>(R.id.two).findViewById<View>(R.id.healthBar)
        // Place and privacy are set on card two only, and card two's mark must carry both.
        pickPlace(a, two.findViewById(R.id.tvLocation), "公园")
        goPrivate(a, two.findViewById(R.id.tvOpen))
        two.findViewById<View>(R.id.tvMark).performClick()
        marked(a, 17)
        assertEquals("你舒展了身体，气血通畅了不少。", last()["default"].asString)
        assertEquals("公园", last()["location"].asString)
        assertEquals(1, last()["is_privacy"].asInt)
        // The done dialog is dismissed before card four is tapped. Card four skips the privacy
        // step, so its post has is_privacy 0. Both cards mark with key 17, and each mark makes a
        // post of its own.
        dialog(a, "addCircle")!!.dismiss()
        idle()
        a.findViewById<View>(R.id.four).findViewById<View>(R.id.tvMark).performClick()
        // posts() lists today's own posts, so a count of two means card four made a separate post.
        waitFor("the second card's mark") { posts().size() == 2 }
        assertEquals("你补充了水分，身心得到滋养。", last()["default"].asString)
        assertEquals(0, last()["is_privacy"].asInt)
    }

    @Test
    fun timedRelaxCountsDownRingsAndMarks() {
        val a = open<HealthActivity>(16)
        val item = a.findViewById<View>(R.id.itemTwo)
        val start = item.findViewById<TextView>(R.id.tvStart)
        start.performClick()
        // Starting before a time is chosen is refused with a toast.
        assertEquals("请选择需要放松的时间", lastToast())
        @Suppress("UNCHECKED_CAST")
        (item.findViewById<View>(R.id.second) as IWheelView<Int>).setSelectedItemPosition(2)
        start.performClick()
        // While the countdown runs, the button reads 暂停 and the remaining time is visible. When it
        // ends, the health dialog opens and the button reads 开始 again.
        assertEquals("暂停", start.text.toString())
        assertEquals(View.VISIBLE, item.findViewById<View>(R.id.time).visibility)
        waitFor("the alarm dialog") { dialog(a, "health") != null }
        assertEquals("开始", start.text.toString())
        dialog(a, "health")!!.requireView().findViewById<View>(R.id.ivEnter).performClick()
        idle()
        item.findViewById<View>(R.id.mark).performClick()
        marked(a, 16)
        assertEquals("你舒展了身体，气血通畅了不少。", last()["default"].asString)
    }

    @Test
    fun sleepOpensTheAlarmAndMarks() {
        val a = open<SleepActivity>(20)
        a.findViewById<View>(R.id.settingAlarm).performClick()
        // no clock app here: the set-alarm action is asked for when some app handles it
        assertEquals(null, nextStarted())
        // Registers an app that handles ACTION_SET_ALARM, so the second tap finds a handler and
        // starts the alarm intent with the app's label as its message.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(AlarmClock.ACTION_SET_ALARM),
                android.content.pm.ResolveInfo().apply { activityInfo = android.content.pm.ActivityInfo().apply { packageName = "x.clock"; name = "Set" } })
        a.findViewById<View>(R.id.settingAlarm).performClick()
        val alarm = nextStarted()!!
        assertEquals(AlarmClock.ACTION_SET_ALARM, alarm.action)
        assertEquals("简单的一心", alarm.getStringExtra(AlarmClock.EXTRA_MESSAGE))
        pickPlace(a, a.findViewById(R.id.tvSleepLocation), "卧室")
        a.findViewById<View>(R.id.sleepMark).performClick()
        marked(a, 20)
        assertEquals("卧室", last()["location"].asString)
    }

    /** Leaving the timed relax screen ends its countdown, which no longer ticks on into the closed screen. */
    @Test
    fun timedRelaxCountdownEndsWithTheScreen() {
        // The controller is kept so that the screen can be driven through pause, stop and destroy.
        val c = Robolectric.buildActivity(HealthActivity::class.java, Intent(app, HealthActivity::class.java).putExtra("type", 16)).setup()
        val item = c.get().findViewById<View>(R.id.itemTwo)
        @Suppress("UNCHECKED_CAST")
        (item.findViewById<View>(R.id.second) as IWheelView<Int>).setSelectedItemPosition(2)
        item.findViewById<View>(R.id.tvStart).performClick()
        // The screen is torn down right after the countdown starts. The three-second sleep plus
        // idle gives any leftover countdown time to end, which would have reset the button to 开始.
        // The button still reading 暂停 shows that the countdown stopped with the screen.
        c.pause().stop().destroy()
        Thread.sleep(3000)
        idle()
        assertEquals("暂停", tv(item, R.id.tvStart))
    }
}
