/*
 * Full-screen screen shown when an alarm rings. initData reads the AlarmClockResult from the
 * intent, fills the name, time and remark views, and then calls playRing. playRing saves the
 * current STREAM_MUSIC volume, raises it to a fixed level, and plays the alarm's ring path or
 * vibrates. onDestroy stops the shared AudioPlayer and puts the saved volume back. When the
 * activity is already running, a new intent restores the volume, may stop playback, and reruns
 * initData so the newer alarm replaces the one shown.
 */
package com.weldanex.core.util.alarmclock

import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.weldanex.R
import com.weldanex.core.extension.log
import com.weldanex.core.util.Constant
import com.weldanex.core.util.media.AudioPlayer
import com.weldanex.features.core.result.AlarmClockResult

class AlarmDialog : AppCompatActivity() {
    /**
     * Set from the intent in initData; the `!!` uses there throw if the extra is missing.
     */
    private var mAlarmClock: AlarmClockResult? = null
    private var mAudioManager: AudioManager? = null
    /**
     * The user's STREAM_MUSIC volume saved by playRing; it stays 0 until playRing has run.
     */
    private var mCurrentVolume = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_alarm_dialog)
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT)
        initData()
    }

    private fun initData() {
        mAlarmClock = intent.getParcelableExtra(Constant.REQ_ALARM_CLOCK)
        findViewById<TextView>(R.id.cName).text = mAlarmClock!!.name
        // Period, a space, then time; for example, a period of AM and a time of 07:30 shows as "AM
        // 07:30".
        findViewById<TextView>(R.id.cTime).text = StringBuilder().append(mAlarmClock!!.period).append(" ").append(mAlarmClock!!.time).toString()
        findViewById<TextView>(R.id.cRemark).text = mAlarmClock!!.remark
        // Closing only finishes the activity; onDestroy then stops the sound and restores the
        // volume.
        findViewById<TextView>(R.id.cClose).setOnClickListener {
            finish()
        }
        playRing()
    }


    /**
     * 在已经启动的情况下,再去点击启动,就会走这里
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        log(this, "走了吗")
        setIntent(intent)
        // The user's volume goes back first, so playRing saves it again and not the alarm level.
        mAudioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0)
        // Playback is stopped here only when sIsRecordStopMusic is set, before initData starts the
        // new ring.
        if (AudioPlayer.sIsRecordStopMusic) {
            AudioPlayer.getInstance().stop()
        }
        initData()
    }

    /**
     * 播放铃声
     */
    private fun playRing() {
        mAudioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        mCurrentVolume = mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        if (mAlarmClock != null) {
            // fixed alarm volume, no flags; the saved volume is put back in onDestroy
            mAudioManager!!.setStreamVolume(
                    AudioManager.STREAM_MUSIC,
                    8,
                    0)
            val ringPath = mAlarmClock!!.ring
            // A null or empty ring path falls back to vibration.
            if (ringPath.isNullOrEmpty()) {
                AudioPlayer.getInstance().vibrate()
            } else {
                AudioPlayer.getInstance().play(ringPath, true, false, this)
            }
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the sound before the user's volume is restored, so the alarm never plays at the
        // restored level.
        AudioPlayer.getInstance().stop()
        mAudioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0)
    }
}
