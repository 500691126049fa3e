/*
 * Streams one URL at a time through a MediaPlayer that is created lazily and reports buffering,
 * completion and preparation back to this object. playUrl resumes the current source when the URL
 * matches the remembered one. Otherwise it resets the player, loads the new URL and prepares it
 * asynchronously, and onPrepared then starts playback. stop removes the listeners, releases the
 * player and forgets the URL, so the next playUrl builds a fresh player and loads the URL again.
 */
package com.weldanex.core.util.media

import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import java.io.IOException

/**
 * 播放音频
 */
object PlayerMusic : MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
    MediaPlayer.OnPreparedListener {

    private var mediaPlayer: MediaPlayer? = null

    /**
     * Holds the URL last given to the player; it is empty after stop(), so any non-empty URL then
     * counts as new.
     */
    private var mUrl: String = ""

    /**
     * 初始化MediaPlayer
     */
    private fun initMediaPlayer() {
        try {
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer!!.setOnBufferingUpdateListener(this)
            mediaPlayer!!.setOnCompletionListener(this)
            mediaPlayer!!.setOnPreparedListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 播放音频
     */
    fun play() {
        // Does nothing before a player exists; start on the current source resumes playback after
        // pause().
        if (mediaPlayer == null) return
        mediaPlayer?.start()
    }

    /**
     * 播放音频
     *
     * @param url url地址
     */
    fun playUrl(url: String) {
        try {
            if (mediaPlayer == null) {
                initMediaPlayer()
            }
            // A matching URL resumes without preparing again; a different one goes through stop,
            // reset and a new asynchronous prepare.
            if (url == mUrl) {
                play()
            } else {
                mediaPlayer?.stop()
                mediaPlayer?.reset()
                mediaPlayer?.setDataSource(url)
                mediaPlayer?.prepareAsync()
                // Updated only after setDataSource and prepareAsync return, so if either throws,
                // the previous URL stays remembered.
                mUrl = url
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: SecurityException) {
            e.printStackTrace()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * 暂停音频
     */
    fun pause() {
        mediaPlayer?.pause()
    }

    /**
     * 停止播放
     */
    fun stop() {
        if (mediaPlayer == null) return
        // Listeners are removed first so that no prepared or completion callback reaches a player
        // that is being torn down.
        mediaPlayer?.setOnCompletionListener(null)
        mediaPlayer?.setOnPreparedListener(null)
        mediaPlayer?.stop()
        mediaPlayer?.reset()
        mediaPlayer?.release()
        mUrl = ""
        mediaPlayer = null
    }

    override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
        Log.e("mediaPlayer", percent.toString() + " buffer")
    }

    override fun onCompletion(mp: MediaPlayer) {
        Log.e("mediaPlayer", "onCompletion")
    }

    override fun onPrepared(mp: MediaPlayer) {
        // Playback starts here, once the prepareAsync call made in playUrl has finished.
        mp.start()
        Log.e("mediaPlayer", "onPrepared")
    }

}
