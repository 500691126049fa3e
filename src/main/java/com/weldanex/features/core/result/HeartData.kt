/*
 * Groups a title and a time string with a list of HeartItem entries.
 */
package com.weldanex.features.core.result

data class HeartData(val title: String, val time: String, val list: List<HeartItem>)
