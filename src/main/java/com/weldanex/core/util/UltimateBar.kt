/*
 * The Builder collects two switches and create freezes them into an immutable UltimateBar.
 * immersionBar or hideBar then write window flags and systemUiVisibility. Each call replaces the
 * whole systemUiVisibility value, so flags set earlier by other code are dropped.
 */
package com.weldanex.core.util

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * Status/navigation bar styling: `UltimateBar.with(activity).statusDark(true).create().immersionBar()`.
 */
class UltimateBar private constructor(private val activity: Activity, private val statusDark: Boolean, private val applyNavigation: Boolean) {

    /**
     * Transparent status bar with the content drawn under it; dark status text when asked.
     */
    fun immersionBar() {
        val window = activity.window
        // A translucent status flag would override the color set below, so it is cleared first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // The window draws statusBarColor only while this flag is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        // LAYOUT_FULLSCREEN lets content draw under the status bar; LAYOUT_STABLE keeps insets
        // fixed as bars appear or hide.
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // The light status bar flag exists only from API 23; below that, dark text is silently
        // skipped.
        if (statusDark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        if (applyNavigation) {
            window.navigationBarColor = Color.TRANSPARENT
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        }
        window.decorView.systemUiVisibility = flags
    }

    /**
     * Hides the status bar (and the navigation bar when applied) until the user swipes them in.
     */
    fun hideBar() {
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again on
                // their own.
                View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        if (applyNavigation) {
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        }
        activity.window.decorView.systemUiVisibility = flags
    }

    class Builder internal constructor(private val activity: Activity) {
        private var statusDark = false
        private var applyNavigation = false

        /**
         * apply returns the Builder itself, so calls chain.
         */
        fun statusDark(dark: Boolean) = apply { statusDark = dark }

        fun applyNavigation(apply: Boolean) = apply { applyNavigation = apply }

        fun create() = UltimateBar(activity, statusDark, applyNavigation)
    }

    companion object {
        fun with(activity: Activity) = Builder(activity)
    }
}
