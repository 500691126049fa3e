/*
 * Callback invoked when the user cancels a cancelable progress dialog.
 */
package com.weldanex.core.util.okhttp

interface ProgressCancelListener {
    fun onCancelProgress()
}
