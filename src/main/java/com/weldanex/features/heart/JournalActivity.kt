/*
 * Lets the user write a journal entry of one of several kinds, chosen by the type intent extra,
 * with text of at most 120 characters, images, an optional location and a public or private
 * setting. onJournalViewCreate sets the title, calls the addView hook for subclasses, wires up the
 * image grid and registers the bottom-bar click handlers. Image and location picks come back
 * through onActivityResult and land in the adapter or the location label. mOpen is shared by the
 * visibility toggle and the hide dialog. The mark button sends content, visibility, location,
 * summary, sport data and the adapter's images to addCircle, and on success records the kind as
 * done in preferences.
 */
package com.weldanex.features.heart

import android.content.Intent
import android.graphics.Color
import android.text.InputFilter
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.view.CropImageView
import com.weldanex.R
import com.weldanex.core.extension.getLocation
import com.weldanex.core.extension.spaceItemDecoration
import com.weldanex.core.util.Constant
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.core.util.ScreenUtils
import com.weldanex.features.core.widget.MaxTextLengthFilter
import com.weldanex.features.core.widget.dialog.HideCircleDialog
import com.weldanex.features.heart.adapter.SelectImageAdapter

import kotlinx.android.synthetic.main.activity_journal.*
import kotlinx.android.synthetic.main.activity_journal.view.*

import java.text.SimpleDateFormat

/**
 * Open so subclasses can add views through addView and override mFormat, sport and sport_time,
 * which feed the exercise summary built on submit.
 */
open class JournalActivity : HeartBaseActivity(), View.OnClickListener {
    override var backgroundBg: Int = R.mipmap.ic_heart_get_up
    private var hideDialog: HideCircleDialog? = null
    /**
     * Set from the intent in initTItle, then sent as index_key and used as the preferences key
     * once a submit succeeds.
     */
    private var type: Int = 0
    /**
     * True means public; it starts true, so an entry stays public unless the user confirms the
     * hide dialog.
     */
    private var mOpen = true
    /**
     * Formats sport_time, which holds milliseconds, into the exercise summary text.
     */
    open var mFormat: SimpleDateFormat = SimpleDateFormat("H小时m分钟")
    open var sport: String? = ""
    open var sport_time: Long = 0
    /**
     * Preset for each kind in initTItle, and replaced with an exercise line at submit when
     * sport_time is non-zero.
     */
    private var mSummary = ""
    private val selectImageAdapter = SelectImageAdapter()

    override fun viewLayoutId() = R.layout.activity_journal

