/*
 * Callback with a single no-argument success notification.
 */
package com.weldanex.core.util.okhttp

interface SubscriberOnSuccessListener {
    fun onSuccess()
}
