/*
 * Parcels EditAlarmClockResult as two values, the day string and then a nullable Boolean for the
 * selection, and reads them back in that same order.
 */
package com.weldanex.features.core.result;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelEditAlarmClockResult {
    static final Parcelable.Creator<EditAlarmClockResult> CREATOR = new Parcelable.Creator<EditAlarmClockResult>() {
        @Override
        public EditAlarmClockResult createFromParcel(Parcel source) {
            // The day is read first and the selection second; swapping them would feed the flag
            // data to the string adapter.
            return new EditAlarmClockResult(
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    Utils.<Boolean>readNullable(source, StaticAdapters.BOOLEAN_ADAPTER)
            );
        }

        @Override
        public EditAlarmClockResult[] newArray(int size) {
            return new EditAlarmClockResult[size];
        }
    };

    private PaperParcelEditAlarmClockResult() {
    }

    static void writeToParcel(EditAlarmClockResult value, Parcel dest, int flags) {
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDay(), dest, flags);
        // The selection goes through writeNullable, so a null value survives the round trip
        // instead of failing or turning into false.
        Utils.<Boolean>writeNullable(value.getSelected(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
    }
}
