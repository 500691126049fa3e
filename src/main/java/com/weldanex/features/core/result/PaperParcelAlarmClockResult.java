/*
 * Converts AlarmClockResult to and from an Android Parcel. writeToParcel emits eleven values in a
 * fixed order and CREATOR reads them back in exactly that order, so both sequences must change
 * together or every later field is misread. The boxed Integer and Boolean fields and the day list
 * go through readNullable/writeNullable so they may be null. The EditAlarmClockResult list uses a
 * Realm list adapter built from a per-element Parcelable adapter.
 */
package com.weldanex.features.core.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.weldanex.core.util.realm.paperparcel.RealmListTypeAdapter;

import io.realm.RealmList;

import paperparcel.TypeAdapter;
import paperparcel.internal.ParcelableAdapter;
import paperparcel.internal.StaticAdapters;
import paperparcel.internal.Utils;

final class PaperParcelAlarmClockResult {
    /**
     * This element adapter must stay declared above the list adapter, because static fields
     * initialize in textual order and the list adapter would otherwise receive null.
     */
    static final TypeAdapter<EditAlarmClockResult> EDIT_ALARM_CLOCK_RESULT_PARCELABLE_ADAPTER = new ParcelableAdapter<EditAlarmClockResult>(null);

    static final TypeAdapter<RealmList<EditAlarmClockResult>> EDIT_ALARM_CLOCK_RESULT_REALM_LIST_TYPE_ADAPTER = new RealmListTypeAdapter<EditAlarmClockResult>(EDIT_ALARM_CLOCK_RESULT_PARCELABLE_ADAPTER);

    static final Parcelable.Creator<AlarmClockResult> CREATOR = new Parcelable.Creator<AlarmClockResult>() {
        @Override
        public AlarmClockResult createFromParcel(Parcel source) {
            // The arguments mirror the write order: id, period, time, days, desc, name, ring,
            // remark, open, ringName, add.
            return new AlarmClockResult(
                    Utils.<Integer>readNullable(source, StaticAdapters.INTEGER_ADAPTER),
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    Utils.<RealmList<EditAlarmClockResult>>readNullable(source, EDIT_ALARM_CLOCK_RESULT_REALM_LIST_TYPE_ADAPTER),
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    Utils.<Boolean>readNullable(source, StaticAdapters.BOOLEAN_ADAPTER),
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    Utils.<Boolean>readNullable(source, StaticAdapters.BOOLEAN_ADAPTER)
            );
        }

        @Override
        public AlarmClockResult[] newArray(int size) {
            return new AlarmClockResult[size];
        }
    };

    private PaperParcelAlarmClockResult() {
    }

    /**
     * A new field must be written and read at the same position in both methods; for example, a
     * string inserted after time makes days the fifth read.
     */
    static void writeToParcel(AlarmClockResult value, Parcel dest, int flags) {
        Utils.<Integer>writeNullable(value.getId(), dest, flags, StaticAdapters.INTEGER_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getPeriod(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTime(), dest, flags);
        Utils.<RealmList<EditAlarmClockResult>>writeNullable(value.getDays(), dest, flags, EDIT_ALARM_CLOCK_RESULT_REALM_LIST_TYPE_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getDesc(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getName(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getRing(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getRemark(), dest, flags);
        Utils.<Boolean>writeNullable(value.getOpen(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getRingName(), dest, flags);
        Utils.<Boolean>writeNullable(value.getAdd(), dest, flags, StaticAdapters.BOOLEAN_ADAPTER);
    }
}
