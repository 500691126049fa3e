/*
 * Requests music-stream audio focus with itself as the listener, so that later focus changes come
 * back to onAudioFocusChange. Each change updates a flag that records a transient loss and writes
 * a log line. A permanent loss gives the request up.
 */
package com.weldanex.core.util.media

import android.content.Context
import android.media.AudioManager
import android.util.Log

/**
 * 音频焦点管理
 */
class AudioFocusManager(context: Context) : AudioManager.OnAudioFocusChangeListener {
    private val audioManager: AudioManager = context
        .getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /**
     * Set to true on a transient loss and cleared when focus comes back; a permanent loss or a
     * ducking loss leaves it as it was.
     */
    private var isPausedByFocusLossTransient = false
    /**
     * 申请获得音频焦点
     */
    fun requestAudioFocus(): Boolean {
        // Returns true only when focus is granted at once; any other result returns false.
        return audioManager.requestAudioFocus(this,
            AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
    }

    /**
     * 放弃音频焦点
     */
    fun abandonAudioFocus() {
        audioManager.abandonAudioFocus(this)
    }

    override fun onAudioFocusChange(focusChange: Int) {
        when (focusChange) {
            AudioManager.AUDIOFOCUS_GAIN -> {
                isPausedByFocusLossTransient = false
                Log.d(TAG, "重新获得焦点")
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                // Abandoning here unregisters this listener, so no further changes arrive until
                // requestAudioFocus is called again.
                abandonAudioFocus()
                Log.d(TAG, "永久丢失焦点，如被其他播放器抢占")
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                isPausedByFocusLossTransient = true
                Log.d(TAG, "短暂丢失焦点，如来电")
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> Log.d(TAG, "瞬间丢失焦点，如通知")
            else -> {
            }
        }
    }

    companion object {
        private var TAG = "AudioFocusManager"
    }
}
