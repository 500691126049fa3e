/*
 * Each property reads a fresh Calendar in the default time zone. Two reads that span midnight,
 * such as currDay and then currMonth, can therefore come from different days.
 */
package com.weldanex.core.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Calendar values of the moment they are read (month 1-12, hour 0-23), and the constellations.
 */
object XDateUtils {
    val ZODIACB = arrayOf("白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "魔羯座", "水瓶座", "双鱼座")

    val currYear: Int get() = Calendar.getInstance()[Calendar.YEAR]
    /**
     * Calendar.MONTH counts from 0, so 1 is added: January reads 1.
     */
    val currMonth: Int get() = Calendar.getInstance()[Calendar.MONTH] + 1
    val currDay: Int get() = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
    val currHour: Int get() = Calendar.getInstance()[Calendar.HOUR_OF_DAY]
    val currMinute: Int get() = Calendar.getInstance()[Calendar.MINUTE]

    /**
     * A new formatter is made on each call, so no instance is shared between threads; Locale.CHINA
     * fixes the month and day names.
     */
    fun format(time: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date(time))
}
