/*
 * Shows and dismisses one progress dialog in response to Handler messages, so callers send
 * SHOW_PROGRESS_DIALOG or DISMISS_PROGRESS_DIALOG instead of touching the dialog directly. The
 * dialog is created lazily and dropped on dismiss, so a show after a dismiss builds a fresh one.
 */
package com.weldanex.core.util.okhttp

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Message

class ProgressDialogHandler(private val context: Context, private val mProgressCancelListener: ProgressCancelListener, private val cancelable: Boolean) : Handler() {
    companion object {
        var SHOW_PROGRESS_DIALOG = 1
            private set
        var DISMISS_PROGRESS_DIALOG = 2
            private set
    }

    private var pd: ProgressDialog?= null

    private fun initProgressDialog() {
        // A show message while a dialog exists does nothing, so repeated shows never stack
        // dialogs.
        if (pd == null) {
            pd = ProgressDialog(context)
            pd!!.setCancelable(cancelable)

            if (cancelable) {
                pd!!.setOnCancelListener { mProgressCancelListener.onCancelProgress() }
            }

            if (!pd!!.isShowing) {
                pd!!.show()
            }
        }
    }

    private fun dismissProgressDialog() {
        if (pd != null) {
            pd!!.dismiss()
            pd = null
        }
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            SHOW_PROGRESS_DIALOG -> initProgressDialog()

            DISMISS_PROGRESS_DIALOG -> dismissProgressDialog()
        }
    }
}
