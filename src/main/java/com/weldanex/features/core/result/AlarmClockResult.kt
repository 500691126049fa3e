/*
 * Describes one alarm stored by Realm and passed as a Parcelable that PaperParcel generates.
 */
package com.weldanex.features.core.result

import android.os.Parcelable
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import paperparcel.PaperParcel
import paperparcel.PaperParcelable

@PaperParcel
open class AlarmClockResult(@PrimaryKey
                       var id: Int? = 0,
                       var period: String? = "上午",
                       var time: String? = "",
                       var days: RealmList<EditAlarmClockResult>? = null,
                       var desc: String? = "",
                       var name: String? = "闹钟",
                       var ring: String? = "",
                       var remark: String? = "",
                       var open: Boolean? = false,
                       var ringName: String? = "",
                       @Ignore
                       var add: Boolean? = false):RealmObject(), PaperParcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AlarmClockResult> = PaperParcelAlarmClockResult.CREATOR
    }
}
