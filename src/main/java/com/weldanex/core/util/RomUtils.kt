/*
 * Tells vendor ROMs apart by Build manufacturer or brand, ignoring case.
 */
package com.weldanex.core.util

import android.os.Build

object RomUtils {
    fun isHuawei(): Boolean = Build.MANUFACTURER.equals("HUAWEI", true) || Build.BRAND.equals("HONOR", true)

    fun isXiaomi(): Boolean = Build.MANUFACTURER.equals("Xiaomi", true)
}
