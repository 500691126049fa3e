/*
 * with starts a builder holding defaults: id 0, channel "default", auto-cancel on. Setters return
 * the same instance for chaining, and showNotify reads all the fields at the moment it is called.
 * Showing again with the same id replaces the earlier notification, and cancel removes whatever
 * currently holds this builder's id.
 */
package com.weldanex.core.util.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * Builder for one notification: `NotificationUtils.with(context).setContentTitle(..)...showNotify()`.
 * On Android O+ the channel is created on show.
 */
class NotificationUtils private constructor(private val context: Context) {
    private var notificationId = 0
    private var channelId = "default"
    private var channelName: CharSequence = "default"
    private var title: CharSequence? = null
    private var text: CharSequence? = null
    private var sound: Uri? = null
    /**
     * 0 means unset, and showNotify then skips the icon.
     */
    private var smallIcon = 0
    private var largeIcon = 0
    private var autoCancel = true
    private var contentIntent: PendingIntent? = null

    fun setNotificationId(id: Int) = apply { notificationId = id }

    fun setChannelId(id: String) = apply { channelId = id }

    fun setChannelName(name: CharSequence) = apply { channelName = name }

    fun setContentTitle(title: CharSequence?) = apply { this.title = title }

    fun setContentText(text: CharSequence?) = apply { this.text = text }

    fun setSound(sound: Uri?) = apply { this.sound = sound }

    fun setSmallIcon(icon: Int) = apply { smallIcon = icon }

    fun setLargeIcon(icon: Int) = apply { largeIcon = icon }

    fun setAutoCancel(autoCancel: Boolean) = apply { this.autoCancel = autoCancel }

    fun setContentIntent(intent: PendingIntent?) = apply { contentIntent = intent }

    fun showNotify() {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // A Uri whose text is empty counts as no sound.
        val soundUri = sound?.takeIf { it.toString().isNotEmpty() }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its importance or sound,
            // so the first settings for a channel id stay in force.
            val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            soundUri?.let {
                // USAGE_ALARM plays the sound through the alarm stream.
                channel.setSound(it, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build())
            }
            manager.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(context, channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(autoCancel)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
        // Left at 0, no small icon is set, and recent Android versions refuse a notification
        // without one, so callers must set it.
        if (smallIcon != 0) builder.setSmallIcon(smallIcon)
        // The resource is decoded into a new bitmap on every show.
        if (largeIcon != 0) builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, largeIcon))
        soundUri?.let { builder.setSound(it) }
        contentIntent?.let { builder.setContentIntent(it) }
        // On O+ NotificationCompat leaves the sound to the channel; the notification keeps it too for listeners (NotificationService)
        manager.notify(notificationId, builder.build().also { n -> soundUri?.let { n.sound = it } })
    }

    /**
     * Cancels by the id currently set on this builder, so it must match the id used for
     * showNotify.
     */
    fun cancel() {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notificationId)
    }

    companion object {
        fun with(context: Context) = NotificationUtils(context)
    }
}
