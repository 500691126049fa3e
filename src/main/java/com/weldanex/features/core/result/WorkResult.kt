package com.weldanex.features.core.result

/**
 * All fields are mutable; isOpen starts true, isSelect false, isFirst zero.
 */
data class WorkResult(
    var id: Int,
    var uid: Int,
    var is_dianxin: Int,
    var type: Int,
    var content: String = "",
    var location: String = "你在哪里？",
    var isOpen: Boolean = true,
    var isSelect: Boolean = false,

    var isFirst: Int = 0
)
