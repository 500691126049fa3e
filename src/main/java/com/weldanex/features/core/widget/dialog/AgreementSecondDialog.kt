/*
 * Shows a follow-up agreement layout that neither touch outside nor the back key can cancel. The
 * agree label simply closes the dialog. The exit label only notifies mClickListener and leaves
 * closing to that listener.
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

class AgreementSecondDialog : DialogFragment() {

    private var mClickListener: VoidConsumer? = null
    private var mAgreeListener: VoidConsumer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The dialog already exists by onCreateView in a DialogFragment, so it can be made
        // non-cancelable here.
        dialog?.apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            // Consume the back key so the dialog stays open
            setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
        return inflater.inflate(R.layout.dialog_agreement_second_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No callback fires on agree, so the caller sees only that the dialog was dismissed.
        view.findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            dismiss()
        }
        view.findViewById<TextView>(R.id.tvExit).setOnClickListener {
            this.mClickListener?.accept()
        }
    }

    fun setOnCLickListener(listener: VoidConsumer) {
        this.mClickListener = listener;
    }

    fun setAgreeListener(listener: VoidConsumer) {
        this.mAgreeListener = listener;
    }
}
