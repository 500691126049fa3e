/*
 * Draws a vertical run of evenly spaced dots or bars in one color down its height. The constructor
 * reads the color and a shape flag from XML attributes and fixes the gap at 4 dp. onMeasure
 * records the content width, the height and the dot radius. onDraw then steps the canvas down by
 * one shape plus one gap per pass until the measured height is covered.
 */
package com.weldanex.features.core.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.weldanex.R
import com.weldanex.core.util.ScreenUtils

/**
 * Description: 虚线视图
 */
class DashView : View {

    private var mPaint: Paint? = null
    private var radius: Float = 0f
    private var mShape: Int = 0//0-圆点 1-线段
    private var space: Float = 0f //间隔
    private var measureW: Int = 0
    private var measureH: Int = 0

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val arr = context.obtainStyledAttributes(attrs, R.styleable.DashView)
        val color = arr.getColor(R.styleable.DashView_hlv_dashColor, resources.getColor(R.color.color_cccccc))

        mShape = arr.getInt(R.styleable.DashView_hlv_dashShape, 0)

        arr.recycle()
        space = ScreenUtils.dp2px(context, 4f).toFloat()
        mPaint = Paint().apply {
            this.color = color
            if (mShape == 1) {
                style = Paint.Style.FILL
            }
        }

    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureW = MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight
        measureH = MeasureSpec.getSize(
            heightMeasureSpec - paddingTop - paddingBottom
        )
        // Dot radius is half the content width, so each dot spans the full width; an 8 px wide
        // view gives radius 4.
        radius = measureW / 2f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        if (mShape == 0) {
            var i = 0f
            // Each pass advances by one diameter plus the gap: with radius 4 and a gap of 8 px, i
            // takes 0, 16 and 32 for a height of 40, drawing three dots.
            while (i <= measureH) {
                canvas.drawCircle(radius, radius, radius, mPaint!!)
                canvas.translate(0f, radius * 2 + space)
                i += radius * 2 + space
            }
        } else {
            var i = 0f
            while (i <= measureH) {
                // Bars are as wide as the content and twice as tall as they are wide, stepped down
                // by that height plus the gap.
                canvas.drawRect(0f, 0f, measureW.toFloat(), measureW * 2f, mPaint!!)
                canvas.translate(0f, measureW * 2f + space)
                i += measureW * 2f + space
            }
        }
        canvas.restore()
    }

}
