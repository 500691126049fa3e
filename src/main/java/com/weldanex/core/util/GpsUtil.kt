package com.weldanex.core.util

import android.content.Context
import android.location.LocationManager

object GpsUtil {
    /**
     * True when GPS or network location is switched on.
     */
    fun isOPen(context: Context): Boolean {
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
    }
}
