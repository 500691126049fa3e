/*
 * Renders each day cell of the month grid for the haibin CalendarView: the day number, a small
 * coloured dot picked from the day's first scheme, and an outlined rounded box behind days whose
 * first scheme is type 1 with a true flag. onDrawScheme and onDrawSelected paint the box for
 * unselected and selected days. onDrawText paints the number and calls drawPoint for the dot.
 * Every paint and size is built once in init, from dp values scaled by screen density, and is only
 * read while drawing. Only schemes[0] of a day is ever examined.
 */
package com.weldanex.features.self.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MonthView
import com.weldanex.R
import com.weldanex.core.util.ScreenUtils

class CustomMonthView(context: Context) : MonthView(context) {

    private val mPointPaintOne: Paint  //自定义点画笔 -- 圆点
    private val mPointPaintTwo: Paint
    private val mPointPaintThree: Paint
    private val mPointPaintFour: Paint
    private val mPointRadius: Float    //圆点半径
    private val mPadding: Int
    private val mCircleRadius: Float   //圆点半径
    private val mSchemePaint1: Paint
    private val mSelectedPaint1: Paint
    //方格
    private var mRadius: Int
    private var mStrokeWidth: Int
    private val mFrameDef: Paint
    private val mFrameSel: Paint

    init {
        //方格
        mRadius = ScreenUtils.dp2px(context, 6f)
        // Outline thickness and also the offset of the fill: the fill rect moves left and up by
        // this amount, and its bottom edge moves up by twice it.
        mStrokeWidth = ScreenUtils.dp2px(context, 0.5f)
        // Outline for a selected day's box, drawn over the selected fill in onDrawSelected.
        mFrameSel = Paint().apply {
            strokeWidth = mStrokeWidth.toFloat()
            color = Color.parseColor("#FCCA8F")
            style = Paint.Style.STROKE
        }
        // Outline for an unselected day's box, drawn over the base scheme paint in onDrawScheme.
        mFrameDef = Paint().apply {
            strokeWidth = mStrokeWidth.toFloat()
            color = Color.parseColor("#FA951F")
            style = Paint.Style.STROKE
        }
        // 圆圈样式
        mPointPaintOne = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            color = resources.getColor(R.color.color_cccccc)
        }
        // Dot colour for type 2 schemes.
        mPointPaintTwo = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            color = resources.getColor(R.color.color_80CBC4)
        }
        // White dot for type 1 with a true flag, and for any type other than 1, 2, 3 or 4.
        mPointPaintThree = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            color = Color.WHITE
        }
        // Dot colour for type 4 schemes.
        mPointPaintFour = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            textAlign = Paint.Align.CENTER
            color = resources.getColor(R.color.color_FA951F)
        }
        // Goes through dipToPx, so 7 dp at density 2.75 gives 19.25 + 0.5 = 19.75, truncated to 19
        // px.
        mCircleRadius = dipToPx(context, 7f).toFloat()
        mPadding = dipToPx(context, 3f)
        mPointRadius = dipToPx(context, 2f).toFloat()
        mSchemePaint1 = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#FEF4E8")
        }
        // 选中日期背景样式
        mSelectedPaint1 = Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#FCCA8F")
        }

        // 使用软件绘制图层
        setLayerType(LAYER_TYPE_SOFTWARE, mSelectedPaint)
    }

    /**
     * 如果需要点击Scheme没效果,则return true
     */
    override fun onDrawSelected(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        y: Int,
        hasScheme: Boolean
    ): Boolean {
        if (hasScheme) {
            // Only a type 1 first scheme with a true flag gets the box. The obj cast runs before
            // the type test, so schemes[0].obj must be a Boolean on every scheme day or the cast
            // throws.
            if (calendar.schemes[0].obj as Boolean && calendar.schemes[0].type == 1) {
                // The box is inset an eighth of the cell width on each side and a ninth of the
                // height from the top. For example, an 80x90 cell with a 1 px stroke gives a fill
                // from (x+9, y+9) to (x+69, y+88) and an outline from (x+10, y+10) to (x+70,
                // y+89).
                val secLeft: Float = mItemWidth / 8f
                val secTop: Float = mItemHeight / 9f
                //方格
                canvas.drawRoundRect(
                    RectF(
                        x + secLeft - mStrokeWidth,
                        y + secTop - mStrokeWidth,
                        x + mItemWidth - secLeft - mStrokeWidth,
                        (y + mItemHeight - mStrokeWidth * 2).toFloat()
                    ),
                    mRadius.toFloat(), mRadius.toFloat(),
                    mSelectedPaint
                )
                // The outline is drawn second so it sits on top of the fill.
                canvas.drawRoundRect(
                    RectF(
                        x + secLeft,
                        y + secTop,
                        x + mItemWidth - secLeft,
                        (y + mItemHeight - mStrokeWidth).toFloat()
                    ),
                    mRadius.toFloat(), mRadius.toFloat(),
                    mFrameSel
                )
            }
        }
        return false
    }

    private fun drawPoint(
        x: Int,
        scheme: Calendar.Scheme,
        canvas: Canvas,
        y: Int
    ) {
        // The dot is centred horizontally in the cell.
        val cx = x + mItemWidth / 2.0f
        // Type 3 schemes get no dot.
        if (scheme.type != 3) {
            // mItemHeight / 7 is integer division, so a 90 px cell puts the dot 12 px below the
            // text baseline.
            val cy = mTextBaseLine + y + mItemHeight / 7
            val mPointPaint = when (scheme.type) {
                1 -> {
                    // A true flag marks the same days that get the box, and their dot is white.
                    if (scheme.obj as Boolean) mPointPaintThree else mPointPaintOne
                }
                2 -> {
                    mPointPaintTwo
                }
                4 -> {
                    mPointPaintFour
                }
                else -> {
                    mPointPaintThree
                }
            }
            // The radius is a fixed 5 px and is not scaled by density.
            canvas.drawCircle(cx, cy, 5f, mPointPaint)
        }
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {
        // No hasScheme guard here, so schemes must hold at least one entry. The geometry matches
        // onDrawSelected, but the base scheme paint and mFrameDef are used.
        if (calendar.schemes[0].obj as Boolean && calendar.schemes[0].type == 1) {
            val secLeft: Float = mItemWidth / 8f
            val secTop: Float = mItemHeight / 9f
            //方格
            canvas.drawRoundRect(
                RectF(
                    x + secLeft - mStrokeWidth,
                    y + secTop - mStrokeWidth,
                    x + mItemWidth - secLeft - mStrokeWidth,
                    (y + mItemHeight - mStrokeWidth * 2).toFloat()
                ),
                mRadius.toFloat(), mRadius.toFloat(),
                mSchemePaint
            )
            canvas.drawRoundRect(
                RectF(
                    x + secLeft,
                    y + secTop,
                    x + mItemWidth - secLeft,
                    (y + mItemHeight - mStrokeWidth).toFloat()
                ),
                mRadius.toFloat(), mRadius.toFloat(),
                mFrameDef
            )
        }
    }

    override fun onDrawText(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelected: Boolean
    ) {
        // The base-class baseline is shifted down by the cell's top edge.
        val cy = mTextBaseLine + y.toFloat()
        val cx = x + mItemWidth / 2.0f
        onCalendarIntercept(calendar)
        if (hasScheme) {
            val scheme = calendar.schemes[0]
            // The dot is drawn before the number, so the number paints over it where they overlap.
            drawPoint(x, scheme, canvas, y)
        }
        if (isSelected) {
            //当前选中日期
            canvas.drawText(
                calendar.day.toString(),
                cx,
                cy,
                mSelectTextPaint
            )
        } else {
            // Both branches use mCurDayTextPaint, so unselected days look the same with or without
            // a scheme.
            if (hasScheme) {
                canvas.drawText(
                    calendar.day.toString(),
                    cx,
                    cy,
                    mCurDayTextPaint
                )
            } else {
                canvas.drawText(
                    calendar.day.toString(),
                    cx,
                    cy,
                    mCurDayTextPaint
                )
            }
        }
    }

    override fun onPreviewHook() {
    }

    companion object {

        private fun dipToPx(context: Context, dpValue: Float): Int {
            val scale: Float = context.resources.displayMetrics.density
            // Adding 0.5 before truncating rounds positive values to the nearest pixel; 3 dp at
            // density 1.5 gives 4.5 + 0.5 = 5.
            return (dpValue * scale + 0.5f).toInt()
        }
    }
}
