/*
 * A single process-wide instance plays one sound at a time, with an optional repeating vibration.
 * A sound is either a path or URI prepared asynchronously, or a raw resource created ready to
 * play. Each play call starts with stop(), which releases the held MediaPlayer and cancels any
 * vibration. When a non-looping sound completes, stopPlay releases only the player and leaves the
 * vibration running. The companion flag tells callers whether the record_stop resource is still
 * sounding.
 */
package com.weldanex.core.util.media

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Vibrator
import com.weldanex.OneHeart
import com.weldanex.R
import java.io.IOException

/**
 * 音频播放管理
 */
class AudioPlayer private constructor(private val mContext: Context) {
    private var mPlayer: MediaPlayer? = null
    private var mVibrator: Vibrator? = null

    /**
     * 停止播放和震动
     */
    fun stop() {
        if (mPlayer != null) {
            mPlayer!!.release()
            mPlayer = null
        }
        if (mVibrator != null) {
            mVibrator!!.cancel()
        }
        // The player that the record_stop flag tracked is gone, so the flag is cleared with it.
        sIsRecordStopMusic = false
    }

    /**
     * 停止播放
     */
    private fun stopPlay() {
        if (mPlayer != null) {
            mPlayer!!.release()
            mPlayer = null
        }
    }

    /**
     * 播放本地或网络地址
     */
    fun play(url: String, looping: Boolean, vibrate: Boolean, context: Context? = null) {
        stop()
        if (vibrate) {
            vibrate()
        }
        mPlayer = MediaPlayer()
        try {
            // With a context, the string is parsed as a Uri, so content and resource schemes work;
            // without one, it is passed on as a file path or network URL.
            if (context != null) {
                mPlayer!!.setDataSource(context, Uri.parse(url))
            } else {
                mPlayer!!.setDataSource(url)
            }
            mPlayer!!.prepareAsync()
        } catch (ignored: IllegalArgumentException) {
        } catch (ignored: SecurityException) {
        } catch (ignored: IllegalStateException) {
        } catch (ignored: IOException) {
        }
        // Playback begins only after asynchronous preparation finishes; looping is set before
        // start so the first pass already repeats.
        mPlayer!!.setOnPreparedListener {
            if (looping) {
                mPlayer!!.isLooping = true
                mPlayer!!.start()
            } else {
                mPlayer!!.start()
            }
        }
        mPlayer!!.setOnCompletionListener {
            // A non-looping player is released once it finishes; the vibration keeps going until
            // stop().
            if (!mPlayer!!.isLooping) {
                stopPlay()
            }
        }
        // Returning false marks the error as unhandled, so MediaPlayer then calls the completion
        // listener, which releases the player.
        mPlayer!!.setOnErrorListener { _, _, _ -> false }
    }

    /**
     * 播放本地音频
     */
    fun playRaw(rawId: Int, looping: Boolean, vibrate: Boolean) {
        stop()
        if (vibrate) {
            vibrate()
        }
        // create() returns a player that is already prepared, so start follows at once with no
        // prepared listener.
        mPlayer = MediaPlayer.create(mContext, rawId)
        if (looping) {
            mPlayer!!.isLooping = true
            mPlayer!!.start()
        } else {
            mPlayer!!.start()
        }
        // The flag stays true from start until this sound's own completion, or until stop() (which
        // every other sound calls first) releases it.
        if (rawId == R.raw.record_stop) {
            sIsRecordStopMusic = true
        }
        mPlayer!!.setOnCompletionListener {
            if (!mPlayer!!.isLooping) {
                stopPlay()
            }
            if (rawId == R.raw.record_stop) {
                sIsRecordStopMusic = false
            }
        }
        mPlayer!!.setOnErrorListener { _, _, _ -> false }
    }

    /**
     * 震动
     */
    fun vibrate() {
        mVibrator = mContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val pattern = longArrayOf(1000, 1000)
        // The pattern waits 1000 ms, then vibrates for 1000 ms; repeat index 0 loops it until
        // stop() calls cancel().
        mVibrator!!.vibrate(pattern, 0)
    }

    companion object {
        /**
         * record_stop 音效是否正在播放
         */
        var sIsRecordStopMusic: Boolean = false
        private var sAudioPlayer: AudioPlayer? = null

        /**
         * The instance is built on first call with OneHeart.context, and later calls return that
         * same instance.
         */
        fun getInstance(): AudioPlayer {
            if (sAudioPlayer == null) {
                sAudioPlayer = AudioPlayer(OneHeart.context)
            }
            return sAudioPlayer!!
        }
    }
}
