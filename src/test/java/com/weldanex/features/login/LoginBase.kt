package com.weldanex.features.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.weldanex.AppTest
import com.weldanex.core.util.PreferencesUtils
import org.robolectric.shadows.ShadowLog

/** Helpers of the start/account tests. */
abstract class LoginBase : AppTest() {
    fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    fun FragmentActivity.dialog(tag: String): View =
            (supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    /** Waits until an activity of [cls] is started and returns its intent (other starts are skipped). */
    fun started(cls: Class<*>): Intent {
        var found: Intent? = null
        waitFor("start of ${cls.simpleName}") {
            while (found == null) found = (nextStarted() ?: break).takeIf { it.component?.className == cls.name }
            found != null
        }
        return found!!
    }

    fun Intent.clearsTask() = flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0

    /** The code the SMS stand-in "sent" to [phone]. */
    fun smsCode(phone: String): String {
        var code: String? = null
        waitFor("SMS to $phone") {
            code = ShadowLog.getLogsForTag("SMSSDK").lastOrNull { phone in it.msg }?.msg?.takeLast(4)
            code != null
        }
        return code!!
    }

    fun token() = PreferencesUtils.get("access_token", "") as String

    /** The server's profile of the holder of [token]. */
    fun me(token: String) = api("api/User/getMyInfo", token = token)["extends"].asJsonObject
}
