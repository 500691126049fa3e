/*
 * Robolectric tests for the self tab of MainActivity and the screens reached from it: the profile
 * header, account settings, password change, today's posts and the sign-in calendar. Each test
 * sets up its data through server calls made with api and a logged-in user's token. It then drives
 * the views and waits with waitFor, and checks both what is shown and what the server now holds.
 * An intent caught with nextStarted is turned into a running activity by follow. Its result is
 * handed back with receiveResult, so multi-screen flows are chained by hand.
 */
package com.weldanex.features.self

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.haibin.calendarview.CalendarView
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.weldanex.AppTest
import com.weldanex.R
import com.weldanex.core.extension.md5
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.features.login.LoginActivity
import com.weldanex.features.login.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.time.LocalDate

class SelfTest : AppTest() {
    /**
     * The view type is inferred from the call site, so asking for the wrong type fails with a
     * ClassCastException right there.
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /** Main with the self tab shown, on pager page [page]. */
    private fun selfTab(page: Int = 0): MainActivity = launch<MainActivity>().apply {
        // The tab is selected first and the pager page set after it; idle() then lets the page's
        // work settle.
        v<View>(R.id.tvSelf).performClick()
        v<ViewPager>(R.id.sViewpager).currentItem = page
        idle()
    }

    /** Starts the activity [intent] asks for, as the app would. */
    private fun follow(intent: Intent?): Activity =
            Robolectric.buildActivity(Class.forName(intent!!.component!!.className) as Class<Activity>, intent).setup().get()

    private fun finishDialog(a: FragmentActivity) {
        // Waits until the fragment tagged "record" has a view, taps its tvSuccessFinish, then
        // idles so the work that tap posts runs.
        waitFor("success dialog") { a.supportFragmentManager.findFragmentByTag("record")?.view != null }
        a.supportFragmentManager.findFragmentByTag("record")!!.requireView().findViewById<View>(R.id.tvSuccessFinish).performClick()
        idle()
    }

    /**
     * The "extends" object of getMyInfo, which lets the tests see what the server saved for the
     * user.
     */
    private fun me(u: User) = api("api/User/getMyInfo", token = u.token)["extends"].asJsonObject

    @Test
    fun profileHeader() {
        val u = loggedIn()
        // Constellation 5 is expected to show as 狮子座 and to be stored in the "constellation"
        // preference.
        api("/api/user/changeconstellation", "constellation" to 5, token = u.token)
        // Twelve posts, which tvLeft must later show as "12".
        repeat(12) { api("api/circle/addCircle", "content" to "p$it", token = u.token) }
        // The controller is kept so the activity can be paused and resumed later in the test.
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = c.get().apply { v<View>(R.id.tvSelf).performClick() }
        waitFor("profile") { main.v<TextView>(R.id.tvLeft).text == "12" }
        assertEquals("狮子座 二星青铜", main.v<TextView>(R.id.tvConstellation).text.toString())
        assertEquals(R.mipmap.ic_self_info_2, shadowOf(main.v<View>(R.id.ivGrade).background).createdFromResId)
        assertEquals(R.mipmap.ic_self_info_20, shadowOf(main.v<View>(R.id.ivConstellation).background).createdFromResId)
        assertEquals("狮子座", PreferencesUtils["constellation", ""])
        // back on Main with the tab shown (as from the account settings): the header is fetched again
        api("/api/user/changeconstellation", "constellation" to 6, token = u.token)
        // Pause then resume stands for coming back to Main; the new fetch shows when the
        // preference turns to 处女座, the name expected for the value 6.
        c.pause().resume()
        waitFor("fetched again") { PreferencesUtils["constellation", ""] == "处女座" }
        assertEquals("处女座 二星青铜", main.v<TextView>(R.id.tvConstellation).text.toString())
    }

