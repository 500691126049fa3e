/*
 * Open, parcelable daily entry. Every field except overdue has a default, so overdue must always
 * be passed; set_time and overdue may be null.
 */
package com.weldanex.features.core.result

import android.os.Parcelable

import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
open class TodayDaily(var id:Int=0,
                      var content: String="",
                      var set_time: String?="",
                      var time_string: String="",
                      var is_temp: Int = 0,
                      var overdue: String?): PaperParcelable {
	/**
	 * Exposes the PaperParcelTodayDaily creator as a static CREATOR field, so Android can rebuild
	 * instances from a Parcel.
	 */
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<TodayDaily> = PaperParcelTodayDaily.CREATOR
	}

}
