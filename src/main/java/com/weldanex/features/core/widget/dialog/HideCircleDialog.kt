/*
 * Shows a description whose opening quoted name is colored, with enter and cancel labels that only
 * pass taps on to eListener and cListener. Neither label dismisses the dialog, so each listener
 * must close it when needed. A label whose listener was never set does nothing when tapped.
 */
package com.weldanex.features.core.widget.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.weldanex.R
import com.weldanex.core.functional.VoidConsumer

class HideCircleDialog : DialogFragment() {

    private var eListener: VoidConsumer? = null
    private var cListener: VoidConsumer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_hide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvDesc).apply {
            val string = SpannableString("“一心”鼓励你分享最好的自己，给关注你的朋友带去一份美好！")
            // Range 0..4 covers the quoted name with both quote marks; INCLUSIVE_EXCLUSIVE would
            // extend the color to text inserted at the start but not at the end.
            string.setSpan(ForegroundColorSpan(Color.parseColor("#99d5d0")), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            text = string
        }
        view.findViewById<TextView>(R.id.tvEnter).setOnClickListener {
            this@HideCircleDialog.eListener?.accept()
        }
        view.findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            this@HideCircleDialog.cListener?.accept()
        }
    }

    fun setOnEnterClickListener(listener: VoidConsumer) {
        this.eListener = listener
    }

    fun setOnCancelClickListener(listener: VoidConsumer) {
        this.cListener = listener
    }
}
