/*
 * Response envelope pairing a status code and message with a typed payload, extends, which has no
 * default.
 */
package com.weldanex.features.core.net

data class BaseResult<T>(
        var code: Int = 0,
        var msg: String = "",
        var extends: T
)
