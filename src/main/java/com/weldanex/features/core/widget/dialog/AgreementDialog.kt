/*
 * Shows the agreement text and turns the two bracketed titles in its paragraph into colored,
 * non-underlined links that open NewsActivity with a "url" extra. Agreeing stores the "agreement"
 * flag through PreferencesUtils, notifies mAgreeListener and then closes the dialog. Disagreeing
 * only notifies mClickListener and leaves the dialog up. Neither touch nor back can cancel it, so
 * the two labels are its only exits.
 */
package com.weldanex.features.core.widget.dialog

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.weldanex.R
import com.weldanex.core.functional.VoidConsumer
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.features.other.NewsActivity

class AgreementDialog : DialogFragment() {

    private var mClickListener: VoidConsumer? = null
    private var mAgreeListener: VoidConsumer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // In a DialogFragment the dialog already exists when onCreateView runs, so these flags can
        // be set here.
        dialog?.apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            // Consume the back key so the dialog stays open
            setOnKeyListener { _, keyCode, _ ->
                keyCode == KeyEvent.KEYCODE_BACK
            }
        }
        return inflater.inflate(R.layout.dialog_agreement_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ssb = SpannableStringBuilder()
        // In this string index 6 starts the first bracketed title, 12 starts the second and 18
        // ends it. The ranges 6..12 and 12..18 each cover one title with its brackets, so any
        // change to the text means recomputing these offsets.
        ssb.append("3.你可阅读《用户协议》《隐私条款》了解详细信息，如你「同意」，可点击同意开始接受我们的服务。")
        ssb.setSpan(object : NoLineClickSpan() {
            override fun onClick(widget: View) {
                // context is null once the fragment is detached, and then the tap does nothing.
                context?.startActivity(Intent(context, NewsActivity::class.java).putExtra("url", "protocol"))
            }
        }, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        ssb.setSpan(object : NoLineClickSpan() {
            override fun onClick(widget: View) {
                context?.startActivity(Intent(context, NewsActivity::class.java).putExtra("url", "agreement"))
            }
        }, 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Uses the same ranges as the click spans, so both titles get the fixed color.
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#6DADA7")), 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.setSpan(ForegroundColorSpan(Color.parseColor("#6DADA7")), 12, 18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.findViewById<TextView>(R.id.tv5).text = ssb
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans; the
        // transparent highlight hides the pressed-link background.
        view.findViewById<TextView>(R.id.tv5).movementMethod = LinkMovementMethod.getInstance()
        view.findViewById<TextView>(R.id.tv5).highlightColor = Color.TRANSPARENT
        view.findViewById<TextView>(R.id.tvAgree).setOnClickListener {
            // The flag is saved before the callback, so a listener that checks it already sees
            // true.
            PreferencesUtils.put("agreement", true)
            this.mAgreeListener?.accept()
            this.dismiss()
        }
        view.findViewById<TextView>(R.id.tvDisAgree).setOnClickListener {
            // The dialog stays open, and the listener decides what disagreeing does.
            this.mClickListener?.accept()
        }
    }

    fun setOnCLickListener(listener: VoidConsumer) {
        this.mClickListener = listener;
    }

    fun setAgreeListener(listener: VoidConsumer) {
        this.mAgreeListener = listener;
    }

    /**
     * Keeps ClickableSpan's link drawing but turns off the underline that super has just set; each
     * anonymous subclass supplies its own onClick.
     */
    abstract inner class NoLineClickSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }
}
