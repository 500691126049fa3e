/*
 * Sport record with id, sport name, Long time and user id, each defaulting to zero or empty.
 */
package com.weldanex.features.core.result

data class SportResult(
    var id: Int = 0,
    var sport: String = "",
    var sport_time: Long = 0L,
    var uid: Int = 0
)
