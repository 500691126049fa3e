package com.weldanex.core.util.toast

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast

/**
 * Shows short toasts. Callable from any thread: the toast is always made on the main thread, and
 * a new text replaces the one still showing.
 */
object ToastUtils {
    private lateinit var application: Application
    private val handler = Handler(Looper.getMainLooper())
    private var toast: Toast? = null

    fun init(application: Application) {
        this.application = application
    }

    fun show(text: CharSequence?) {
        if (text.isNullOrEmpty()) return
        if (Looper.myLooper() == Looper.getMainLooper()) showNow(text) else handler.post { showNow(text) }
    }

    private fun showNow(text: CharSequence) {
        toast?.cancel()
        toast = Toast.makeText(application, text, Toast.LENGTH_SHORT).also { it.show() }
    }
}
