package com.weldanex.core.functional

/**
 * A callback with one argument.
 */
fun interface Consumer<T> {
    fun accept(t: T)
}
