/*
 * Shows and hides the soft keyboard through the InputMethodManager system service.
 */
package com.weldanex.core.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

object KeyboardUtils {
    fun closeKeyboard(activity: Activity) {
        // With nothing focused, a new View stands in, so the hide call still gets a view.
        val view = activity.currentFocus ?: View(activity)
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun openKeyboard(view: View) {
        // Focus comes first, because showSoftInput acts on the view that holds input focus.
        view.requestFocus()
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}
