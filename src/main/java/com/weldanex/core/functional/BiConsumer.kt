package com.weldanex.core.functional

/**
 * A callback with two arguments.
 */
fun interface BiConsumer<T, U> {
    fun accept(t: T, u: U)
}
