package com.weldanex.core.util.realm.paperparcel

import android.os.Parcel
import io.realm.RealmList
import paperparcel.TypeAdapter

/**
 * Parcels a RealmList as its size followed by each item through [itemAdapter]; reading gives an
 * unmanaged RealmList.
 */
class RealmListTypeAdapter<T>(private val itemAdapter: TypeAdapter<T>) : TypeAdapter<RealmList<T>> {

    override fun readFromParcel(source: Parcel): RealmList<T> {
        val size = source.readInt()
        val list = RealmList<T>()
        for (i in 0 until size) {
            list.add(itemAdapter.readFromParcel(source))
        }
        return list
    }

    override fun writeToParcel(value: RealmList<T>, dest: Parcel, flags: Int) {
        dest.writeInt(value.size)
        for (item in value) {
            itemAdapter.writeToParcel(item, dest, flags)
        }
    }
}