    /**
     * Has an empty body here; subclasses place their own views in journalContent, and it is called
     * once from onJournalViewCreate after the title is set.
     */
    open fun addView(content: FrameLayout) {}

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tvLocation -> getLocation()
            // A tap while private switches straight back to public, while a tap while public asks
            // first through the hide dialog, which sets mOpen itself.
            R.id.tvOpen -> {
                if (!mOpen) {
                    mOpen = true
                    switch_(
                        R.mipmap.ic_open,
                        R.drawable.shape_text_open,
                        R.color.color_87BBC2,
                        "开放"
                    )
                } else {
                    // hideDialog stays null until initHideDialog runs at the end of
                    // onJournalViewCreate, and before then this call does nothing.
                    hideDialog?.show(
                        supportFragmentManager, "hide"
                    )
                }
            }
            R.id.mark -> {
                val content = etContent.text.toString()
                val location = bottomBar.tvLocation.text.toString()
                // Only a subclass that sets a non-zero sport_time gets this summary, which adds
                // the sport name and the formatted duration to a fixed sentence.
                if (sport_time != 0L) {
                    mSummary = "你锻炼了身体，顿觉神清气爽。\n$sport${if (sport_time == 0L) 0 else mFormat.format(sport_time)}。"
                }
                // sport_time goes out divided by 1000, so 90000 ms is sent as 90, and the images
                // are whatever the adapter currently holds.
                addCircle(
                    content,
                    mOpen,
                    location,
                    1,
                    mSummary,
                    sport,
                    sport_time / 1000,
                    selectImageAdapter.data, index_key = type,
                    success = {
                        PreferencesUtils.putHeart(type.toString(), true)
                        showDialog()
                    })


            }
            else -> {
            }

        }
    }

    /**
     * Sets the text, start icon, background drawable and text colour of the visibility label, and
     * serves both the public and the private look.
     */
    fun switch_(drawableStart: Int, shapeTextOpen: Int, color: Int, t: String) {
        bottomBar.tvOpen.text = t
        bottomBar.tvOpen.setCompoundDrawablesWithIntrinsicBounds(drawableStart, 0, 0, 0)
        bottomBar.tvOpen.background = resources.getDrawable(shapeTextOpen)
        bottomBar.tvOpen.setTextColor(resources.getColor(color))
    }

    override fun onJournalViewCreate() {
        initTItle()
        addView(journalContent)

        icRecycler.adapter = selectImageAdapter
        // Spaces the grid items by 5dp over 3 columns. The sizes below give a 348dp by 174dp crop
        // box and output, a 2:1 shape.
        icRecycler.addItemDecoration(icRecycler.spaceItemDecoration(ScreenUtils.dp2px(this, 5f), 3))
        val width = ScreenUtils.dp2px(this, 348f)
        val height = ScreenUtils.dp2px(this, 174f)
        selectImageAdapter.setListener(object : SelectImageAdapter.OnItemClickListener {
            // When limit_count is 9 the picker runs in single mode with a rectangular crop; any
            // other count gives multi mode with no cropping.
            override fun onClick(limit_count: Int) {
                ImagePicker.getInstance().apply {
                    selectLimit = limit_count
                    isMultiMode = limit_count != 9
                    isFreeCrop = false
                    isCrop = limit_count == 9
                    isSaveRectangle = true
                    style = CropImageView.Style.RECTANGLE
                    focusWidth = width
                    focusHeight = height

                    // 输出文件的宽高
                    outPutX = width
                    outPutY = height
                }
                startActivityForResult(
                    Intent(
                        this@JournalActivity,
                        ImageGridActivity::class.java
                    ), Constant.REQ_IMAGE_SELECT
                )
            }
        })
        // Caps the entry at 120 characters, as stated in every hint set in initTItle.
        etContent.filters = arrayOf<InputFilter>(MaxTextLengthFilter(120))

        // The activity handles these three clicks itself, in onClick.
        bottomBar.tvLocation.setOnClickListener(this)
        bottomBar.tvOpen.setOnClickListener(this)
        bottomBar.mark.setOnClickListener(this)

        initHideDialog()


    }

    /**
     * Builds the dialog once. Confirming makes the entry private, cancelling keeps it public, and
     * both close the dialog.
     */
    private fun initHideDialog() {
        hideDialog = HideCircleDialog().apply {
            setOnEnterClickListener {
                mOpen = false
                switch_(
                    R.mipmap.ic_hide_circle,
                    R.drawable.shape_text_hide,
                    R.color.color_909090,
                    "隐私"
                )
                dismiss()
            }
            setOnCancelClickListener {
                mOpen = true
                switch_(
                    R.mipmap.ic_open,
                    R.drawable.shape_text_open,
                    R.color.color_87BBC2,
                    "开放"
                )
                dismiss()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Picker results are matched by result code first; if the data is missing or the request
        // code differs, a toast is shown instead.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            data?.takeIf { requestCode == Constant.REQ_IMAGE_SELECT }?.let {
                // Adds the picked items to the adapter, which both fills the grid and supplies the
                // images sent on submit.
                val images = it.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                selectImageAdapter.add(images)
            } ?: Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show()
        } else if (resultCode == Constant.RES_LOCATION_CODE && data != null) {
            val address = data.getStringExtra("address")
            address?.let {
                bottomBar.tvLocation.text = address
                bottomBar.tvLocation.setBackgroundColor(Color.WHITE)
            }
        }
    }

    override fun onFinish() {
        // If there is any text or any image, leaving asks through cancelDialog first; an empty
        // entry just closes.
        if (etContent.text.toString().isNotEmpty() || selectImageAdapter.data.isNotEmpty()) {
            cancelDialog?.show(supportFragmentManager, "cancel")
        } else {
            finish()
        }
    }

    private fun initTItle() {
        // If the type matches no branch below, the default title stays and mSummary stays empty.
        type = intent.getIntExtra("type", 0)
        // Each branch sets the title, subtitle, background, input hint and default summary for one
        // kind of entry.
        if (type == Constant.JOURNAL_CYXY) {
            title = "晨语心愿"
            labelDes = "干下这碗鸡汤，让今天充满期待"
            backgroundBg = R.mipmap.ic_journal_cyxy
            etContent.hint = "写下你对今天的期待...（120字以内）"
            mSummary = "你许下心愿，开启令人期待的一天。"

        } else if (type == Constant.JOURNAL_CQDL) {
            title = "晨起锻炼"
            labelDes = "卓越的灵魂需要健壮的身体来承载"
            backgroundBg = R.mipmap.ic_journal_cqdl
            etContent.hint = "分享你的运动时刻....（120字以内）"
            mSummary = "你锻炼了身体，顿觉神清气爽。"

        } else if (type == Constant.JOURNAL_CDZQ) {
            title = "穿戴整齐"
            labelDes = "我不在乎别人怎么看我，但邋遢\n绝不是我的风格"
            backgroundBg = R.mipmap.ic_jourual_cdzq
            etContent.hint = "分享你的帅气/美丽...（120字以内）"
            mSummary = "你穿戴整齐，世界因你更加美好。"

        } else if (type == Constant.JOURNAL_WDZC) {
            title = "我的早餐"
            labelDes = "放下手机，用心品味早餐的滋味"
            backgroundBg = R.mipmap.ic_journal_wdzc
            etContent.hint = "记录你的早餐...（120字以内）"
            mSummary = "你享用了早餐，都是开心的滋味。"

        } else if (type == Constant.JOURNAL_WDUC) {
            title = "我的午餐"
            labelDes = "放下手机，用心品味午餐的滋味"
            backgroundBg = R.mipmap.ic_journal_wduc
            etContent.hint = "记录你的午餐...（120字以内）"
            mSummary = "你享用了午餐，谁也剥夺不了这份满足。"

        } else if (type == Constant.JOURNAL_WDWC) {
            title = "我的晚餐"
            labelDes = "放下手机，用心品味晚餐的滋味"
            backgroundBg = R.mipmap.ic_journal_wdwc
            etContent.hint = "记录你的晚餐...（120字以内）"
            mSummary = "你享用了晚餐，这是幸福的味道。"

        } else if (type == Constant.JOURNAL_XSSH) {
            title = "享受生活"
            labelDes = "人生不止是工作，更要懂享受\n生活"
            backgroundBg = R.mipmap.ic_jourual_xssh
            etContent.hint = "记录你和家人、朋友相处的幸福时光...（120字以内）"
            mSummary = "Enjoy your life, you deserve it！"

        } else if (type == Constant.JOURNAL_JRJS) {
            title = "今日检视"
            labelDes = "今天，你过好了吗？"
            backgroundBg = R.mipmap.ic_journal_jrjs
            etContent.hint = "写下你对自己的寄语...（120字以内）"
            mSummary = "你回顾了今天，内心充盈着一股力量。"
        }
    }

}
