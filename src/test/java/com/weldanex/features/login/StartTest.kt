/*
 * Drives the first-run start of HomeActivity and the way out of GuideActivity, checking which
 * activity each choice starts and what the "agreement" preference holds afterwards. Storage
 * permission answers are set on the shadow application, and the results are handed to the activity
 * directly, through onRequestPermissionsResult or receiveResult, because nothing answers a
 * permission request on its own here. Order matters: permissions are denied before launch so that
 * the request is made, and granted before the result is delivered. Started intents are read one at
 * a time with nextStarted, and idle runs posted work before dialogs are looked up by tag.
 */
package com.weldanex.features.login

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.weldanex.R
import com.weldanex.core.util.Constant
import com.weldanex.core.util.PreferencesUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class StartTest : LoginBase() {
    /** Job 1: storage permission first, then the agreement; agree → Guide on a first run; disagree → second dialog → exit. */
    @Test
    fun start() {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Both permissions are denied before launch so that HomeActivity has to ask; the asserted
        // request code tells this request apart from any other.
        shadowOf(app).denyPermissions(*perms)
        val home = launch<HomeActivity>()
        assertEquals(Constant.REQ_GET_EXTERNAL_PER, shadowOf(home).lastRequestedPermission.requestCode)
        // No agreement dialog may exist yet: the test expects it only after storage has been
        // granted.
        assertNull(home.supportFragmentManager.findFragmentByTag("agreement"))
        shadowOf(app).grantPermissions(*perms)
        // The test answers the request itself with both results 0, which is
        // PackageManager.PERMISSION_GRANTED, after granting the permissions on the shadow so that
        // both agree.
        home.onRequestPermissionsResult(Constant.REQ_GET_EXTERNAL_PER, perms, intArrayOf(0, 0))
        // Runs the posted work so that the agreement dialog fragment is attached before dialog()
        // looks it up by tag.
        idle()
        home.dialog("agreement").findViewById<View>(R.id.tvAgree).performClick()
        assertEquals(true, PreferencesUtils.get("agreement", false))
        assertEquals(GuideActivity::class.java.name, nextStarted()?.component?.className)
        assertTrue(home.isFinishing)

        // Resetting the flag to false makes the second launch show the agreement again.
        PreferencesUtils.put("agreement", false)
        val again = launch<HomeActivity>()
        again.dialog("agreement").findViewById<View>(R.id.tvDisAgree).performClick()
        idle()
        // Disagreeing alone must not finish the activity; only the exit button of the second
        // dialog does, and the flag stays false.
        assertFalse(again.isFinishing)
        again.dialog("agreement_second").findViewById<View>(R.id.tvExit).performClick()
        idle()
        assertTrue(again.isFinishing)
        assertEquals(false, PreferencesUtils.get("agreement", false))
    }

    /** Job 1: storage refused for good opens the app's settings; granted there, back on the start screen the agreement follows. */
    @Test
    fun storageGrantedInSettings() {
        val perms = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        shadowOf(app).denyPermissions(*perms)
        val home = launch<HomeActivity>()
        // Both results are -1, PackageManager.PERMISSION_DENIED; the intent the activity starts in
        // reply is taken as the settings screen.
        home.onRequestPermissionsResult(Constant.REQ_GET_EXTERNAL_PER, perms, intArrayOf(-1, -1))
        val settings = nextStarted()!!
        shadowOf(app).grantPermissions(*perms)
        // Grants first, then delivers RESULT_OK with no data for the settings intent, so the
        // return path finds storage available and is expected to show the agreement.
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null)
        idle()
        assertNotNull(home.supportFragmentManager.findFragmentByTag("agreement"))
    }

    /** Job 2: each way out of the guide (skip, log in, register on page 4) keeps the first-run flag: the next start goes to Main. */
    @Test
    fun guide() {
        // Each pair is a guide button and the activity it must start; every pass runs a fresh
        // guide.
        for ((id, target) in listOf(R.id.tvSkip to MainActivity::class.java,
                R.id.tvLogin to LoginActivity::class.java, R.id.tvReg to RegisterActivity::class.java)) {
            // Clears "first" before each pass so that every exit starts from the same state and
            // the final check covers all three.
            PreferencesUtils.remove("first")
            val guide = launch<GuideActivity>()
            (guide.findViewById<ViewGroup>(R.id.banner_guide_content).getChildAt(0) as ViewPager).setCurrentItem(3, false)
            idle()
            guide.findViewById<View>(id).performClick()
            assertEquals(target.name, nextStarted()?.component?.className)
            assertTrue(guide.isFinishing)
        }
        // With the agreement already accepted, HomeActivity starts nothing at once.
        PreferencesUtils.put("agreement", true)
        launch<HomeActivity>()
        assertNull(nextStarted())
        // Advances the main looper two seconds so the delayed start runs; it must be MainActivity,
        // showing that the guide left the first-run flag set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(MainActivity::class.java.name, nextStarted()?.component?.className)
    }
}
