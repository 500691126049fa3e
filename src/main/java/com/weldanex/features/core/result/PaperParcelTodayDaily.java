/*
 * Packs TodayDaily into a Parcel as id, content, set time, time string, a temporary flag and
 * overdue. CREATOR reads the same six values back in that order.
 */
package com.weldanex.features.core.result;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

final class PaperParcelTodayDaily {
    static final Parcelable.Creator<TodayDaily> CREATOR = new Parcelable.Creator<TodayDaily>() {
        @Override
        public TodayDaily createFromParcel(Parcel source) {
            // Unlike in Daily, the set time here is a string, so it is read through the string
            // adapter rather than readLong.
            return new TodayDaily(
                    source.readInt(),
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    source.readInt(),
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source)
            );
        }

        @Override
        public TodayDaily[] newArray(int size) {
            return new TodayDaily[size];
        }
    };

    private PaperParcelTodayDaily() {
    }

    static void writeToParcel(TodayDaily value, Parcel dest, int flags) {
        dest.writeInt(value.getId());
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getContent(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSet_time(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTime_string(), dest, flags);
        // is_temp() yields an int, which is read back with readInt as the fifth value.
        dest.writeInt(value.is_temp());
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getOverdue(), dest, flags);
    }
}
