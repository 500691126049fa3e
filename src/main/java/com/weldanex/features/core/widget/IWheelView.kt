/*
 * A wheel picker. It keeps one pixel offset, scroll, equal to the centred index times the row
 * height. Dragging changes scroll, onDraw works out from scroll which rows to draw and where, and
 * select() snaps scroll back to a whole row and tells the listener. data, isIntegerNeedFormat and
 * label all change the widest text, so each of them requests a new layout as well as a redraw.
 */
package com.weldanex.features.core.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Description: 滚轮选择控件，中间一行为选中项，上下拖动或点击上下的行来选择
 */
class IWheelView<T> @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    /**
     * Told of every selected item: after a drag or tap, and after setSelectedItemPosition.
     */
    interface OnItemSelectedListener {
        fun onItemSelected(wheelView: IWheelView<*>?, data: Any?, position: Int)
    }

    /**
     * Sizes are in dp and sp and are scaled by density. For example, at density 2 a row is 80px
     * high.
     */
    private val density = resources.displayMetrics.density
    private val itemHeight = 40 * density
    private val visibleItems = 5
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 18 * resources.displayMetrics.scaledDensity
        textAlign = Paint.Align.CENTER
    }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 14 * resources.displayMetrics.scaledDensity
        color = Color.parseColor("#202426")
    }
    private var listener: OnItemSelectedListener? = null
    private var scroll = 0f
    private var lastY = 0f
    private var downY = 0f

    var data: List<T> = emptyList()
        set(value) {
            field = value
            // This keeps the old selection when it still fits, and clamps it otherwise. For
            // example, index 7 with a new list of 5 becomes 4.
            selectedItemPosition = if (value.isEmpty()) 0 else selectedItemPosition.coerceIn(0, value.size - 1)
            scroll = selectedItemPosition * itemHeight
            requestLayout()
            invalidate()
        }

    /**
     * 是否循环滚动
     */
    var isCyclic = false
        /**
         * For a property named isCyclic, Kotlin names the JVM setter setCyclic, which clashes with
         * the setCyclic function below. The setter is renamed here to avoid that clash.
         */
        @JvmName("setCyclicValue") set(value) {
            field = value
            invalidate()
        }

    /**
     * 整数是否补零为两位
     */
    var isIntegerNeedFormat = false
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /**
     * 选中项右侧的单位文字
     */
    var label: String? = null
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    var selectedItemPosition = 0
        private set

    val selectedItemData: T?
        get() = data.getOrNull(selectedItemPosition)

    fun setCyclic(cyclic: Boolean) {
        isCyclic = cyclic
    }

    fun setSelectedItemPosition(position: Int) {
        // index() needs at least one item. With an empty list, mod divides by zero and coerceIn
        // gets the empty range 0..-1, and both of these throw.
        if (data.isEmpty()) return
        select(position)
    }

    fun setOnItemSelectedListener(listener: OnItemSelectedListener?) {
        this.listener = listener
    }

    private fun select(position: Int) {
        selectedItemPosition = index(position)
        scroll = selectedItemPosition * itemHeight
        invalidate()
        // The listener fires on every select, including when the position is unchanged.
        listener?.onItemSelected(this, selectedItemData, selectedItemPosition)
    }

    /**
     * A cyclic wheel wraps the position round, a plain one stops at the ends.
     */
    private fun index(position: Int): Int =
        if (isCyclic) position.mod(data.size) else position.coerceIn(0, data.size - 1)

    /**
     * With padding on, Int 5 is shown as "05". A null item is shown as an empty string.
     */
    private fun text(item: T?): String =
        if (isIntegerNeedFormat && item is Int) String.format("%02d", item) else item?.toString() ?: ""

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var textWidth = 0f
        data.forEach { textWidth = max(textWidth, textPaint.measureText(text(it))) }
        val labelWidth = label?.let { labelPaint.measureText(it) + 4 * density } ?: 0f
        // The label width is counted twice, so the centred text keeps room for the label on its
        // right and a balancing margin on its left.
        val width = (textWidth + 2 * labelWidth + 24 * density).toInt() + paddingLeft + paddingRight
        val height = (itemHeight * visibleItems).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (data.isEmpty()) return
        val centerX = width / 2f
        val centerY = height / 2f
        // Example with 80px rows: scroll 200 gives current round(2.5) = 3 and shift -40. Every row
        // is then drawn 40px lower, halfway between items 2 and 3.
        val current = (scroll / itemHeight).roundToInt()
        val shift = scroll - current * itemHeight
        // Rows run from -3 to 3, which is one more than the five visible rows on each side. This
        // lets a partly scrolled-in row at either edge be drawn too.
        for (i in -visibleItems / 2 - 1..visibleItems / 2 + 1) {
            val position = current + i
            if (!isCyclic && (position < 0 || position >= data.size)) continue
            val y = centerY + i * itemHeight - shift
            val selected = i == 0
            textPaint.color = Color.parseColor(if (selected) "#202426" else "#909090")
            // Cyclic positions below 0 or past the end wrap through index(). For example, -1 in a
            // list of 12 draws item 11.
            val text = text(data[index(position)])
            // Ascent is negative, so subtracting half of (descent + ascent) centres the glyphs
            // vertically on y.
            canvas.drawText(text, centerX, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint)
            if (selected && !label.isNullOrEmpty()) {
                canvas.drawText(label!!, centerX + textPaint.measureText(text) / 2 + 4 * density,
                    y - (labelPaint.descent() + labelPaint.ascent()) / 2, labelPaint)
            }
        }
        // 选中行的上下分隔线
        textPaint.color = Color.parseColor("#CCCCCC")
        // The two lines frame the selected row, half a row above the centre and half a row below
        // it.
        canvas.drawLine(0f, centerY - itemHeight / 2, width.toFloat(), centerY - itemHeight / 2, textPaint)
        canvas.drawLine(0f, centerY + itemHeight / 2, width.toFloat(), centerY + itemHeight / 2, textPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (data.isEmpty() || !isEnabled) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // This stops a scrolling parent from taking over the vertical drag.
                parent?.requestDisallowInterceptTouchEvent(true)
                downY = event.y
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Moving the finger up lowers y, which raises scroll and brings later items to the
                // centre.
                scroll += lastY - event.y
                // Only a plain wheel is clamped. A cyclic wheel's scroll can go negative or grow
                // without limit, and index() wraps it.
                if (!isCyclic) scroll = scroll.coerceIn(0f, (data.size - 1) * itemHeight)
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP -> {
                // Less than a quarter row of travel counts as a tap. With 80px rows, a tap 90px
                // below the centre picks selected + round(1.125), which is the next item.
                if (abs(event.y - downY) < itemHeight / 4) {
                    // 点击：选中被点的那一行
                    select(selectedItemPosition + ((event.y - height / 2f) / itemHeight).roundToInt())
                    performClick()
                } else {
                    select((scroll / itemHeight).roundToInt())
                }
            }
            // A cancelled gesture still snaps to the nearest row, so the wheel never stays between
            // two items.
            MotionEvent.ACTION_CANCEL -> select((scroll / itemHeight).roundToInt())
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()
}
