/*
 * Covers the heart tab's posting screens: the free post, a journal check-in, morning exercise with
 * its sport and duration pickers, and the review of today's posts. Each test fills in the fields
 * and feeds pictures and places back through the HeartTest helpers. It then taps record or mark
 * and reads the newest post from the server to check its content, place, privacy, picture count
 * and default text. addTile reaches the first tile of the picture strip, which is the add tile
 * while the strip is empty.
 */
package com.weldanex.features.heart

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import com.weldanex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Jobs 10, 12, 13, 14: the free post, the journal check-ins, morning exercise, today's review. */
class HeartPostTest : HeartTest() {
    private fun addTile(a: android.app.Activity) =
            a.findViewById<RecyclerView>(R.id.icRecycler).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivImage)

    @Test
    fun freePostWithPicturePlaceAndPrivacy() {
        val a = open<SuiXinActivity>()
        val record = a.findViewById<TextView>(R.id.btRight)
        record.performClick()
        // Recording with no text is refused with a toast before anything is sent.
        assertEquals("请输入内容...", lastToast())
        val et = a.findViewById<EditText>(R.id.etContent)
        // The field holds at most 120 characters. Setting 130 keeps 120, an insert into a full
        // field is dropped, and replacing three characters with two leaves 2 + 117 = 119.
        et.setText("一".repeat(130))
        assertEquals(120, et.text.length)
        et.text.insert(5, "xyz")
        assertEquals("一".repeat(120), et.text.toString())
        et.text.replace(0, 3, "ab")
        assertEquals("ab" + "一".repeat(117), et.text.toString())

        et.setText("晴天")
        pickPicture(a, addTile(a))
        pickPlace(a, a.findViewById(R.id.tvLocation), "西湖")
        goPrivate(a, a.findViewById(R.id.tvOpen))
        record.performClick()
        waitFor("the success dialog") { dialog(a, "record") != null }
        val p = last()
        assertEquals("晴天", p["content"].asString)
        assertEquals("西湖", p["location"].asString)
        assertEquals(1, p["is_privacy"].asInt)
        assertEquals(1, p["picture"].asJsonArray.size())
        // A free post sets no board flag, so the flags from the server must still sum to 0.
        assertEquals(0, flags().sum())
    }

    @Test
    fun journalBreakfastMarksItsTile() {
        // Type 5 opens the breakfast journal, whose mark sets flag 5.
        val a = open<JournalActivity>(5)
        assertTrue(texts(a.window.decorView).contains("我的早餐"))
        a.findViewById<EditText>(R.id.etContent).setText("粥")
        pickPicture(a, addTile(a))
        pickPlace(a, a.findViewById(R.id.tvLocation), "家")
        a.findViewById<View>(R.id.mark).performClick()
        marked(a, 5)
        val p = last()
        assertEquals("粥", p["content"].asString)
        assertEquals("你享用了早餐，都是开心的滋味。", p["default"].asString)
        assertEquals("家", p["location"].asString)
        assertEquals(1, p["picture"].asJsonArray.size())
    }

    @Test
    fun morningExerciseWithSportAndDuration() {
        val a = open<MotionActivity>(3)
        a.findViewById<View>(R.id.selectMotion).performClick()
        val pick = nextStarted()!!
        val sports = Robolectric.buildActivity(SportsActivity::class.java, pick).setup().get()
        idle()
        val sportRows = sports.findViewById<RecyclerView>(R.id.recyclerView)
        sportRows.getChildAt(0).performClick()
        sportRows.getChildAt(2).performClick() // a quick second tap moves the mark
        idle()
        // Only the last tapped row keeps its tick: row 0's tick is hidden again and row 2's is
        // shown.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(0, 2).map { sportRows.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.ivSelect).visibility })
        // The sport picker's result code and intent are passed back to MotionActivity by hand, and
        // the third row must be 跑步.
        shadowOf(a).receiveResult(pick, shadowOf(sports).resultCode, shadowOf(sports).resultIntent)
        idle()
        assertEquals("跑步", a.findViewById<TextView>(R.id.tvItem).text.toString())

        a.findViewById<View>(R.id.selectTime).performClick()
        idle()
        val d = ShadowDialog.getLatestDialog() as AlertDialog
        // The duration comes from a time dialog. Its TimePicker is found by walking the views, set
        // to 0:30 and confirmed, which gives the label 0小时30分钟.
        find(d.window!!.decorView, TimePicker::class.java)!!.apply { hour = 0; minute = 30 }
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("0小时30分钟", a.findViewById<TextView>(R.id.tvItemTime).text.toString())
        a.findViewById<View>(R.id.mark).performClick()
        marked(a, 3)
        assertTrue(last()["default"].asString.endsWith("跑步0小时30分钟。"))

        // the next visit shows the last workout (GET_LAST_SPORT)
        val b = open<MotionActivity>(3)
        waitFor("the last sport") { b.findViewById<TextView>(R.id.tvLast).text.toString() == "上次参加了跑步" }
        assertEquals("上次运动0小时30分钟", b.findViewById<TextView>(R.id.tvLastTime).text.toString())
    }

    @Test
    fun reviewListsOpensDeletesAndMarks() {
        // A journal post of type 2 with a picture is made first, so the review screen, type 9, has
        // exactly one post of today to list.
        val j = open<JournalActivity>(2)
        j.findViewById<EditText>(R.id.etContent).setText("愿望")
        pickPicture(j, addTile(j))
        j.findViewById<View>(R.id.mark).performClick()
        marked(j, 2)

        val a = open<CensorActivity>(9)
        val rows = a.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("today's posts") { rows.adapter!!.itemCount == 1 }
        idle()
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertTrue(texts(row).contains("愿望"))
        // Tapping the cover opens the friend post screen, which is checked by class name.
        row.findViewById<View>(R.id.cover).performClick()
        assertEquals("com.weldanex.features.other.LookFriendActivity", nextStarted()!!.component!!.className)
        // Deleting removes the post on the server too, so today's posts drop to none.
        row.findViewById<View>(R.id.tvDelete).performClick()
        waitFor("the delete") { rows.adapter!!.itemCount == 0 }
        assertEquals(0, posts().size())
        // The review can still be marked, with flag 9, after its list is empty.
        a.findViewById<EditText>(R.id.etContent).setText("好")
        a.findViewById<View>(R.id.mark).performClick()
        marked(a, 9)
    }
}
