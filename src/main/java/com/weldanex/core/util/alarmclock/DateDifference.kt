/*
 * Plain holder of a time span split into day, hour, minute, second and millisecond fields, all
 * defaulting to zero.
 */
package com.weldanex.core.util.alarmclock

class DateDifference {
    /**
     * 时间差天
     */
    var day: Long = 0
    /**
     * 时间差时
     */
    var hour: Long = 0
    /**
     * 时间差分
     */
    var minute: Long = 0
    /**
     * 时间差秒
     */
    var second: Long = 0
    /**
     * 时间差毫秒
     */
    var millisecond: Long = 0
}
