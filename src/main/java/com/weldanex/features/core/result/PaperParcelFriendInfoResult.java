/*
 * Writes FriendInfoResult into a Parcel as eleven values, with ints and strings interleaved, and
 * CREATOR reads them back by position into the constructor. Nothing tags the values, so the shared
 * order of writeToParcel and createFromParcel is the only link between a written value and its
 * field.
 */
package com.weldanex.features.core.result;

import android.os.Parcel;
import android.os.Parcelable;

import paperparcel.internal.StaticAdapters;

final class PaperParcelFriendInfoResult {
    static final Parcelable.Creator<FriendInfoResult> CREATOR = new Parcelable.Creator<FriendInfoResult>() {
        @Override
        public FriendInfoResult createFromParcel(Parcel source) {
            // The arguments come in write order: fid, head image, mark id, nickname, remark name,
            // id, remark content, sex, constellation, level, star. Note that the id sits sixth,
            // not first.
            return new FriendInfoResult(
                    source.readInt(),
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    source.readInt(),
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    source.readInt(),
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    StaticAdapters.STRING_ADAPTER.readFromParcel(source),
                    source.readInt(),
                    source.readInt()
            );
        }

        @Override
        public FriendInfoResult[] newArray(int size) {
            return new FriendInfoResult[size];
        }
    };

    private PaperParcelFriendInfoResult() {
    }

    /**
     * Int fields use raw Parcel calls and carry no null marker, while strings go through the
     * string adapter, which accepts null.
     */
    static void writeToParcel(FriendInfoResult value, Parcel dest, int flags) {
        dest.writeInt(value.getFid());
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getHead_img(), dest, flags);
        dest.writeInt(value.getMark_id());
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getNickname(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getRemark_name(), dest, flags);
        dest.writeInt(value.getId());
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getRemark_content(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getSex(), dest, flags);
        StaticAdapters.STRING_ADAPTER.writeToParcel(value.getConstellation(), dest, flags);
        dest.writeInt(value.getLevel());
        dest.writeInt(value.getStar());
    }
}
