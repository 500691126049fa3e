/*
 * Groups three lists of TodayDaily entries: emergency, graffiti and today's daily entries.
 */
package com.weldanex.features.core.result

data class PlanTodayResult(
    val emergency_list: List<TodayDaily>,
    val graffiti_list: List<TodayDaily>,
    val today_daily_list: List<TodayDaily>
)
