/*
 * Shows a dialog that touch and the back key cannot cancel in the usual way, with one finish label
 * whose text comes from mMessage. Both the back key and a tap on the label call the listener set
 * through setOnBacKClickListener. setMessage must run before the view is created, because
 * onViewCreated copies mMessage into the label only once. The listener may be set at any time
 * before an event, since the lambdas read bListener when they fire.
 */
package com.weldanex.features.core.widget.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.weldanex.R
import com.weldanex.core.functional.VoidConsumer

class AddCircleDialog : DialogFragment() {

    private var bListener: VoidConsumer? = null

    private var mMessage = "返回首页"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_update, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            // Back returns true after dismissing and notifying, so the default back handling never
            // runs; other keys return false and keep their normal handling.
            setOnKeyListener { _, keyCode, _ ->
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    this@AddCircleDialog.dismiss()
                    this@AddCircleDialog.bListener?.accept()
                    true
                } else {
                    false
                }

            }
        }
        view.findViewById<TextView>(R.id.tvFinish).text = mMessage
        // Unlike the back key, a tap only notifies the listener and leaves the dialog open;
        // closing it is up to the listener.
        view.findViewById<TextView>(R.id.tvFinish).setOnClickListener {
            this@AddCircleDialog.bListener?.accept()
        }
    }

    fun setOnBacKClickListener(listener: VoidConsumer) {
        this.bListener = listener
    }

    fun setMessage(msg: String) {
        this.mMessage = msg
    }
}
