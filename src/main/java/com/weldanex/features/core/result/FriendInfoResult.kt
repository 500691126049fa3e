/*
 * Holds a friend's profile fields. PaperParcel generates the Parcel code, and the JvmField CREATOR
 * exposes that generated creator as the static field Parcelable requires.
 */
package com.weldanex.features.core.result

import android.os.Parcelable
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
data class FriendInfoResult(
	val fid: Int,
	val head_img: String?,
	val mark_id: Int,
	val nickname: String?,
	var remark_name: String?,
	val id: Int,
	var remark_content: String?,
	val sex: String?,
	val constellation: String?,
	val level: Int,
	val star: Int
): PaperParcelable {

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<FriendInfoResult> = PaperParcelFriendInfoResult.CREATOR
	}
}
