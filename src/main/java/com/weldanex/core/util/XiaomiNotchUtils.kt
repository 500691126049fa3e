/*
 * Both calls go through reflection and catch every exception. Where the hidden API is missing,
 * they return false or return quietly instead of crashing.
 */
package com.weldanex.core.util

import android.annotation.SuppressLint
import android.content.Context
import android.view.Window

/**
 * Xiaomi notch screens before Android P, through the "ro.miui.notch" property and
 * Window.addExtraFlags. Off MIUI both do nothing.
 */
object XiaomiNotchUtils {
    private const val FLAG_NOTCH_IMMERSIVE = 0x00000100
    private const val FLAG_NOTCH_PORTRAIT = 0x00000200
    private const val FLAG_NOTCH_LANDSCAPE = 0x00000400

    @SuppressLint("PrivateApi")
    fun hasNotch(context: Context): Boolean = try {
        val cls = context.classLoader.loadClass("android.os.SystemProperties")
        // SystemProperties.getInt is static, so the receiver given to invoke is ignored. The
        // property defaults to 0, and only 1 counts as a notch.
        cls.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType)
                .invoke(cls, "ro.miui.notch", 0) == 1
    } catch (e: Exception) {
        false
    }

    fun setFullScreenWindowLayoutInDisplayCutout(window: Window) {
        try {
            // The three flags combine into one mask: 0x100 | 0x200 | 0x400 = 0x700.
            Window::class.java.getMethod("addExtraFlags", Int::class.javaPrimitiveType)
                    .invoke(window, FLAG_NOTCH_IMMERSIVE or FLAG_NOTCH_PORTRAIT or FLAG_NOTCH_LANDSCAPE)
        } catch (e: Exception) {
        }
    }
}
