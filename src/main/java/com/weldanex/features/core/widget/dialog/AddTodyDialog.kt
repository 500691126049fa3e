/*
 * Asks for confirmation with enter and cancel labels. Both labels close the dialog, but only enter
 * then calls the listener set through setOnFinishKClickListener. The listener is read when the
 * click fires, so it may be set after the dialog is shown.
 */
package com.weldanex.features.core.widget.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.weldanex.R
import com.weldanex.core.functional.VoidConsumer

class AddTodyDialog : DialogFragment() {

    private var eListener: VoidConsumer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_record_cancel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvEnter).setOnClickListener {
            // Dismiss comes before the callback, so the listener runs while the dialog is already
            // closing.
            this.dismiss()
            this@AddTodyDialog.eListener?.accept()
        }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            this.dismiss()
        }
    }

    fun setOnFinishKClickListener(listener: VoidConsumer) {
        this.eListener = listener
    }
}
