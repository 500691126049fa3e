/*
 * Wrappers over EasyPermissions that spread the permission array into its varargs.
 */
package com.weldanex.core.util

import android.app.Activity
import pub.devrel.easypermissions.EasyPermissions

object PermissionsUtils {
    /**
     * True only when every permission in perms is already granted.
     */
    fun checkPermission(activity: Activity, perms: Array<String>): Boolean = EasyPermissions.hasPermissions(activity, *perms)

    /**
     * The answer arrives in the activity's onRequestPermissionsResult with [requestCode].
     */
    fun requestPermissions(activity: Activity, rationale: String, requestCode: Int, perms: Array<String>) {
        // EasyPermissions shows the rationale only when the system says one is due.
        EasyPermissions.requestPermissions(activity, rationale, requestCode, *perms)
    }
}
