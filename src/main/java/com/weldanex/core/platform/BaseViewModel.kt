/*
 * handleFailure sets the LiveData value directly, so subclasses must call it on the main thread.
 */
package com.weldanex.core.platform

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.weldanex.core.exception.Failure

/**
 * Base ViewModel; failures are published through [failure].
 */
abstract class BaseViewModel : ViewModel() {

    var failure: MutableLiveData<Failure> = MutableLiveData()

    protected fun handleFailure(failure: Failure) {
        this.failure.value = failure
    }
}
