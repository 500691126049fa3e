/*
 * Records a "go to sleep" entry and lets the user mark it public or private, pick a location and
 * set an alarm. onJournalViewCreate must run first: it wires the four click targets, looks for a
 * system clock app and builds the privacy dialog. The mOpen flag is shared by the toggle, the
 * dialog callbacks and the addCircle call, so the entry takes whatever visibility was chosen last.
 * The alarm button opens the found clock app, or else falls back to a standard set-alarm intent.
 */
package com.weldanex.features.heart

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Color
import android.provider.AlarmClock
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.weldanex.R
import com.weldanex.core.extension.getLocation
import com.weldanex.core.extension.log
import com.weldanex.core.util.Constant
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.features.core.widget.dialog.HideCircleDialog
import kotlinx.android.synthetic.main.activity_sleep.*

class SleepActivity : HeartBaseActivity(), View.OnClickListener {
    private var mOpen = true
    private var mPackAgeName: String? = null
    private var hideDialog: HideCircleDialog? = null
    override fun onClick(v: View?) {
        // A null view throws here. Each branch matches one of the views registered in
        // onJournalViewCreate.
        when(v!!.id) {
            R.id.sleepMark -> addCircle(
                content = "",
                isOpen = mOpen,
                location = tvSleepLocation.text.toString(),
                type = 1,
                default = "你定好闹钟，安心地进入梦乡。",
                sport = "", sport_time = 0L,
                picture = null,
                index_key = Constant.GO_SLEEP
            ) {
                // After addCircle runs the lambda, a true flag is stored under the string form of
                // GO_SLEEP before the dialog is shown.
                PreferencesUtils.putHeart(Constant.GO_SLEEP.toString(), true)
                showDialog()
            }
            R.id.tvSleepLocation -> getLocation()
            // Going from private to public switches at once. Going from public to private needs
            // confirmation in the dialog.
            R.id.tvSleepOpen -> {
                if (!mOpen) {
                    mOpen = true
                    switch(R.mipmap.ic_sleep_lock,R.drawable.shape_sleep_open,R.color.color_87BBC2,"开放")
                } else {
                    // While hideDialog is still null, the tap does nothing.
                    hideDialog?.show(supportFragmentManager,"hide")
                }
            }
            // The hour and minute of 0 reach only the fallback set-alarm intent. They are ignored
            // when the clock app is launched by its package.
            R.id.settingAlarm -> createAlarm("简单的一心",0,0)
        }
    }

    override fun onJournalViewCreate() {
        findViewById<View>(R.id.baseTitle).findViewById<TextView>(R.id.heartClose)
            .setCompoundDrawablesWithIntrinsicBounds(getDrawable(R.mipmap.ic_sleep_left),null,null,null)
        findViewById<ConstraintLayout>(R.id.heartRoot).setBackgroundColor(Color.BLACK)
        tvSleepLocation.setOnClickListener(this)
        tvSleepOpen.setOnClickListener(this)
        sleepMark.setOnClickListener(this)
        settingAlarm.setOnClickListener(this)
        // Both calls must come before the alarm or privacy buttons are used, because those buttons
        // read mPackAgeName and hideDialog.
        listPackages()
        initHideDialog()
    }

    private fun initHideDialog() {
        val dialog = HideCircleDialog()
        // Confirming sets mOpen to false, so later sleepMark taps pass isOpen = false.
        dialog.setOnEnterClickListener {
            mOpen = false
            switch(R.mipmap.ic_hide_circle,R.drawable.shape_sleep_open,R.color.color_909090,"隐私")
            dialog.dismiss()
        }
        // Cancelling keeps the entry public and restores the public style.
        dialog.setOnCancelClickListener {
            mOpen = true
            switch(R.mipmap.ic_sleep_lock,R.drawable.shape_sleep_open,R.color.color_87BBC2,"开放")
            dialog.dismiss()
        }
        hideDialog = dialog
    }

    // Both callers pass the same background shape and differ only in icon, text color and label.
    fun switch(drawableStart:Int,shapeTextOpen:Int,color:Int,t:String){
        tvSleepOpen?.apply {
            text = t
            setCompoundDrawablesWithIntrinsicBounds(drawableStart,0,0,0)
            background = resources.getDrawable(shapeTextOpen)
            setTextColor(resources.getColor(color))
        }
    }

    private fun createAlarm(message:String,hour:Int,minutes:Int){
        // With a known package that has a launch intent, the app starts. A package without one, or
        // no package at all, falls back to goAlarm.
        mPackAgeName?.apply {
            val launchIntentForPackage = packageManager.getLaunchIntentForPackage(this)
            if (launchIntentForPackage != null) {
                this@SleepActivity.log("包名启动")
                startActivity(launchIntentForPackage)
            } else {
                goAlarm(message,hour,minutes)
            }
        } ?: run {
            goAlarm(message,hour,minutes)
        }
    }

    private fun goAlarm(message : String,hour:Int,minutes:Int) {
        val intent = Intent(AlarmClock.ACTION_SET_ALARM).apply {
            putExtra(AlarmClock.EXTRA_MESSAGE, message)
            putExtra(AlarmClock.EXTRA_HOUR, hour)
            putExtra(AlarmClock.EXTRA_MINUTES, minutes)
        }
        with(packageManager) {
            // If no app handles the set-alarm action, nothing happens.
            if (intent.resolveActivity(this) != null) {
                startActivity(intent)
            }
        }
    }

    // Remembers an installed system clock app, if any
    private fun listPackages() {
        val list = packageManager.getInstalledPackages(0)
        for (packageInfo in list) {
            // Any package name containing "clock" matches. If several system packages match, the
            // last one in the list wins.
            if (packageInfo.packageName.contains("clock")) {
                if ((packageInfo.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) != 0) {
                    mPackAgeName = packageInfo.packageName
                }
            }
        }
    }

    override var backgroundBg: Int = R.mipmap.ic_sleep_top

    override var isStatusDark: Boolean = false

    override var isScroll: Boolean = true

    override fun viewLayoutId(): Int {
        return R.layout.activity_sleep
    }

    override fun onFinish() {
        super.onFinish()
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is checked, against RES_LOCATION_CODE. A missing "address" extra leaves
        // the label unchanged.
        if (resultCode == Constant.RES_LOCATION_CODE && data != null) {
            data.getStringExtra("address")?.let { tvSleepLocation.text = it }
        }
    }



}
