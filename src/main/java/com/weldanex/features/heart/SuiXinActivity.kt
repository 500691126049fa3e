/*
 * Lets the user write a short post with optional images and an optional location, choose whether
 * it is open or private, and submit it through apiService.addCircle. onCreateTitle builds the
 * title bar with cancel and record buttons, limits and watches the text field, and creates the
 * visibility dialog, while onViewCreate wires the image grid and the location and visibility taps.
 * Image and location results come back through onActivityResult and feed the adapter and
 * tvLocation, which the record button later reads. isOpen and mHaveImg are the state shared
 * between these handlers.
 */
package com.weldanex.features.heart

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.lzy.imagepicker.view.CropImageView
import com.weldanex.R
import com.weldanex.core.extension.getLocation
import com.weldanex.core.extension.inflate
import com.weldanex.core.extension.spaceItemDecoration
import com.weldanex.core.functional.VoidConsumer
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.Constant
import com.weldanex.core.util.ScreenUtils
import com.weldanex.core.util.toast.ToastUtils
import com.weldanex.features.core.widget.MaxTextLengthFilter
import com.weldanex.features.core.widget.dialog.HideCircleDialog
import com.weldanex.features.core.widget.dialog.RecordCancelDialog
import com.weldanex.features.core.widget.dialog.RecordSuccessDialog
import com.weldanex.features.heart.adapter.SelectImageAdapter
import kotlinx.android.synthetic.main.activity_sui_xin.*
import kotlinx.android.synthetic.main.activity_super.*
import kotlinx.android.synthetic.main.title_default_layout.view.*

class SuiXinActivity : SuperActivity(), View.OnClickListener {
    // Visibility choice, open by default; sent to addCircle as 0 while true and 1 otherwise.
    var isOpen: Boolean = true
    // Set once images come back from the picker and never cleared here, so the record button stays
    // enabled after the text is emptied.
    private var mHaveImg = false
    // Assigned in onCreateTitle; onActivityResult and the text watcher use it and need that to
    // have run first.
    private lateinit var titleView: View

    override fun layoutId(): Int {
        return R.layout.activity_sui_xin
    }

