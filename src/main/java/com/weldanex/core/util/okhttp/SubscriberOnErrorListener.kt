/*
 * Callback that ProgressSubscriber calls with any error other than InterfaceException.
 */
package com.weldanex.core.util.okhttp

interface SubscriberOnErrorListener {
    fun onError(error: Throwable)
}
