package com.weldanex.core.extension

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.annotation.LayoutRes

/**
 * Inflates with this group's layout params but does not attach; callers add the view themselves.
 */
infix fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View = LayoutInflater.from(context).inflate(layoutRes, this, false)

@JvmName("inflateInto")
fun inflate(parent: ViewGroup, @LayoutRes layoutRes: Int): View = parent.inflate(layoutRes)

fun View.isVisible(): Boolean = visibility == View.VISIBLE

/**
 * Runs [onClick] when the right compound drawable is tapped.
 */
@SuppressLint("ClickableViewAccessibility")
fun EditText.drawableRight(onClick: () -> Unit) {
    setOnTouchListener { _, event ->
        val drawable = compoundDrawables[2]
        if (drawable != null && event.action == MotionEvent.ACTION_UP &&
                event.x >= width - paddingRight - drawable.bounds.width()) {
            onClick()
            true
        } else false
    }
}
