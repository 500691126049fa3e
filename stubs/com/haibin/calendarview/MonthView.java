// Stand-in for haibin CalendarView's com.haibin.calendarview.MonthView: draws one month as a 7-column grid
// (weeks start on Sunday) through the subclass: per day cell, at its top-left corner (x, y),
//   selected day: onDrawSelected(..); its return value true means the scheme layer is drawn as well,
//   day with marks (not selected, or onDrawSelected returned true): onDrawScheme(..),
//   every day: onDrawText(.., hasScheme, isSelected).
// onPreviewHook() runs before each drawing. Taps select a day; with the month scrollable, a horizontal swipe
// moves to the next or previous month.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public abstract class MonthView extends View {
    protected int mItemWidth;
    /** Cell height in pixels (a float: the app's month view computes its float coordinates from it). */
    protected float mItemHeight;
    protected float mTextBaseLine;
    /** Fill of the selected day. */
    protected Paint mSelectedPaint = new Paint();
    /** Fill of a marked day. */
    protected Paint mSchemePaint = new Paint();
    /** Text of the selected day. */
    protected Paint mSelectTextPaint = new Paint();
    /** Text of the days of the month. */
    protected Paint mCurDayTextPaint = new Paint();

    CalendarView calendarView;
    private float downX, downY;

    public MonthView(Context context) {
        super(context);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(Color.parseColor("#FCCA8F"));
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSchemePaint.setColor(Color.parseColor("#FEF4E8"));
        mSelectTextPaint.setAntiAlias(true);
        mSelectTextPaint.setTextAlign(Paint.Align.CENTER);
        mSelectTextPaint.setTextSize(textSize);
        mSelectTextPaint.setColor(Color.parseColor("#222222"));
        mSelectTextPaint.setFakeBoldText(true);
        mCurDayTextPaint.setAntiAlias(true);
        mCurDayTextPaint.setTextAlign(Paint.Align.CENTER);
        mCurDayTextPaint.setTextSize(textSize);
        mCurDayTextPaint.setColor(Color.parseColor("#333333"));
        mItemHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics()));
    }

    /** Draws the selected day's background; return true to have its marks drawn (onDrawScheme) too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Called before each drawing of the month, after the cell sizes are known. */
    protected void onPreviewHook() {
    }

    /** Whether a click on this day is intercepted (no intercepting is set up, so never). */
    protected final boolean onCalendarIntercept(Calendar calendar) {
        return false;
    }

    private int firstColumn() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(calendarView.year, calendarView.month - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(calendarView.year, calendarView.month - 1, 1);
        return c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
    }

    private int rows() {
        return calendarView == null ? 6 : (firstColumn() + daysInMonth() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, Math.round(rows() * mItemHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (calendarView == null) return;
        mItemWidth = getWidth() / 7;
        Paint.FontMetrics fm = mCurDayTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2f;
        onPreviewHook();
        int first = firstColumn();
        int days = daysInMonth();
        for (int d = 1; d <= days; d++) {
            int cell = first + d - 1;
            int x = (cell % 7) * mItemWidth;
            int y = Math.round((cell / 7) * mItemHeight);
            Calendar calendar = calendarView.day(calendarView.year, calendarView.month, d);
            boolean hasScheme = calendar.hasScheme();
            boolean isSelected = calendar.equals(calendarView.selected);
            boolean drawScheme = hasScheme;
            if (isSelected) {
                drawScheme = onDrawSelected(canvas, calendar, x, y, hasScheme) && hasScheme;
            }
            if (drawScheme) onDrawScheme(canvas, calendar, x, y);
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    /** The day under a point of this view, or null outside the month's cells. */
    Calendar dayAt(float px, float py) {
        if (calendarView == null || mItemHeight <= 0 || getWidth() <= 0) return null;
        int width = getWidth() / 7;
        int col = (int) (px / width);
        int row = (int) (py / mItemHeight);
        if (col < 0 || col > 6 || row < 0) return null;
        int d = row * 7 + col - firstColumn() + 1;
        if (d < 1 || d > daysInMonth()) return null;
        return calendarView.day(calendarView.year, calendarView.month, d);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                float slop = getWidth() / 4f;
                if (calendarView != null && calendarView.monthScrollable && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    calendarView.moveMonth(dx < 0 ? 1 : -1);
                    return true;
                }
                Calendar day = dayAt(event.getX(), event.getY());
                if (day != null && calendarView != null) {
                    performClick();
                    if (!onCalendarIntercept(day)) calendarView.onDayClicked(day);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
