package com.weldanex.features.core.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.weldanex.R
import com.weldanex.core.functional.VoidConsumer

/**
 * "Done" notice after a save. It can only be closed with its button, which dismisses it and then
 * calls the finish listener.
 */
class RecordSuccessDialog : DialogFragment() {

    private var fListener: VoidConsumer? = null
    /**
     * Applied in onViewCreated, so setMessage must be called before the dialog is shown.
     */
    private var mMessage = "记录成功"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_record_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvSuccessMessage).text = mMessage
        view.findViewById<TextView>(R.id.tvSuccessFinish).setOnClickListener {
            this.dismiss()
            fListener?.accept()
        }
    }

    fun setOnFinishKClickListener(listener: VoidConsumer) {
        this.fListener = listener
    }

    fun setMessage(msg: String) {
        this.mMessage = msg
    }
}
