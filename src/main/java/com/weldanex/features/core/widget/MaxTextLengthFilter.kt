package com.weldanex.features.core.widget

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps the text at most max characters long: input beyond the limit is cut off, so pasting a
 * longer text keeps only the part that still fits.
 */
class MaxTextLengthFilter(private val max: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Room left once the replaced range of dest is taken out.
        val keep = max - (dest.length - (dend - dstart))
        return when {
            keep <= 0 -> ""
            keep >= end - start -> null
            else -> source.subSequence(start, start + keep)
        }
    }
}
