/*
 * Lists the stored alarms from the default Realm, schedules each enabled one again when the screen
 * is built, and sends add and edit requests to AddAlarmActivity, then refreshes the list from the
 * result. On every resume it checks two things: the app notification permission and notification
 * listener access. If either is off, it shows a dialog that leads to the matching system settings
 * screen. The Realm instance lives as long as the activity and is closed in onDestroy, so every
 * query here must run between onViewCreate and onDestroy. Edit mode, switched by the right-hand
 * text button, hides the add button while it is active.
 */
package com.weldanex.features.heart

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationManagerCompat
import androidx.recyclerview.widget.RecyclerView

import com.weldanex.R
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.Constant
import com.weldanex.core.util.UltimateBarUtils
import com.weldanex.core.util.alarmclock.AlarmManagerUtil
import com.weldanex.core.util.getResource
import com.weldanex.core.util.toast.ToastUtils
import com.weldanex.features.core.result.AlarmClockResult
import com.weldanex.features.heart.adapter.AlarmClockAdapter

import io.realm.Realm

class AlarmClockActivity : SuperActivity() {
    /**
     * Opened when the activity is constructed and shared by the setup transaction and the reloads
     * in onActivityResult; onDestroy closes it.
     */
    private val realm = Realm.getDefaultInstance()
    private var adapter: AlarmClockAdapter? = null
    /**
     * The gap under the status bar comes from sizing the alarmStatusBar view to the status bar
     * height in onViewCreate.
     */
    override var addStatusBar = false

    override fun layoutId() = R.layout.activity_alarm_clock

