package com.weldanex.core.functional

/**
 * A callback without arguments.
 */
fun interface VoidConsumer {
    fun accept()
}
