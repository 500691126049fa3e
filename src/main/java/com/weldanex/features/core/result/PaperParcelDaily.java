/*
 * Serializes Daily into a Parcel and rebuilds it from one string followed by nine primitives. The
 * read calls must match the write calls in both order and width.
 */
package com.weldanex.features.core.result;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

final class PaperParcelDaily {
    static final Parcelable.Creator<Daily> CREATOR = new Parcelable.Creator<Daily>() {
        @Override
        public Daily createFromParcel(Parcel source) {
            // Width matters here: the create, end, set and start times are longs, while days,
            // delete time, id, type and uid are ints. Reading a long slot with readInt would shift
            // every later value.
            return new Daily(
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    source.readLong(),
                    source.readInt(),
                    source.readInt(),
                    source.readLong(),
                    source.readInt(),
                    source.readLong(),
                    source.readLong(),
                    source.readInt(),
                    source.readInt()
            );
        }

        @Override
        public Daily[] newArray(int size) {
            return new Daily[size];
        }
    };

    private PaperParcelDaily() {
    }

    static void writeToParcel(Daily value, Parcel dest, int flags) {
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getContent(), dest, flags);
        dest.writeLong(value.getCreate_time());
        dest.writeInt(value.getDays());
        dest.writeInt(value.getDelete_time());
        dest.writeLong(value.getEnd_time());
        dest.writeInt(value.getId());
        dest.writeLong(value.getSet_time());
        dest.writeLong(value.getStart_time());
        dest.writeInt(value.getType());
        dest.writeInt(value.getUid());
    }
}
