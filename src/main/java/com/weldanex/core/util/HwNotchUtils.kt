package com.weldanex.core.util

import android.content.Context
import android.view.Window
import android.view.WindowManager

/**
 * Huawei notch screens before Android P, through the vendor's HwNotchSizeUtil / LayoutParamsEx.
 * Off Huawei ROMs the classes are missing: no notch, nothing to set.
 */
object HwNotchUtils {
    private const val FLAG_NOTCH_SUPPORT = 0x00010000

    fun hasNotch(context: Context): Boolean = try {
        val cls = context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
        cls.getMethod("hasNotchInScreen").invoke(cls) as Boolean
    } catch (e: Exception) {
        false
    }

    fun setFullScreenWindowLayoutInDisplayCutout(window: Window) {
        try {
            val layoutParams: WindowManager.LayoutParams = window.attributes
            val cls = Class.forName("com.huawei.android.view.LayoutParamsEx")
            val ex = cls.getConstructor(WindowManager.LayoutParams::class.java).newInstance(layoutParams)
            cls.getMethod("addHwFlags", Int::class.javaPrimitiveType).invoke(ex, FLAG_NOTCH_SUPPORT)
            window.windowManager.updateViewLayout(window.decorView, window.decorView.layoutParams)
        } catch (e: Exception) {
        }
    }
}
