/*
 * Round-trips SuiXinResult through a Parcel as content, create time, id, title and uid, in the
 * same order on both sides.
 */
package com.weldanex.features.core.result;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

final class PaperParcelSuiXinResult {
    static final Parcelable.Creator<SuiXinResult> CREATOR = new Parcelable.Creator<SuiXinResult>() {
        @Override
        public SuiXinResult createFromParcel(Parcel source) {
            // The five reads alternate between the string adapter and readInt exactly as the
            // writes do; moving title ahead of id would hand an int slot to the string reader.
            return new SuiXinResult(
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    source.readInt(),
                    source.readInt(),
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    source.readInt()
            );
        }

        @Override
        public SuiXinResult[] newArray(int size) {
            return new SuiXinResult[size];
        }
    };

    private PaperParcelSuiXinResult() {
    }

    static void writeToParcel(SuiXinResult value, Parcel dest, int flags) {
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getContent(), dest, flags);
        // The create time is stored as a 32-bit int, unlike the long timestamps in Daily.
        dest.writeInt(value.getCreate_time());
        dest.writeInt(value.getId());
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getTitle(), dest, flags);
        dest.writeInt(value.getUid());
    }
}
