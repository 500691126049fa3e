/*
 * A parcelable record of one routine entry. PaperParcel generates its Parcel code, and CREATOR
 * hands that generated creator to Android so a Daily can be rebuilt from a Parcel.
 */
package com.weldanex.features.core.result

import android.os.Parcelable

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * One routine / to-do entry from DAILY_GET. Times are in seconds.
 */
@PaperParcel
data class Daily(
    val content: String?,
    val create_time: Long,
    val days: Int,
    val delete_time: Int,
    val end_time: Long,
    val id: Int,
    val set_time: Long,
    val start_time: Long,
    val type: Int,
    val uid: Int
) : PaperParcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Daily> = PaperParcelDaily.CREATOR
    }
}
