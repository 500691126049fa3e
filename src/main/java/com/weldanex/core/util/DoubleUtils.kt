/*
 * Flags a click as fast when it comes within 800 ms of the last accepted one.
 */
package com.weldanex.core.util

/**
 * 防止重复fastclick的工具类
 */
object DoubleUtils {
    private val TIME: Long = 800 // 这里表示2次点击事件的间隙
    private var lastClickTime: Long = 0

    val isFastDoubleClick: Boolean
        get() {
            val time = System.currentTimeMillis()
            val timeD = time - lastClickTime
            if (timeD < TIME) {
                return true
            }
            // Only accepted clicks update the stored time.
            lastClickTime = time
            return false
        }
}
