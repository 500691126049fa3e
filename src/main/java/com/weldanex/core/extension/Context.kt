/*
 * Reads the active network's info from the connectivity service, or null when there is none.
 */
package com.weldanex.core.extension

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

@Suppress("DEPRECATION")
fun Context.getNetworkInfo(): NetworkInfo? =
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)?.activeNetworkInfo
