/*
 * A FrameLayout that paints a blurred, rounded shadow behind its children. The XML attributes are
 * read once in init. The padding is widened so the blur has room, and the paint is set up with a
 * shadow layer. onDraw then fills a nearly transparent rounded rectangle inside the padding, and
 * that fill is what casts the shadow.
 */
package com.weldanex.features.core.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.annotation.ColorInt

import com.weldanex.R

/**
 * A FrameLayout card that draws a soft shadow of [setShadowColor] around its children. The
 * shadow takes room inside the view's padding.
 */
class ShadowLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    @ColorInt private var shadowColor = Color.parseColor("#2a000000")
    private var shadowRadius: Float
    private var cornerRadius: Float
    private var shadowOffsetX: Float
    private var shadowOffsetY: Float
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    init {
        val density = resources.displayMetrics.density
        val a = context.obtainStyledAttributes(attrs, R.styleable.ShadowLayout)
        // If an attribute is not given in XML, the value from the line above or the dp value below
        // is used.
        shadowColor = a.getColor(R.styleable.ShadowLayout_sl_shadowColor, shadowColor)
        shadowRadius = a.getDimension(R.styleable.ShadowLayout_sl_shadowRadius, 4 * density)
        cornerRadius = a.getDimension(R.styleable.ShadowLayout_sl_cornerRadius, 6 * density)
        shadowOffsetX = a.getDimension(R.styleable.ShadowLayout_sl_shadowOffsetX, 0f)
        shadowOffsetY = a.getDimension(R.styleable.ShadowLayout_sl_shadowOffsetY, 2 * density)
        a.recycle()
        setWillNotDraw(false)
        // The blur of setShadowLayer is only drawn in software.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        // Example at density 2 with the defaults: 8px of blur plus the larger offset of 4px gives
        // 12px of padding on every side.
        val pad = (shadowRadius + maxOf(Math.abs(shadowOffsetX), Math.abs(shadowOffsetY))).toInt()
        // Padding set in XML wins, even if it is too small for the shadow.
        if (paddingLeft == 0 && paddingTop == 0 && paddingRight == 0 && paddingBottom == 0) {
            setPadding(pad, pad, pad, pad)
        }
        updatePaint()
    }

    fun setShadowColor(@ColorInt color: Int) {
        shadowColor = color
        updatePaint()
        invalidate()
    }

    private fun updatePaint() {
        paint.color = Color.TRANSPARENT
        // The shadow colour is stored in the paint, so each colour change must set the shadow
        // layer again.
        paint.setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor)
    }

    override fun onDraw(canvas: Canvas) {
        // The rectangle stops at the padding, so the shadow spreads out into the padding area.
        rect.set(paddingLeft.toFloat(), paddingTop.toFloat(), (width - paddingRight).toFloat(), (height - paddingBottom).toFloat())
        // An opaque-enough fill is needed for the shadow to be cast; the children cover it.
        paint.color = Color.argb(1, 255, 255, 255)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        super.onDraw(canvas)
    }
}