    // Tapping tvOpen while open asks for confirmation through hideDialog, whose callbacks do the
    // switching; tapping it while private switches straight back to open with no dialog.
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tvLocation -> {
                getLocation(this)
            }
            R.id.tvOpen -> {
                if (isOpen) {
                    hideDialog?.show(supportFragmentManager, "hide")
                } else {
                    isOpen = true
                    switch_(R.mipmap.ic_open, R.drawable.shape_text_open, R.color.color_87BBC2, "开放")
                }
            }
        }
    }

    // Only restyles tvOpen with a left icon, background, text colour and label; callers must set
    // isOpen themselves to keep it in step with the look.
    fun switch_(@DrawableRes res: Int, @DrawableRes backRes: Int, @ColorRes color: Int, text: String) {
        tvOpen.text = text
        tvOpen.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0)
        tvOpen.background = resources.getDrawable(backRes)
        tvOpen.setTextColor(resources.getColor(color))
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateTitle() {
        lvTopBg.setBackgroundResource(R.mipmap.ic_top_default)
        titleView = inflate(lvTopBg, R.layout.title_default_layout)
        titleView.tvTitle.text = "随心而动"
        titleView.btRight.text = "记录"
        val cancelDialog = RecordCancelDialog()
        cancelDialog.setOnFinishKClickListener(VoidConsumer { finish() })
        // Confirmation is shown only when there is text or at least one image; an empty form
        // closes at once.
        titleView.tvCancel.setOnClickListener {
            if (etContent.text.toString().isNotEmpty() || selectImageAdapter.data.isNotEmpty()) {
                cancelDialog.show(supportFragmentManager, "cancel")
            }else{
                finish()
            }
        }
        titleView.btRight.setOnClickListener {
            val data = selectImageAdapter.data
            val location = tvLocation.text.toString()
            val content = etContent.text.toString()
            // Either part is enough, so empty text with two selected images still submits.
            if (content.isEmpty() && data.isEmpty()) {
                ToastUtils.show("请输入内容...")
                return@setOnClickListener
            }

            // the placeholder text means no location was picked
            apiService.addCircle(
                content,
                if (isOpen) 0 else 1,
                if (location == "你在哪里?") "" else location,
                1,
                "随心而动，记录美好瞬间。",
                "",
                0,
                data,
                -1,
                -1,
                this
            ) {
                // Runs as the addCircle callback; the activity closes only when the user finishes
                // the success dialog.
                val dialog = RecordSuccessDialog()
                dialog.setMessage("记录成功")
                dialog.setOnFinishKClickListener(VoidConsumer {
                    finish()
                })
                dialog.show(supportFragmentManager, "record")
            }
        }
        lvTopBg.addView(titleView)

        // Caps the post at 120 characters.
        etContent.filters = arrayOf(MaxTextLengthFilter(120))
        etContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Typing one letter then deleting it with no images disables the button again;
                // with images it stays enabled.
                titleView.btRight.isEnabled =  (s == null || s.isEmpty()).not() || mHaveImg
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        initHideDialog()
    }

    private var hideDialog: HideCircleDialog?= null
    private val selectImageAdapter = SelectImageAdapter()

    override fun onViewCreate(savedInstanceState: Bundle?) {
        icRecycler.adapter = selectImageAdapter
        icRecycler.addItemDecoration(
            icRecycler.spaceItemDecoration(
                ScreenUtils.dp2px(this, 5f),
                3
            )
        )
        // A 348 by 174 dp area, a 2:1 ratio, used as both the crop frame and the output size.
        val width = ScreenUtils.dp2px(this, 348f)
        val height = ScreenUtils.dp2px(this, 174f)
        selectImageAdapter.setListener(object : SelectImageAdapter.OnItemClickListener {
            // With limit 9 the picker runs in single mode with cropping; any other limit, such as
            // 5, gives multi-select with up to that many images and no crop.
            override fun onClick(limit: Int) {
                val imagePicker = ImagePicker.getInstance()
                imagePicker.isFreeCrop = false
                imagePicker.selectLimit = limit
                imagePicker.isMultiMode = limit != 9
                imagePicker.isCrop = limit == 9
                imagePicker.isSaveRectangle = true
                imagePicker.style = CropImageView.Style.RECTANGLE
                imagePicker.focusWidth = width
                imagePicker.focusHeight = height
                imagePicker.outPutX = width
                imagePicker.outPutY = height
                val intent = Intent(this@SuiXinActivity, ImageGridActivity::class.java)
                // The result arrives in onActivityResult under Constant.REQ_IMAGE_SELECT.
                startActivityForResult(intent, Constant.REQ_IMAGE_SELECT)
            }
        })
        tvLocation.setOnClickListener(this)
        tvOpen.setOnClickListener(this)
    }

    // Confirming makes the post private and cancelling keeps it open; both paths restyle tvOpen
    // and dismiss the dialog.
    private fun initHideDialog() {
        hideDialog = HideCircleDialog()
        hideDialog?.setOnEnterClickListener(VoidConsumer {
            isOpen = false
            switch_(R.mipmap.ic_hide_circle, R.drawable.shape_text_hide, R.color.color_909090, "隐私")
            hideDialog?.dismiss()
        })
        hideDialog?.setOnCancelClickListener(VoidConsumer {
            isOpen = true
            switch_(R.mipmap.ic_open, R.drawable.shape_text_open, R.color.color_87BBC2, "开放")
            hideDialog?.dismiss()
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Image results are accepted only with data and the matching request code; any other case
        // with this result code shows a short toast instead.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == Constant.REQ_IMAGE_SELECT) {
                val images =
                    data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                selectImageAdapter.add(images)
                mHaveImg = true
                // Enabled directly because images now exist, whatever the text field holds.
                titleView.btRight.isEnabled = true
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show()
            }
        } else if (resultCode == Constant.RES_LOCATION_CODE) {
            // Location results are matched by result code alone, and a missing address leaves the
            // existing text and background as they were.
            data?.let {
                val address = it.getStringExtra("address")
                if (address != null) {
                    tvLocation.text = address
                    tvLocation.setBackgroundColor(Color.WHITE)
                }
            }
        }
    }
}
