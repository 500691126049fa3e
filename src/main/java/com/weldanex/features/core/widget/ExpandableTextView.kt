/*
 * A TextView that folds its text to a set number of lines, ending with an ellipsis and a clickable
 * expand hint, and shows the full text with a shrink hint when expanded. setText keeps the raw
 * text in mOrigText, and every render goes through newTextByConfig. That method wraps lines itself
 * by measuring characters with the view's paint, and returns a String or a SpannableString
 * carrying a TouchableSpan over the hint. Tapping the hint (through LinkTouchMovementMethod) or
 * the view (through ExpandableClickListener) calls toggle, which flips expandState and renders
 * again. Wrapping needs a width, so a one-shot global layout listener renders once more after the
 * first layout.
 */
package com.weldanex.features.core.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.text.Selection
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.weldanex.R
import com.weldanex.core.extension.log
import java.lang.reflect.Field

/**
 * Description: 展开面板
 */
class ExpandableTextView : AppCompatTextView {

    private var mExpandableClickListener: ExpandableClickListener? = null

    fun getExpandState(): Int {
        return expandState
    }

    /**
     * Holds STATE_SHRINK or STATE_EXPAND; toggle only switches between these two, and for any
     * other value newTextByConfig takes neither branch and renders an empty string.
     */
    private var expandState: Int = 0

    private var mShowToExpandHint: Boolean = SHOW_TO_EXPAND_HINT
    private var mShowToShrinkHint: Boolean = SHOW_TO_SHRINK_HINT
    private var mToggleEnable: Boolean = TOGGLE_ENABLE
    private var mMaxLinesOnShrink: Int = MAX_LINES_ON_SHRINK
    private var mEllipsisHint: String? = null
    /**
     * Width of the ellipsis plus the gap and expand hint, reserved at the end of the last visible
     * line when shrunk; it is measured once, in init.
     */
    private var mEndLength: Float = 0f
    private var mToExpandHint: String? = null
    private var mToExpandHintColor: Int = TO_EXPAND_HINT_COLOR
    private var mToShrinkHintColor: Int = TO_SHRINK_HINT_COLOR
    private var mToExpandHintColorBgPressed: Int = TO_EXPAND_HINT_COLOR_BG_PRESSED
    private var mToShrinkHintColorBgPressed: Int = TO_SHRINK_HINT_COLOR_BG_PRESSED
    private var mToShrinkHint: String? = null
    private var mOnExpandListener: OnExpandListener? = null
    /**
     * Buffer type from the last setText, reused when toggle or the layout listener renders again.
     */
    private var mBufferType: TextView.BufferType =
        TextView.BufferType.NORMAL
    /**
     * Raw text without trailing line breaks; every render starts from this, never from the wrapped
     * text on screen.
     */
    private var mOrigText: CharSequence? = null
    /**
     * One span instance is reused for every render, and LinkTouchMovementMethod sets its pressed
     * flag.
     */
    private var mTouchableSpan: TouchableSpan? = null
    private var mGapToExpandHint: String? = GAP_TO_EXPAND_HINT
    private var mGapToShrinkHint: String? = GAP_TO_SHRINK_HINT


    interface OnExpandListener {
        fun onExpand(view: ExpandableTextView)

        fun onShrink(view: ExpandableTextView)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttr(context, attrs)
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttr(context, attrs)
        init()
    }

