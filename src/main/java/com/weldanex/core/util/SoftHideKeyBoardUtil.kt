/*
 * assistActivity must be called after setContentView, because it reads the content frame's first
 * child and casts its params to FrameLayout.LayoutParams. The instance is held only by the global
 * layout listener it registers. That listener resizes the child on every layout pass where the
 * visible bottom has moved.
 */
package com.weldanex.core.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Shrinks a fullscreen activity's content to the visible area while the soft keyboard is up, so
 * adjustResize works under a translucent status bar.
 */
class SoftHideKeyBoardUtil private constructor(activity: Activity) {
    private val childOfContent: View = (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)
    private val frameLayoutParams = childOfContent.layoutParams as FrameLayout.LayoutParams
    private var usableHeightPrevious = 0
    private var contentHeight = 0
    private var isFirst = true

    init {
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener {
            if (isFirst) {
                // The first layout's height is taken as the keyboard-free height and restored when
                // the keyboard goes away.
                contentHeight = childOfContent.height
                isFirst = false
            }
            possiblyResizeChildOfContent()
        }
    }

    private fun possiblyResizeChildOfContent() {
        val r = Rect()
        childOfContent.getWindowVisibleDisplayFrame(r)
        val usableHeightNow = r.bottom
        // Acts only when the visible bottom has changed, so the requestLayout below does not
        // trigger endless resizing.
        if (usableHeightNow != usableHeightPrevious) {
            val usableHeightSansKeyboard = childOfContent.rootView.height
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            // A gap of more than a quarter of the root height counts as a keyboard. With root 2000
            // and visible bottom 1200, the gap is 800, which is more than 500, so the child
            // becomes 1200 tall. A 100 px gap restores contentHeight.
            frameLayoutParams.height = if (heightDifference > usableHeightSansKeyboard / 4) {
                usableHeightSansKeyboard - heightDifference
            } else {
                contentHeight
            }
            childOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    companion object {
        fun assistActivity(activity: Activity) {
            SoftHideKeyBoardUtil(activity)
        }
    }
}
