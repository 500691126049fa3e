/*
 * Note record passed between Android components through a Parcel. writeToParcel writes its five
 * fields in a fixed order, and the Parcel constructor reads them back in that same order.
 */
package com.weldanex.features.core.result

import android.os.Parcel
import android.os.Parcelable

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class SuiXinResult(val content:String, val create_time:Int, val id:Int, val title:String, val uid:Int) : PaperParcelable {
    /**
     * Reads must follow writeToParcel's order exactly, or values land in the wrong fields; the !!
     * throws when a stored string is null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeInt(create_time)
        parcel.writeInt(id)
        parcel.writeString(title)
        parcel.writeInt(uid)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Rebuilds instances through the Parcel constructor and supplies null-filled arrays of the
     * requested size.
     */
    companion object CREATOR : Parcelable.Creator<SuiXinResult> {
        override fun createFromParcel(parcel: Parcel): SuiXinResult {
            return SuiXinResult(parcel)
        }

        override fun newArray(size: Int): Array<SuiXinResult?> {
            return arrayOfNulls(size)
        }
    }
}
