/*
 * Callback that receives request results, or null after an InterfaceException.
 */
package com.weldanex.core.util.okhttp

interface SubscriberOnNextListener<T> {
    fun onNext(t: T)

}
