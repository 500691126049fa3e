/*
 * Checks the heart board on the main screen end to end. A check-in posted to the server with
 * index_key 2 must appear both as the stored heart flag and as the selected art of the second tile
 * in section 1, while the neighbouring tiles keep their default art. Tapping the third tile must
 * open MotionActivity with type 3. Setting flag 0 locally and posting on the "heart" bus must then
 * redraw the first tile.
 */
package com.weldanex.features.heart

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.weldanex.AppTest
import com.weldanex.R
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.features.login.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HeartBoardTest : AppTest() {
    private lateinit var board: RecyclerView

    /** The tile [i] of section [s] (1 = 早上 … 7 = 就寝). */
    private fun tile(s: Int, i: Int): View {
        // Each outer row holds its own inner RecyclerView, and both lookups need their rows
        // already bound, so calling this before the board is laid out fails on the !!.
        val inner = board.findViewHolderForAdapterPosition(s)!!.itemView.findViewById<RecyclerView>(R.id.recyclerView)
        return inner.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun art(s: Int, i: Int) = shadowOf(tile(s, i).findViewById<ImageView>(R.id.bg_new).background).createdFromResId

    @Test
    fun boardShowsServerFlagsOpensTilesAndRedraws() {
        val u = loggedIn()
        // 晨语心愿 (index_key 2) was marked today
        api("api/circle/addCircle", "content" to "", "type" to 1, "default" to "d", "index_key" to 2, token = u.token)
        val main = launch<MainActivity>()
        board = main.supportFragmentManager.findFragmentByTag("1")!!.requireView().findViewById(R.id.recyclerView)
        waitFor("the board flags") { PreferencesUtils.getHeart("2", false) == true && art(1, 1) == R.mipmap.ic_heart_sel_2 }
        assertEquals(R.mipmap.ic_heart_def_1, art(1, 0))
        assertEquals(R.mipmap.ic_heart_def_3, art(1, 2))

        tile(1, 2).performClick()
        val open = nextStarted()!!
        assertEquals(MotionActivity::class.java.name, open.component!!.className)
        assertEquals(3, open.getIntExtra("type", 0))

        PreferencesUtils.putHeart("0", true)
        LiveEventBus.get<Boolean>("heart").post(true)
        waitFor("the redraw") { art(1, 0) == R.mipmap.ic_heart_sel_1 }
    }
}
