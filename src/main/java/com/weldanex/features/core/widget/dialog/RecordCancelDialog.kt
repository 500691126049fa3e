/*
 * Asks for confirmation and shows mMessage in tv1. Enter closes the dialog and then notifies
 * eListener, while cancel only closes it. Its window background is cleared to transparent before
 * the layout inflates.
 */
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

class RecordCancelDialog : DialogFragment() {

    private var eListener: VoidConsumer? = null
    /**
     * setMessage replaces this default only if it runs before onViewCreated, which copies the
     * value into tv1 once.
     */
    private var mMessage = "取消将不保存已填写内容，是否退出？"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The !! calls throw if the fragment is not shown as a dialog; otherwise the transparent
        // background lets the layout's own shape show.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_record_cancel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvEnter).setOnClickListener {
            // Dismiss first and callback second, so the listener runs with the dialog already
            // closing.
            this.dismiss()
            this@RecordCancelDialog.eListener?.accept()
        }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            this.dismiss()
        }
        view.findViewById<TextView>(R.id.tv1).text = mMessage
    }

    fun setOnFinishKClickListener(listener: VoidConsumer) {
        this.eListener = listener
    }

    fun setMessage(msg: String) {
        this.mMessage = msg
    }
}
