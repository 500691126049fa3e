package com.weldanex.core.util.xtoast

import android.graphics.Rect
import android.view.View

/**
 * Base of the touch handlers that move an [XToast] window.
 */
abstract class AbsDraggable : View.OnTouchListener {
    private var toast: XToast? = null

    /**
     * Height of the status bar above the window, to turn raw screen y into window y.
     */
    protected val statusBarHeight: Int
        get() {
            val rect = Rect()
            toast?.view?.getWindowVisibleDisplayFrame(rect)
            return rect.top
        }

    fun start(toast: XToast) {
        this.toast = toast
        toast.view?.setOnTouchListener(this)
    }

    /**
     * Moves the window's top-left corner to (x, y).
     */
    protected fun updateViewLayout(x: Int, y: Int) {
        val toast = toast ?: return
        toast.windowParams.gravity = android.view.Gravity.TOP or android.view.Gravity.START
        toast.windowParams.x = x
        toast.windowParams.y = y
        toast.update()
    }
}
