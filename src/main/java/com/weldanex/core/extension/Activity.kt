/*
 * Extension helpers for activities: ViewModel lookup, permission checks and requests through
 * PermissionsUtils, starting LocationActivity for a result, and reflective Parcel helpers.
 */
package com.weldanex.core.extension

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.weldanex.core.util.Constant
import com.weldanex.core.util.PermissionsUtils
import com.weldanex.features.other.LocationActivity

/**
 * This fetches or creates the ViewModel in this activity's store, and body runs on each call, even
 * when an existing instance is returned.
 */
inline fun <reified T : ViewModel> AppCompatActivity.viewModel(factory: ViewModelProvider.Factory, body: T.() -> Unit): T {
    val vm = ViewModelProvider(this.viewModelStore, factory)[T::class.java]
    vm.body()
    return vm
}

//检查权限
fun Activity.checkPermissions(perms: Array<String>) = PermissionsUtils.checkPermission(this, perms)

fun Activity.requestPermission(perms: Array<String>, rationale: String, requestCode: Int) {
    PermissionsUtils.requestPermissions(this,rationale,requestCode,perms)
}

/**
 * Without JvmName, this function and the extension would both compile to
 * checkPermissions(Activity, String[]) and clash; the same holds for the two wrappers below.
 */
@JvmName("checkPermissionsOf")
fun checkPermissions(activity: Activity, perms: Array<String>) = activity.checkPermissions(perms)

@JvmName("requestPermissionOf")
fun requestPermission(activity: Activity, perms: Array<String>, rationale: String, requestCode: Int) = activity.requestPermission(perms, rationale, requestCode)

@JvmName("getLocationOf")
fun getLocation(activity: Activity) = activity.getLocation()

fun Activity.getLocation() {
    // The result arrives in onActivityResult with Constant.REQ_LOCATION_CODE.
    startActivityForResult(Intent(this, LocationActivity::class.java), Constant.REQ_LOCATION_CODE)
}

inline fun <reified T> Parcel.readMutableList(): MutableList<T> {
    @Suppress("UNCHECKED_CAST")
    return readArrayList(T::class.java.classLoader) as MutableList<T>
}

inline fun <reified T : Parcelable> parcelableCreatorOf() = object : Parcelable.Creator<T> {
    // T must declare a constructor that takes a single Parcel, or reflection throws here.
    override fun createFromParcel(source: Parcel): T = T::class.java.getDeclaredConstructor(Parcel::class.java).newInstance(source)
    override fun newArray(size: Int): Array<T?> = arrayOfNulls<T>(size)
}
