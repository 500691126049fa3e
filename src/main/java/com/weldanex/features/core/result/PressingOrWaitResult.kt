/*
 * Pairs a date as a Long and a days string with the Daily entries under them.
 */
package com.weldanex.features.core.result

data class PressingOrWaitResult(
    val date: Long,
    val days: String,
    val dailys: List<Daily>
)
