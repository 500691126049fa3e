package com.weldanex.features.core.result

/**
 * One weekday of the weekly routine: its label and its entries by period. haveContent and
 * isSelect are kept by the weekday strip.
 */
data class DailyResult(
    val days: String,
    var dailys: MutableList<Dailys>? = null,
    var haveContent: Boolean = false,
    var isSelect: Boolean = false
)
