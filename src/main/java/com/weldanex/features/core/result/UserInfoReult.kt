/*
 * Immutable user profile record: its three counts are strings defaulting to "0", while points,
 * level and star have no defaults and must be supplied.
 */
package com.weldanex.features.core.result

data class UserInfoReult(
    val head_img: String,
    val id: Int,
    val nickname: String,
    val phone: String,
    val focus_count: String = "0",
    val befocus_count: String = "0",
    val circle_count: String = "0",
    val constellation: String = "",
    val sex: String = "",

    val heart_point: Int,
    val beauty_point: Int,
    val level: Int,
    val star: Int
)