    override fun onViewCreate(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.alarmStatusBar).layoutParams.height = UltimateBarUtils.getStatusBarHeight(this@AlarmClockActivity)
        // The query, the rescheduling and the adapter setup all run inside one write transaction,
        // and the adapter receives the live Realm result rather than a copy.
        realm.executeTransaction {
            val list = it.where(AlarmClockResult::class.java)
                .findAll()
            // Every alarm whose open flag is true is scheduled again each time the screen is
            // created; open must be non-null, or the !! throws inside the transaction.
            list.filter { it.open!! }.forEach { AlarmManagerUtil.startAlarmClock(this@AlarmClockActivity, it) }
            adapter = AlarmClockAdapter().apply {
                replace(list)
            }
            findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        }
        // Tapping a row opens the editor with that row's alarm under the clockData key and request
        // code REQ_ALARM_EDIT.
        adapter?.setOnClickListener {
            startActivityForResult(Intent(this@AlarmClockActivity, AddAlarmActivity::class.java)
                .putExtra("clockData", it), Constant.REQ_ALARM_EDIT)
        }
        findViewById<TextView>(R.id.right).setOnClickListener { editClock() }
        findViewById<ImageView>(R.id.close).setOnClickListener { finish() }
        findViewById<ImageView>(R.id.ivAlarmAdd).setOnClickListener {
            // The new alarm's id is the current time in milliseconds cut to an Int, which keeps
            // only the low 32 bits, so the id can be negative; the alarm starts open and marked as
            // an add.
            startActivityForResult(Intent(this@AlarmClockActivity, AddAlarmActivity::class.java)
                .putExtra("clockData", AlarmClockResult(System.currentTimeMillis().toInt(), open = true, add = true)), Constant.REQ_ALARM_ADD)
        }
    }

    /**
     * The positive button runs checkNotification, while the negative one only shows a toast and
     * dismisses, so the dialog comes back on the next onResume while either check still fails.
     */
    private fun showOpenManagerDialog() = with(AlertDialog.Builder(this)) {
        setMessage("前往通知管理界面打开闹钟通知权限？")
        setTitle("闹钟")
        setPositiveButton("确定") { _: DialogInterface, _: Int -> checkNotification() }
        setNegativeButton("取消") { dialogInterface: DialogInterface, _: Int ->
            ToastUtils.show("禁止此权限，将会有影响你的体验。")
            dialogInterface.dismiss()
        }
        create().show()
    }

    /**
     * True when this package appears among the packages granted notification listener access.
     */
    private fun isNotificationServiceEnable(): Boolean {
        val flat = NotificationManagerCompat.getEnabledListenerPackages(this)
        return flat.contains(packageName)
    }

    /**
     * Tries the listener settings action first, then an explicit system Settings component; it
     * returns false only when both launches throw.
     */
    private fun gotoNotificationAccessSetting(): Boolean {
        return try {
            val intent = Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
            intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            try {
                Intent().run {
                    addFlags(FLAG_ACTIVITY_NEW_TASK)
                    component = ComponentName("com.android.settings", "com.android.settings.Settings\$NotificationAccessSettingsActivity")
                    putExtra(":settings:show_fragment", "NotificationAccessSettings")
                    startActivity(this)
                }
                true
            } catch (e1: Exception) {
                e1.printStackTrace()
                ToastUtils.show("对不起，您的手机暂不支持")
                e.printStackTrace()
                false
            }
        }
    }

    /**
     * 判断是否开启通知
     *
     */
    private fun isNotificationEnabled(): Boolean {
        // Starts from the app-wide notification switch; on Android O and later, the app's channel
        // must also not be set to IMPORTANCE_NONE.
        var notificationsEnabled = false
        val manager = NotificationManagerCompat.from(this)
        val service = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationsEnabled = manager.areNotificationsEnabled()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = getResource(R.string.yixin_name)
            // The channel id and name both come from R.string.yixin_name. If the channel is
            // missing, it is created with high importance and read back, so this check can create
            // the channel as a side effect.
            val channel = service.getNotificationChannel(channelName) ?: let {
                service.createNotificationChannel(NotificationChannel(channelName, channelName, NotificationManager.IMPORTANCE_HIGH))
                service.getNotificationChannel(channelName)
            }
            notificationsEnabled = notificationsEnabled && channel!!.importance != NotificationManager.IMPORTANCE_NONE
        }
        return notificationsEnabled
    }

    /**
     * App notifications are checked first, and listener access only once they are on, so one pass
     * through the dialog opens at most one of the two settings screens.
     */
    private fun checkNotification() {
        if (!isNotificationEnabled()) {
            val intent = Intent().apply { addFlags(FLAG_ACTIVITY_NEW_TASK) }
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    startActivity(intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName))
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                    intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    startActivity(intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName))
                }
                // Below Lollipop, the app details screen is opened instead, addressed by a
                // package: URI built from this package name.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD -> {
                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
                    intent.data = Uri.fromParts("package", packageName, null)
                    startActivity(intent)
                }
            }
        } else {
            if (!isNotificationServiceEnable()) openNotificationListenSettings()
        }
    }

    /**
     * A failed launch is only logged, so the user sees nothing and the resume check asks again.
     */
    private fun openNotificationListenSettings() {
        try {
            val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
            } else {
                Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
            }
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Switching modes is allowed when rows exist or when edit mode is already on, so an empty list
     * can still leave edit mode; the adapter must already be set by onViewCreate.
     */
    private fun editClock() = adapter!!.let { clockAdapter ->
        if (clockAdapter.itemCount > 0 || clockAdapter.edit) {
            clockAdapter.edit = !clockAdapter.edit
            findViewById<TextView>(R.id.right).text = if (clockAdapter.edit) {
                findViewById<ImageView>(R.id.ivAlarmAdd).visibility = View.GONE
                "完成"
            } else {
                findViewById<ImageView>(R.id.ivAlarmAdd).visibility = View.VISIBLE
                "编辑"
            }
            // A full rebind redraws every row for the new mode.
            clockAdapter.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closing the instance invalidates the live results held by the adapter, so nothing may
        // read them after this point.
        realm.close()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from a settings screen, so the dialog repeats
        // until both checks pass.
        if (!isNotificationEnabled() || !isNotificationServiceEnable()) showOpenManagerDialog()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A new alarm is appended only when the result code equals REQ_ALARM_ADD and data is
        // present. Any other result reloads the list from the store: a row appended above is the
        // returned copy, which an edit in the store would not change.
        if (resultCode == Constant.REQ_ALARM_ADD && data != null) adapter!!.add(data.getParcelableExtra("clockData"))
        else adapter!!.replace(realm.where(AlarmClockResult::class.java).findAll())
    }
}
