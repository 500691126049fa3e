/*
 * Display metric helpers in pixels.
 */
package com.weldanex.core.util

import android.content.Context

object ScreenUtils {
    /**
     * Adding 0.5 before truncating rounds the result: at density 2.75, 10 dp gives 27.5 + 0.5,
     * which becomes 28 px.
     */
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun px2dp(context: Context, px: Float): Int = (px / context.resources.displayMetrics.density + 0.5f).toInt()

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels
}