    private fun initAttr(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }
        val typedArr = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView)
        if (typedArr != null) {

            // Only attributes actually set in XML are visited, so each absent one keeps its
            // field's default.
            for (i in 0 until typedArr.indexCount) {
                val attr = typedArr.getIndex(i)
                when (attr) {
                    R.styleable.ExpandableTextView_native_ellipsisHint -> {
                        mEllipsisHint = typedArr.getString(attr)
                    }

                    R.styleable.ExpandableTextView_native_toggleEnable -> {
                        mToggleEnable = typedArr.getBoolean(attr, TOGGLE_ENABLE)
                    }

                    R.styleable.ExpandableTextView_native_gapToExpandHint -> {
                        mGapToExpandHint = typedArr.getString(attr)
                    }

                    R.styleable.ExpandableTextView_native_gapToShrinkHint -> {
                        mGapToShrinkHint = typedArr.getString(attr)
                    }

                    R.styleable.ExpandableTextView_native_expandState -> {
                        expandState = typedArr.getInteger(attr, STATE_SHRINK)
                    }

                    R.styleable.ExpandableTextView_native_maxLinesOnShrink -> {
                        mMaxLinesOnShrink = typedArr.getInteger(attr, MAX_LINES_ON_SHRINK)
                    }

                    R.styleable.ExpandableTextView_native_toExpandHint -> {
                        mToExpandHint = typedArr.getString(attr)
                    }

                    R.styleable.ExpandableTextView_native_toExpandHintColor -> {
                        mToExpandHintColor = typedArr.getInteger(attr, TO_EXPAND_HINT_COLOR)
                    }

                    R.styleable.ExpandableTextView_native_toExpandHintColorBgPressed -> {
                        mToExpandHintColorBgPressed = typedArr.getInteger(attr, TO_EXPAND_HINT_COLOR_BG_PRESSED)
                    }

                    R.styleable.ExpandableTextView_native_showToExpandHint -> {
                        mShowToExpandHint = typedArr.getBoolean(attr, SHOW_TO_EXPAND_HINT)
                    }

                    R.styleable.ExpandableTextView_native_toShrinkHint -> {
                        mToShrinkHint = typedArr.getString(attr)
                    }

                    R.styleable.ExpandableTextView_native_toShrinkHintColor -> {
                        mToShrinkHintColor = typedArr.getInteger(attr, TO_SHRINK_HINT_COLOR)
                    }

                    R.styleable.ExpandableTextView_native_toShrinkHintColorBgPressed -> {
                        mToShrinkHintColorBgPressed = typedArr.getInteger(attr, TO_SHRINK_HINT_COLOR_BG_PRESSED)
                    }

                    R.styleable.ExpandableTextView_native_showToShrinkHint -> {
                        mShowToShrinkHint = typedArr.getBoolean(attr, SHOW_TO_SHRINK_HINT)
                    }
                }
            }

            typedArr.recycle()
        }
    }

    /**
     * Runs after initAttr, because it fills empty hint strings with defaults and then measures
     * mEndLength from the final ellipsis, gap and hint.
     */
    private fun init() {
        mTouchableSpan = TouchableSpan()
        // Routes touches on the text through the span-aware movement method, so the hint can show
        // a pressed state and receive clicks.
        movementMethod = LinkTouchMovementMethod()
        if (TextUtils.isEmpty(mEllipsisHint)) {
            mEllipsisHint = ELLIPSIS_HINT
        }
        if (TextUtils.isEmpty(mToExpandHint)) {
            mToExpandHint = resources.getString(R.string.to_expand_hint)
        }
        if (TextUtils.isEmpty(mToShrinkHint)) {
            mToShrinkHint = resources.getString(R.string.to_shrink_hint)
        }
        // 收起时最后一行给省略号和展开提示留出宽度（代码里创建、没有 attrs 时也要量）
        mEndLength = paint.measureText(mEllipsisHint + if (mShowToExpandHint) getContentOfString(mGapToExpandHint) + mToExpandHint else "")

        // With toggling disabled no click listener is set on the view, so only the hint span can
        // toggle.
        if (mToggleEnable) {
            mExpandableClickListener = ExpandableClickListener()
            setOnClickListener(mExpandableClickListener)
        }
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val layoutObserver = viewTreeObserver
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself on its first call, so the text is re-wrapped
                    // once, when a width first exists, and not on later layout passes.
                    layoutObserver.removeOnGlobalLayoutListener(this)
                } else {
                    layoutObserver.removeGlobalOnLayoutListener(this)
                }
                // Renders again now that a width is known, since newTextByConfig returns the text
                // unwrapped while the width is 0.
                setTextInternal(newTextByConfig(), mBufferType)
            }
        })
    }

    /**
     * recyclerView专用
     *
     * @param futureTextViewWidth: 未来展开后的TextView宽度（测量宽度，去除padding，没有排除maxWidth或minWidth等外部影响部分）
     * @param text
     * @param expandState
     */
    fun updateForRecyclerView(text: CharSequence?, futureTextViewWidth: Int, expandState: Int) {
        // Assigned before setText, so the render inside setText uses this row's state rather than
        // the one left over from the previous item.
        this.expandState = expandState
        setText(text)
    }

    fun updateForRecyclerView(text: CharSequence, type: TextView.BufferType, futureTextViewWidth: Int) {
        setText(text, type)
    }

    /**
     * recyclerView专用
     */
    fun updateForRecyclerView(text: CharSequence?, futureTextViewWidth: Int) {
        setText(text)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
    }

    //计算行数，看是多少行，然后根据 expandState 展示对应的状态
    fun newTextByConfig(): CharSequence {
        // 还没布局、没有宽度时不折行（如布局文件里的 text），布局后 onGlobalLayout 再按宽度排
        if (TextUtils.isEmpty(mOrigText) || width == 0) {
            return mOrigText ?: ""
        }
        // Carriage returns are dropped and the text is split into paragraphs at line feeds; each
        // paragraph is measured and wrapped on its own.
        val text = mOrigText?.replace("\r".toRegex(), "")
        val texts = text!!.split("\n")
        log("size:" + texts.size)
        // Usable line width without padding; every line break is decided by comparing measured
        // widths against it.
        val tvWidth = width - paddingLeft - paddingRight
        val textPaint = paint
        val sb = StringBuffer()
        // Offset where the clickable hint begins; it stays -1 when no hint is appended, and the
        // result is then a plain String.
        var hintStart = -1

        if (expandState == STATE_SHRINK) {
            val textLength = texts.size
            var shrinkLineCount = 0
            var textIndex = 0
            while (textIndex < textLength) {
                val totalWidth = textPaint.measureText(texts[textIndex])
                if (totalWidth <= tvWidth) {
                    // A fitting paragraph that lands on the last allowed line is replaced by the
                    // ellipsis and hint rather than shown.
                    if (shrinkLineCount == mMaxLinesOnShrink) {
                        sb.append(mEllipsisHint)
                        hintStart = appendHint(sb, mShowToExpandHint, mGapToExpandHint, mToExpandHint)
                    } else if (shrinkLineCount < mMaxLinesOnShrink) {
                        sb.append(texts[textIndex])
                    }
                } else {
                    // For an overlong paragraph, characters are added one at a time while the
                    // running width stays under the limit; at the first overflow a new line starts
                    // with that character.
                    var tempWidth = 0f
                    for (charIndex in texts[textIndex].indices) {
                        // Once the ellipsis line has overflowed, the rest of the paragraph is
                        // skipped.
                        if (shrinkLineCount >= mMaxLinesOnShrink + 1) {
                            break
                        }
                        val c = texts[textIndex][charIndex]
                        tempWidth += textPaint.measureText(c.toString())

                        var emptySpaceWidth = tvWidth
                        // On the last visible line the room shrinks by mEndLength so the ellipsis
                        // and hint fit: a 300 px line with mEndLength 60 breaks at 240 px.
                        if (shrinkLineCount == mMaxLinesOnShrink) {
                            emptySpaceWidth = (tvWidth - mEndLength).toInt()
                        }
                        if (tempWidth < emptySpaceWidth) {
                            sb.append(c)
                        } else {
                            shrinkLineCount++
                            if (shrinkLineCount < mMaxLinesOnShrink + 1) {
                                tempWidth = textPaint.measureText(c.toString())
                                sb.append("\n")
                                sb.append(c)
                            } else {
                                // The last visible line is full, so the text is cut here and ends
                                // with the ellipsis and hint.
                                sb.append(mEllipsisHint)
                                hintStart = appendHint(sb, mShowToExpandHint, mGapToExpandHint, mToExpandHint)
                                tempWidth = 0f
                            }
                        }
                    }
                }

                // Each paragraph boundary also counts as a line, except after the last paragraph
                // or once the ellipsis line has been passed.
                if (textIndex < texts.size - 1 && shrinkLineCount < mMaxLinesOnShrink + 1) {
                    sb.toString().let {
                        log(it)
                        shrinkLineCount++
                        sb.append("\n")
                    }
                }
                textIndex++
            }

        } else if (expandState == STATE_EXPAND) {

            // In expand mode every paragraph is kept and wrapped to tvWidth by inserting line
            // feeds.
            var textLength = texts.size
            for (i in texts.indices) {
                val textString = texts[i]
                val totalWidth = textPaint.measureText(textString)

                if (totalWidth <= tvWidth) {
                    sb.append(textString)
                } else {
                    var tempWidth = 0f
                    var x = 0
                    while (x != textString.length) {
                        val c = textString[x]
                        val charWidth = textPaint.measureText(c.toString())
                        tempWidth += charWidth
                        // 单个字符宽于整行时仍放入本行，避免反复换行
                        if (tempWidth <= tvWidth || tempWidth == charWidth) {
                            sb.append(c)
                        } else {
                            sb.append("\n")
                            // Stepping x back makes the overflowing character be processed again,
                            // this time as the first character on the new line.
                            x--
                            tempWidth = 0f
                        }
                        x++
                    }

                }

                // Puts back between paragraphs the line feed that split removed.
                if (i != textLength - 1) {
                    sb.append("\n")
                }
            }
            // 收起提示只在全文多于收起时的行数时显示
            if (sb.count { it == '\n' } >= mMaxLinesOnShrink) {
                hintStart = appendHint(sb, mShowToShrinkHint, mGapToShrinkHint, mToShrinkHint)
            }
        }
        if (hintStart < 0) {
            return sb.toString()
        }
        // 提示文字可点击，颜色由 TouchableSpan 按展开状态设置
        val hint = if (expandState == STATE_SHRINK) mToExpandHint else mToShrinkHint
        return SpannableString(sb).apply {
            // The span covers only the hint text, not the gap or the ellipsis, so only the hint is
            // tinted and tappable.
            setSpan(mTouchableSpan, hintStart, hintStart + getLengthOfString(hint), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
    }

    /**
     * 在 sb 后加上间隔和提示文字，返回提示文字的起点；show 为 false 时不加，返回 -1
     */
    private fun appendHint(sb: StringBuffer, show: Boolean, gap: String?, hint: String?): Int {
        if (!show) {
            return -1
        }
        // The gap is appended before start is taken, so it stays outside the span range returned
        // to the caller.
        sb.append(getContentOfString(gap))
        val start = sb.length
        sb.append(getContentOfString(hint))
        return start
    }

    private fun removeEndLineBreak(text: CharSequence): CharSequence {
        var cs = text
        // Strips every trailing line feed, so "abc\n\n" becomes "abc"; line feeds inside the text
        // are kept.
        while (cs.endsWith(LINE_BREAK)) {
            cs = cs.subSequence(0, cs.length - 1)
        }
        return cs
    }

    /**
     * 兼容性更好的点击事件回去方法
     */
    fun getOnClickListener(v: View): OnClickListener? {
        // Reads the click listener through reflection on private View fields: one path looks
        // inside the ListenerInfo object, the other reads the field on View directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return getOnClickListenerV14(v)
        } else {
            return getOnClickListenerV(v)
        }
    }

    /**
     * 通过反射读取 View 的 mOnClickListener
     */
    private fun getOnClickListenerV(v: View): OnClickListener? {
        var retrievedListener: OnClickListener? = null
        val field: Field
        try {
            val cls = Class.forName(CLASS_NAME_VIEW)
            field = cls.getDeclaredField("mOnClickListener")
            field.isAccessible = true
            retrievedListener = field.get(v) as OnClickListener
        } catch (ex: Exception) {
            // Any reflection failure is caught and printed, and null is returned.
            ex.printStackTrace()
        }
        return retrievedListener
    }

    /**
     * 14以上，通过反射从 mListenerInfo 中读取 mOnClickListener
     */
    private fun getOnClickListenerV14(v: View): OnClickListener? {
        var retrievedListener: OnClickListener? = null
        val field: Field
        try {
            val cls = Class.forName(CLASS_NAME_VIEW)
            field = cls.getDeclaredField("mListenerInfo")
            field.isAccessible = true

            val listenerInfo = field.get(v)

            val clsListenerInfo = Class.forName(CLASS_NAME_LISTENER_INFO)
            val mOnClickListener = clsListenerInfo.getDeclaredField("mOnClickListener")

            // With no ListenerInfo object on the view, or on any reflection failure, null is
            // returned.
            if (listenerInfo != null) {
                mOnClickListener.isAccessible = true
                retrievedListener = mOnClickListener.get(listenerInfo) as OnClickListener
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return retrievedListener
    }

    fun setExpandListener(listener: OnExpandListener?) {
        mOnExpandListener = listener
    }

    /**
     * Flips the state and notifies the listener before re-rendering, so the listener sees the new
     * state through getExpandState while the old text is still displayed.
     */
    private fun toggle() {
        if (expandState == STATE_SHRINK) {
            expandState = STATE_EXPAND
            mOnExpandListener?.onExpand(this@ExpandableTextView)
        } else if (expandState == STATE_EXPAND) {
            expandState = STATE_SHRINK
            mOnExpandListener?.onShrink(this@ExpandableTextView)
        }
        setTextInternal(newTextByConfig(), mBufferType)
    }

    /**
     * Every external text change ends here: null becomes empty, the raw text is kept for later
     * re-wrapping, and it is rendered for the current state.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType) {
        mOrigText = text ?: ""
        mOrigText = removeEndLineBreak(mOrigText!!)
        mBufferType = type
        setTextInternal(newTextByConfig(), type)
    }

    private fun setTextInternal(text: CharSequence, type: TextView.BufferType) {
        // Calls the superclass directly, so the wrapped result is not stored as mOrigText and
        // wrapped a second time.
        super.setText(text, type)
    }

    private fun getLengthOfString(str: String?): Int {
        return str?.length ?: 0
    }

    private fun getContentOfString(str: String?): String {
        return str ?: ""
    }


    private inner class ExpandableClickListener : OnClickListener {

        override fun onClick(v: View) {
            toggle()
        }
    }

    private inner class TouchableSpan : ClickableSpan() {

        private var mIsPressed: Boolean = false

        fun setPressed(isSelected: Boolean) {
            mIsPressed = isSelected
        }

        override fun onClick(widget: View) {
            // Toggles only when the view has no click listener, or when its listener is not an
            // ExpandableClickListener; when that listener is installed, toggling is left to it.
            if (!hasOnClickListeners() || getOnClickListener(this@ExpandableTextView) !is ExpandableClickListener) {
                //整个TextView设置了点击事件，不再执行内部spannable的，而是执行整个的
                toggle()
            }
        }

        /**
         * Runs whenever the span is drawn, so its colors follow the current expandState. The
         * background is transparent unless the span is pressed, and no underline is drawn.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            if (expandState == STATE_SHRINK) {
                ds.color = mToExpandHintColor
                ds.bgColor = if (mIsPressed) mToExpandHintColorBgPressed else Color.TRANSPARENT
            } else if (expandState == STATE_EXPAND) {
                ds.color = mToShrinkHintColor
                ds.bgColor = if (mIsPressed) mToShrinkHintColorBgPressed else Color.TRANSPARENT
            }
            ds.isUnderlineText = false
        }
    }

    /**
     * Tracks which hint span is under the finger so it can be drawn as pressed, and passes the
     * click on only if the finger is released still on that span.
     */
    inner class LinkTouchMovementMethod : LinkMovementMethod() {

        private var mPressedSpan: TouchableSpan? = null

        override fun onTouchEvent(textView: TextView, spannable: Spannable, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mPressedSpan = getPressedSpan(textView, spannable, event)
                    if (mPressedSpan != null) {
                        mPressedSpan!!.setPressed(true)
                        Selection.setSelection(
                            spannable, spannable.getSpanStart(mPressedSpan),
                            spannable.getSpanEnd(mPressedSpan)
                        )
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    val touchedSpan = getPressedSpan(textView, spannable, event)
                    // Moving off the pressed span cancels the press, so a later release does not
                    // click.
                    if (mPressedSpan != null && touchedSpan != mPressedSpan) {
                        mPressedSpan!!.setPressed(false)
                        mPressedSpan = null
                        Selection.removeSelection(spannable)
                    }
                }
                else -> {
                    if (mPressedSpan != null) {
                        mPressedSpan!!.setPressed(false)
                        // LinkMovementMethod's handling runs only while a span is still pressed,
                        // and on ACTION_UP it calls that span's onClick.
                        super.onTouchEvent(textView, spannable, event)
                    }
                    mPressedSpan = null
                    Selection.removeSelection(spannable)
                }
            }
            // Always consumes the event, even when no span was touched.
            return true
        }

        private fun getPressedSpan(textView: TextView, spannable: Spannable, event: MotionEvent): TouchableSpan? {
            // Touch coordinates are converted to layout coordinates by removing padding and adding
            // scroll, then mapped to a line and a character offset; the first TouchableSpan at
            // that offset, if there is one, is returned.
            var x = event.x.toInt()
            var y = event.y.toInt()

            x -= textView.totalPaddingLeft
            y -= textView.totalPaddingTop

            x += textView.scrollX
            y += textView.scrollY

            val layout = textView.layout
            val line = layout.getLineForVertical(y)
            val off = layout.getOffsetForHorizontal(line, x.toFloat())

            val touchedSpans = spannable.getSpans(off, off, TouchableSpan::class.java)
            var touchedSpan: TouchableSpan? = null
            if (touchedSpans.isNotEmpty()) {
                touchedSpan = touchedSpans[0]
            }
            return touchedSpan

        }
    }

    companion object {

        private const val GAP_TO_EXPAND_HINT = " "
        private const val GAP_TO_SHRINK_HINT = ""
        /**
         * Public values of expandState, as returned by getExpandState and passed to
         * updateForRecyclerView.
         */
        const val STATE_SHRINK = 0
        const val STATE_EXPAND = 1
        /**
         * Default number of text lines kept when shrunk, before the ellipsis line.
         */
        private const val MAX_LINES_ON_SHRINK = 2
        private const val LINE_BREAK = "\n"
        private const val TOGGLE_ENABLE = true
        private const val ELLIPSIS_HINT = "..."
        private const val SHOW_TO_EXPAND_HINT = true
        private const val SHOW_TO_SHRINK_HINT = true
        // color values below all with 0xAARRGGBB format
        /** a fully opaque blue */
        private const val TO_EXPAND_HINT_COLOR = -0xcb6725
        private const val TO_SHRINK_HINT_COLOR = -0x18b3c4
        private const val TO_EXPAND_HINT_COLOR_BG_PRESSED = 0x55999999
        private const val TO_SHRINK_HINT_COLOR_BG_PRESSED = 0x55999999

        /**
         * Class names looked up by reflection in the two listener readers.
         */
        private const val CLASS_NAME_VIEW = "android.view.View"
        private const val CLASS_NAME_LISTENER_INFO = "android.view.View\$ListenerInfo"
    }

}
