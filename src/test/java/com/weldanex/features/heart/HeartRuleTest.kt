/*
 * Checks the rules behind the board and the picture limit of the free post. The first test sets
 * every even index_key on the server and reads the sections from HeartViewModel. It compares each
 * tile's isNode with whether its key is even. It then lays each section's tiles out in its own
 * RecyclerView, taps them in order and collects the type each one starts. The second test fills
 * the picture strip with nine pictures and follows the add tile as it goes and comes back.
 */
package com.weldanex.features.heart

import android.view.View
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.weldanex.R
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.features.heart.adapter.HeartItemAdapter
import com.weldanex.features.login.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** Rules the check-ins rest on: which tile reads which flag and opens which type; the picture list. */
class HeartRuleTest : HeartTest() {
    /** The board's tiles in order, as the index_key each one stands for. */
    private val keys = listOf(0, 2, 3, 4, 5, 1, 10, 13, 16, 6, 17, 11, 14, 18, 7, 8, 12, 15, 19, 9, 20)

    @Test
    fun everyTileReadsTheFlagOfItsIndexKeyAndOpensThatType() {
        (0..20 step 2).forEach { api("api/circle/addCircle", "default" to "d", "index_key" to it, token = user.token) }
        val main = launch<MainActivity>()
        val board = main.supportFragmentManager.findFragmentByTag("1")!!
        waitFor("the flags") { PreferencesUtils.getHeart("20", false) == true }
        val sections = ViewModelProviders.of(board)[HeartViewModel::class.java].initData().value!!
        // keys lists the tiles in board order, so a tile is flagged exactly when its key is even.
        // For example, the second tile stands for key 2 and must be true, and the sixth stands for
        // key 1 and must be false.
        assertEquals(keys.map { it % 2 == 0 }, sections.flatMap { s -> s.list.map { it.isNode } })

        // tapping each tile opens the screen that marks with the same key
        val opened = sections.flatMapIndexed { s, section ->
            val rv = RecyclerView(main).apply {
                layoutManager = LinearLayoutManager(main)
                adapter = HeartItemAdapter(section.list, s + 1)
                // A height of 20000 pixels lays out every tile of a section at once, so
                // getChildAt(i) is the i-th tile.
                measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
                layout(0, 0, 1080, 20000)
            }
            section.list.indices.map { i ->
                rv.getChildAt(i).performClick()
                // PlanActivity is started without a type extra, so it stands for 1, the key the
                // plan screen marks with.
                nextStarted()!!.let { it.getIntExtra("type", if (it.component!!.className == PlanActivity::class.java.name) 1 else 0) }
            }
        }
        assertEquals(keys, opened)
    }

    @Test
    fun picturesStopAtNineKeepTheCoverFirstAndAreAllSent() {
        val a = open<SuiXinActivity>()
        val list = a.findViewById<RecyclerView>(R.id.icRecycler)
        fun tile(i: Int): View { idle(); return list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.ivImage) }
        repeat(9) { pickPicture(a, tile(it)) }
        // With nine pictures the add tile is gone, so there are nine rows.
        assertEquals(9, list.adapter!!.itemCount)          // nine pictures, no add tile
        tile(0).performClick()
        // The first picture is the cover and cannot be removed while others remain. Tapping tile 2
        // removes that picture and brings the add tile back: eight pictures plus it make nine
        // rows, and eight pictures are sent.
        assertEquals("请先删除其它图像", lastToast())
        tile(2).performClick()
        assertEquals(9, list.adapter!!.itemCount)          // eight pictures and the add tile again
        a.findViewById<android.widget.EditText>(R.id.etContent).setText("九宫格")
        a.findViewById<View>(R.id.btRight).performClick()
        waitFor("the post") { dialog(a, "record") != null }
        assertEquals(8, last()["picture"].asJsonArray.size())
    }
}
