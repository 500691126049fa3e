package com.weldanex.core.util.xtoast

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.LayoutRes

/**
 * A toast-like floating view that stays until [cancel]. Over an Activity it is a window of that
 * activity; over the Application it is an overlay window (needs the overlay permission, else it
 * is silently not shown). It does not take touches or focus unless a draggable is set.
 */
class XToast private constructor(private val context: Context, private val windowManager: WindowManager, type: Int) {

    constructor(activity: Activity) : this(activity, activity.windowManager, WindowManager.LayoutParams.TYPE_APPLICATION)

    constructor(application: Application?) : this(application!!,
            application.getSystemService(Context.WINDOW_SERVICE) as WindowManager,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            else @Suppress("DEPRECATION") WindowManager.LayoutParams.TYPE_PHONE)

    val windowParams = WindowManager.LayoutParams().apply {
        this.type = type
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        format = PixelFormat.TRANSLUCENT
        gravity = Gravity.CENTER
        flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
    }

    var view: View? = null
        private set
    var isShow = false
        private set
    private var draggable: AbsDraggable? = null

    fun setView(@LayoutRes id: Int): XToast = setView(LayoutInflater.from(context).inflate(id, null))

    fun setView(view: View): XToast = apply { this.view = view }

    fun setAnimStyle(id: Int): XToast = apply { windowParams.windowAnimations = id }

    fun setGravity(gravity: Int): XToast = apply { windowParams.gravity = gravity }

    fun setBackground(viewId: Int, drawableId: Int): XToast = apply {
        findViewById<View>(viewId)?.setBackgroundResource(drawableId)
    }

    fun setText(viewId: Int, text: CharSequence): XToast = apply {
        findViewById<TextView>(viewId)?.text = text
    }

    fun setText(text: CharSequence): XToast = setText(android.R.id.message, text)

    /**
     * Lets the user move the window; it then takes touches.
     */
    fun setDraggable(draggable: AbsDraggable): XToast = apply {
        windowParams.flags = windowParams.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE.inv()
        this.draggable = draggable
    }

    fun show(): XToast = apply {
        val v = view ?: throw IllegalArgumentException("setView first")
        if (isShow) {
            windowManager.updateViewLayout(v, windowParams)
            return@apply
        }
        try {
            windowManager.addView(v, windowParams)
            isShow = true
            draggable?.start(this)
        } catch (e: RuntimeException) {
            // No window token or no overlay permission: nothing is shown.
        }
    }

    fun update() {
        if (isShow) view?.let { windowManager.updateViewLayout(it, windowParams) }
    }

    fun cancel() {
        if (!isShow) return
        try {
            windowManager.removeViewImmediate(view)
        } catch (e: RuntimeException) {
        }
        isShow = false
    }

    fun <V : View> findViewById(id: Int): V? = view?.findViewById(id)
}
