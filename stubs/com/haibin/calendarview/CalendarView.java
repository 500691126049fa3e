// Stand-in for haibin CalendarView's com.haibin.calendarview.CalendarView: a week-day header over one month grid.
// The grid is drawn by the MonthView subclass named in the layout attribute month_view (a class name; declare
// the attribute as a string in the app's values, or write it without namespace), or by a plain default one.
// Days carry the marks given with setSchemeDate (keys: Calendar.toString(), yyyyMMdd). Shows the current month
// with today selected; a tap selects a day and reports it (isClick true), scrollToCalendar moves to a date and
// reports it (isClick false), dates outside 1971-2055 are reported as out of range.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class CalendarView extends LinearLayout {
    private static final int MIN_YEAR = 1971;
    private static final int MAX_YEAR = 2055;

    public interface OnCalendarSelectListener {
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    int year;
    int month;
    Calendar selected;
    boolean monthScrollable = true;
    private final Map<String, Calendar> schemes = new HashMap<>();
    private OnCalendarSelectListener selectListener;
    private final MonthView monthView;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        java.util.Calendar now = java.util.Calendar.getInstance();
        year = now.get(java.util.Calendar.YEAR);
        month = now.get(java.util.Calendar.MONTH) + 1;
        selected = day(year, month, now.get(java.util.Calendar.DAY_OF_MONTH));

        LinearLayout weekBar = new LinearLayout(context);
        weekBar.setOrientation(HORIZONTAL);
        for (String name : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView t = new TextView(context);
            t.setText(name);
            t.setGravity(Gravity.CENTER);
            t.setTextColor(Color.parseColor("#666666"));
            t.setTextSize(13);
            weekBar.addView(t, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(weekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        monthView = createMonthView(context, attrs);
        monthView.calendarView = this;
        addView(monthView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static MonthView createMonthView(Context context, AttributeSet attrs) {
        String className = null;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("month_view".equals(attrs.getAttributeName(i))) className = attrs.getAttributeValue(i);
            }
        }
        if (className == null || className.isEmpty()) return new DefaultMonthView(context);
        try {
            Constructor<?> c = Class.forName(className, true, context.getClassLoader()).getConstructor(Context.class);
            return (MonthView) c.newInstance(context);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalArgumentException("month_view must name a MonthView subclass with a (Context) constructor: " + className, e);
        }
    }

    /** A day of the shown data: the marks set for it, if any. */
    Calendar day(int y, int m, int d) {
        Calendar c = new Calendar();
        c.setYear(y);
        c.setMonth(m);
        c.setDay(d);
        Calendar marked = schemes.get(c.toString());
        if (marked != null && marked.getSchemes() != null) {
            for (Calendar.Scheme s : marked.getSchemes()) c.addScheme(s);
        }
        return c;
    }

    public void setMonthViewScrollable(boolean monthViewScrollable) {
        this.monthScrollable = monthViewScrollable;
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.selectListener = listener;
    }

    public void clearSingleSelect() {
        selected = null;
        monthView.invalidate();
    }

    public void setSchemeDate(Map<String, Calendar> schemeDates) {
        schemes.clear();
        if (schemeDates != null) schemes.putAll(schemeDates);
        refresh();
    }

    public void clearSchemeDate() {
        schemes.clear();
        refresh();
    }

    /** Shows the month of that date (month 1-12) and selects the day. */
    public void scrollToCalendar(int year, int month, int day) {
        Calendar target = day(year, month, day);
        java.util.Calendar check = java.util.Calendar.getInstance();
        check.setLenient(false);
        check.clear();
        boolean valid;
        try {
            check.set(year, month - 1, day);
            check.getTimeInMillis();
            valid = year >= MIN_YEAR && year <= MAX_YEAR;
        } catch (IllegalArgumentException e) {
            valid = false;
        }
        if (!valid) {
            if (selectListener != null) selectListener.onCalendarOutOfRange(target);
            return;
        }
        this.year = year;
        this.month = month;
        selected = target;
        refresh();
        if (selectListener != null) selectListener.onCalendarSelect(target, false);
    }

    /** The selected day with its marks, or null. */
    public Calendar getSelectedCalendar() {
        return selected == null ? null : day(selected.getYear(), selected.getMonth(), selected.getDay());
    }

    void onDayClicked(Calendar day) {
        selected = day;
        monthView.invalidate();
        if (selectListener != null) selectListener.onCalendarSelect(day, true);
    }

    void moveMonth(int delta) {
        int m = month + delta, y = year;
        if (m < 1) {
            m = 12;
            y--;
        } else if (m > 12) {
            m = 1;
            y++;
        }
        if (y < MIN_YEAR || y > MAX_YEAR) return;
        year = y;
        month = m;
        refresh();
    }

    private void refresh() {
        monthView.requestLayout();
        monthView.invalidate();
    }

    /** The grid used when the layout names no month_view: day numbers, marked days on a tinted cell. */
    static final class DefaultMonthView extends MonthView {
        DefaultMonthView(Context context) {
            super(context);
        }

        @Override
        protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
            canvas.drawRect(x + 2, y + 2, x + mItemWidth - 2, y + mItemHeight - 2, mSelectedPaint);
            return false;
        }

        @Override
        protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
            canvas.drawRect(x + 2, y + 2, x + mItemWidth - 2, y + mItemHeight - 2, mSchemePaint);
        }

        @Override
        protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                    isSelected ? mSelectTextPaint : mCurDayTextPaint);
        }
    }
}
