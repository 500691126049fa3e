/*
 * Groups an Int retroactive_card with a list of CalendarState entries.
 */
package com.weldanex.features.core.result

data class Calendar(var retroactive_card: Int,
                    var data: List<CalendarState>)
