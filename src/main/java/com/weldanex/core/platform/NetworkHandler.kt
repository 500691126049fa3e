/*
 * Reports connectivity as a nullable Boolean that is null, not false, when getNetworkInfo()
 * returns null.
 */
package com.weldanex.core.platform

import android.content.Context
import com.weldanex.core.extension.getNetworkInfo
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NetworkHandler @Inject constructor(private val context: Context) {
    val isConnected get() = context.getNetworkInfo()?.isConnected
}
