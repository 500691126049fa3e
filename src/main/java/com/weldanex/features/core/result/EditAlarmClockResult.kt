package com.weldanex.features.core.result

import android.os.Parcelable
import io.realm.RealmObject
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

/**
 * One weekday chip of an alarm: day is "一".."七" (Monday..Sunday), selected marks it as a day the
 * alarm repeats on.
 */
@PaperParcel
open class EditAlarmClockResult(var day: String? = "",
                                var selected: Boolean? = false) : RealmObject(), PaperParcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<EditAlarmClockResult> = PaperParcelEditAlarmClockResult.CREATOR
    }
}
