// Stand-in for Android-PickerView's com.bigkoo.pickerview.listener.OnTimeSelectListener: receives the picked time.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** @param v the view that confirmed the pick (the dialog's submit button) */
    void onTimeSelect(Date date, View v);
}
