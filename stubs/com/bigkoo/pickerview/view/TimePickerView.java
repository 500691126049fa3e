// Stand-in for Android-PickerView's com.bigkoo.pickerview.view.TimePickerView: a dialog built on Android's
// DatePicker (year/month/day columns) and TimePicker (hour/minute columns, 24 h), in spinner form, showing the
// columns the builder's type asks for. Submit reports the picked Date to the OnTimeSelectListener: shown columns
// come from the pickers, hidden ones keep the start time (setDate, else the time the view was built); seconds and
// milliseconds are 0 when no seconds column is asked. The pickers keep their values between shows.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Unlike the real view, which draws its own wheels with unit labels and a seconds wheel, this one
 * uses the platform pickers: labels from setLabel are never shown, and no seconds column appears
 * even when type asks for one, so the seconds of a pick stay those of the start time.
 */
public class TimePickerView {
    private final TimePickerBuilder b;
    private final Calendar start;
    private AlertDialog dialog;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public TimePickerView(TimePickerBuilder builder) {
        this.b = builder;
        start = Calendar.getInstance();
        if (builder.date != null) start.setTimeInMillis(builder.date.getTimeInMillis());
        if (!shown(5)) start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
    }

    private boolean shown(int column) {
        return b.type != null && column < b.type.length && b.type[column];
    }

    @SuppressWarnings("deprecation")
    private AlertDialog create() {
        LinearLayout content = new LinearLayout(b.context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(android.view.Gravity.CENTER);
        if (shown(0) || shown(1) || shown(2)) {
            // No style: the pickers default to their spinner form.
            datePicker = new DatePicker(b.context, null, 0, 0);
            datePicker.setCalendarViewShown(false);
            datePicker.setSpinnersShown(true);
            if (b.startDate != null) datePicker.setMinDate(b.startDate.getTimeInMillis());
            if (b.endDate != null) datePicker.setMaxDate(b.endDate.getTimeInMillis());
            datePicker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
            hide(datePicker, "year", !shown(0));
            hide(datePicker, "month", !shown(1));
            hide(datePicker, "day", !shown(2));
            content.addView(datePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (shown(3) || shown(4)) {
            timePicker = new TimePicker(b.context, null, 0, 0);
            timePicker.setIs24HourView(true);
            timePicker.setHour(start.get(Calendar.HOUR_OF_DAY));
            timePicker.setMinute(start.get(Calendar.MINUTE));
            hide(timePicker, "hour", !shown(3));
            hide(timePicker, "minute", !shown(4));
            content.addView(timePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(b.context)
                .setView(content)
                .setPositiveButton(b.submitText, null)
                .setNegativeButton(b.cancelText, null);
        if (b.titleText != null && !b.titleText.isEmpty()) builder.setTitle(b.titleText);
        final AlertDialog d = builder.create();
        d.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                if (b.cancelColor != null) d.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(b.cancelColor);
                final Button submit = d.getButton(DialogInterface.BUTTON_POSITIVE);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                        if (b.listener != null) b.listener.onTimeSelect(picked().getTime(), v);
                    }
                });
            }
        });
        return d;
    }

    private static void hide(ViewGroup picker, String idName, boolean hide) {
        if (!hide) return;
        // A column is hidden only when the platform picker's layout has a view with this system
        // id; when getIdentifier gives 0 or findViewById finds nothing, the column stays visible
        // although type hides it.
        int id = Resources.getSystem().getIdentifier(idName, "id", "android");
        View column = id == 0 ? null : picker.findViewById(id);
        if (column != null) column.setVisibility(View.GONE);
    }

    private Calendar picked() {
        Calendar c = (Calendar) start.clone();
        if (datePicker != null) {
            datePicker.clearFocus(); // commits a value typed into a spinner
            c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        }
        if (timePicker != null) {
            timePicker.clearFocus();
            c.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            c.set(Calendar.MINUTE, timePicker.getMinute());
        }
        return c;
    }

    public void show() {
        if (dialog == null) dialog = create();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) dialog.dismiss();
    }
}
