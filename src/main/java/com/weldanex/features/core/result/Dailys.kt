package com.weldanex.features.core.result

/**
 * The entries of one period of a weekday.
 */
data class Dailys(
    val daily: MutableList<Daily>,
    val period: Int
)
