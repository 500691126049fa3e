/*
 * Drags a floating view with the finger: a press records the touch offset inside the view, and
 * each move repositions the view so that offset stays under the finger.
 */
package com.weldanex.core.util.xtoast.draggable

import android.view.MotionEvent
import android.view.View

import com.weldanex.core.util.xtoast.AbsDraggable

class MovingDraggable : AbsDraggable() {

    private var mViewDownX: Int = 0
    private var mViewDownY: Int = 0
    private var isTouchMove: Boolean = false

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isTouchMove = false
                mViewDownX = event.x.toInt()
                mViewDownY = event.y.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                isTouchMove = true
                val x = event.rawX.toInt()
                val y = (event.rawY - statusBarHeight).toInt()
                updateViewLayout(x - mViewDownX, y - mViewDownY)
            }
        }
        // Returns false until a move happens, leaving taps unconsumed; after a move it returns
        // true, including on the release that ends the drag.
        return isTouchMove
    }
}
