/*
 * Wraps a single mutable Int state as one Calendar data entry.
 */
package com.weldanex.features.core.result

data class CalendarState(var state: Int)