    @Test
    fun accountScreens() {
        val u = loggedIn()
        val main = selfTab()
        // Waiting for the nickname preference makes sure the profile has loaded before settings
        // open.
        waitFor("profile") { PreferencesUtils["nickname", ""] == "nick${u.phone}" }
        main.v<View>(R.id.tvSetting).performClick()
        val acc = follow(nextStarted())
        assertEquals("nick${u.phone}", acc.v<TextView>(R.id.tvName).text.toString())
        // avatar: the picker's answer is uploaded
        acc.v<View>(R.id.tvAvatar).performClick()
        // Only the intent is checked; the image grid itself never runs, and its answer is
        // delivered by hand below.
        assertEquals(ImageGridActivity::class.java.name, nextStarted()!!.component!!.className)
        // Writes 64 bytes, with values 0 to 63, to a cache file whose path goes into the result.
        val png = File(app.cacheDir, "a.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        // Request code 1004 and the "extra_result_items" list holding one ImageItem with that
        // path.
        shadowOf(acc).receiveResult(Intent(acc, ImageGridActivity::class.java), 1004,
                Intent().putExtra("extra_result_items", arrayListOf(ImageItem().apply { path = png.path })))
        // Passes once the server's head_img is non-empty, meaning the upload was stored.
        waitFor("avatar") { me(u)["head_img"].asString.isNotEmpty() }
        // nickname, gender, constellation: each screen saves and hands its value back
        fun set(row: Int, pick: (Activity) -> Unit, key: String, shown: Int, want: String) {
            acc.v<View>(row).performClick()
            val started = nextStarted()!!
            val s = follow(started)
            pick(s)
            s.v<View>(R.id.btRight).performClick()
            waitFor(key) { s.isFinishing }
            // The started intent is passed so that Robolectric can match the request it was
            // started with.
            shadowOf(acc).receiveResult(started, shadowOf(s).resultCode, shadowOf(s).resultIntent)
            assertEquals(want, acc.v<TextView>(shown).text.toString())
            assertEquals(want, me(u)[key].asString)
        }
        set(R.id.tvNickName, { it.v<EditText>(R.id.tvName).setText("Neo") }, "nickname", R.id.tvName, "Neo")
        set(R.id.tvGender, { it.v<RecyclerView>(R.id.recycler).getChildAt(1).performClick() }, "sex", R.id.acc_gender, "女")
        set(R.id.tvConstellation, { it.v<RecyclerView>(R.id.recycler).getChildAt(4).performClick() },
                "constellation", R.id.acc_constellation, "狮子座")
    }

    @Test
    fun changePassword() {
        val u = loggedIn()
        val a = launch<ChangePwdActivity>()
        a.v<EditText>(R.id.userPhone).setText(u.phone)
        a.v<View>(R.id.tvGetCode).performClick()
        // The sent code is read from logcat lines tagged SMSSDK that contain the phone number.
        waitFor("sms") { ShadowLog.getLogsForTag("SMSSDK").any { it.msg.contains(u.phone) } }
        // a second tap during the countdown sends no other code
        a.v<View>(R.id.tvGetCode).performClick()
        // Fifty rounds of idle plus 40 ms of sleep give about 2 seconds for a second send to show
        // up.
        repeat(50) { idle(); Thread.sleep(40) }
        assertEquals(1, ShadowLog.getLogsForTag("SMSSDK").count { it.msg.contains(u.phone) })
        // The code is taken as the last four characters of the latest matching log line.
        val code = ShadowLog.getLogsForTag("SMSSDK").last { it.msg.contains(u.phone) }.msg.takeLast(4)
        a.v<EditText>(R.id.verCode).setText(code)
        // the password rule: letters and digits, both, 6 to 18
        for (bad in listOf("abcdefg", "1234567", "ab12")) {
            a.v<EditText>(R.id.newPwd).setText(bad)
            a.v<EditText>(R.id.enterPwd).setText(bad)
            a.v<View>(R.id.enter).performClick()
            assertEquals("密码格式错误", lastToast())
            assertEquals(View.VISIBLE, a.v<View>(R.id.formatFail).visibility)
        }
        // new123 passes: it has 3 letters and 3 digits and is 6 characters long.
        a.v<EditText>(R.id.newPwd).setText("new123")
        a.v<EditText>(R.id.enterPwd).setText("new123")
        a.v<View>(R.id.enter).performClick()
        finishDialog(a)
        val login = nextStarted()!!
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // CLEAR_TASK must be set, so the login screen replaces the whole task.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals("", PreferencesUtils["access_token", ""])
        // The server must accept the new password (sent as its md5) with code 100.
        assertEquals(100, api("Api/Login/doLogin", "phone" to u.phone, "passwd" to "new123".md5())["code"].asInt)
    }

    @Test
    fun todaysPosts() {
        val u = loggedIn()
        repeat(12) { api("api/circle/addCircle", "content" to "post$it", token = u.token) }
        val main = selfTab(1)
        val list = main.v<View>(R.id.sViewpager).findViewById<RecyclerView>(R.id.recyclerView)
        // Twelve posts but only 10 shown, so the first page holds 10 and the rest come from
        // loading more.
        waitFor("page 0") { list.adapter?.itemCount == 10 }
        pull(main.v<View>(R.id.sViewpager).findViewById(R.id.refreshLayoutR)) { autoLoadMore() }
        waitFor("page 1") { list.adapter?.itemCount == 12 }
        // Deleting the first row must drop the list to 11, and the server, asked for up to 20 of
        // today's own posts, must agree.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tvDelete).performClick()
        waitFor("deleted") { list.adapter?.itemCount == 11 }
        assertEquals(11, api("api/circle/getCircle", "page" to 0, "is_own" to 1, "is_today" to 1, "size" to 20,
                token = u.token)["extends"].asJsonArray.size())
    }

    private fun pickMonth(main: Activity, d: LocalDate) {
        main.v<View>(R.id.ivCalendar).performClick()
        idle()
        // The calendar icon is expected to open an AlertDialog holding a DatePicker.
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // asSequence makes the search stop at the first DatePicker found.
        fun find(v: View): DatePicker? = v as? DatePicker ?: (v as? android.view.ViewGroup)?.let { g ->
            (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        // DatePicker months run from 0, hence monthValue - 1; for example, March is 2. The day is
        // always set to 1.
        find(picker.window!!.decorView)!!.updateDate(d.year, d.monthValue - 1, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Asks the server for one month's day states; the month here runs from 1.
     */
    private fun month(u: User, d: LocalDate) =
            api("/api/circle/getcirclemonth", "year" to d.year, "month" to d.monthValue, token = u.token)["extends"].asJsonObject

    @Test
    fun calendar() {
        val u = loggedIn()
        api("api/circle/addCircle", "content" to "today", token = u.token)
        val main = selfTab(2)
        val cal = main.v<CalendarView>(R.id.calendarView)
        // The test expects tvCount to read 3 at first and 2 after one make-up.
        waitFor("month") { main.v<TextView>(R.id.tvCount).text == "3" }
        val today = LocalDate.now()
        // a posted day opens that day's posts
        cal.scrollToCalendar(today.year, today.monthValue, today.dayOfMonth)
        val day = follow(nextStarted())
        // The day screen shows the date in LocalDate.toString form, year-month-day.
        assertEquals(today.toString(), day.v<TextView>(R.id.tvDate).text.toString())
        waitFor("day's posts") { day.v<RecyclerView>(R.id.recyclerView).adapter?.itemCount == 1 }
        // month picker: last month, all days missed
        val last = today.minusMonths(1)
        pickMonth(main, last)
        // The month label is the year, a dot and a two-digit month; month 3 shows as 03.
        assertEquals(String.format("%d.%02d", last.year, last.monthValue), main.v<TextView>(R.id.tvDate).text.toString())
        // make up day 3 of last month
        main.v<View>(R.id.tvCheck).performClick()
        cal.scrollToCalendar(last.year, last.monthValue, 3)
        assertEquals(View.VISIBLE, main.v<View>(R.id.gCheck).visibility)
        main.v<View>(R.id.tvEnter).performClick()
        waitFor("signed") { lastToast() == "补签成功" }
        waitFor("reload") { main.v<TextView>(R.id.tvCount).text == "2" }
        // Index 2 is day 3, since index 0 is day 1; state 4 marks a made-up day.
        assertEquals(4, month(u, last)["data"].asJsonArray[2].asJsonObject["state"].asInt)
    }

    @Test
    fun dayStatesAndCards() {
        val u = loggedIn()
        val last = LocalDate.now().minusMonths(1)
        // Days 1 to 3 are made up through the API; a fourth attempt must be refused with 补签卡不足.
        for (d in 1..3) api("/api/circle/createretroactive", "year" to last.year, "month" to last.monthValue, "day" to d, token = u.token)
        assertEquals("补签卡不足", api("/api/circle/createretroactive", "year" to last.year, "month" to last.monthValue,
                "day" to 4, token = u.token)["msg"].asString)
        val states = month(u, last)["data"].asJsonArray.map { it.asJsonObject["state"].asInt }
        // The three made-up days read 4, and day 4, which was missed, reads 1.
        assertEquals(listOf(4, 4, 4, 1), states.take(4))
        val main = selfTab(2)
        val cal = main.v<CalendarView>(R.id.calendarView)
        waitFor("month") { main.v<TextView>(R.id.tvCount).text == "3" }
        pickMonth(main, last)
        // no cards left: no make-up mode; missed and made-up days open nothing
        waitFor("last month") { main.v<TextView>(R.id.tvCount).text == "0" }
        // With tvCount at 0, the make-up switch is hidden.
        assertEquals(View.GONE, main.v<View>(R.id.tvCheck).visibility)
        cal.scrollToCalendar(last.year, last.monthValue, 4)
        // Selecting a missed day and then a made-up day must start nothing and show no gCheck.
        cal.scrollToCalendar(last.year, last.monthValue, 2)
        assertEquals(View.GONE, main.v<View>(R.id.gCheck).visibility)
        assertEquals(null, nextStarted())
    }
}
