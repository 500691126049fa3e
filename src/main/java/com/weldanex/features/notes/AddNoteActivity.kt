/*
 * Provides a screen that either creates a new note or edits an existing one, each with a title and
 * content. Edit mode is chosen only when the launching intent carries a parcelable "node" extra.
 * All view wiring happens in onCreateTitle: it inflates a title bar into lvTopBg, pre-fills the
 * fields and shows the delete icon in edit mode, and adds text watchers that toggle the right-hand
 * button. Clicking that button calls apiService to add or edit. A successful add opens a dialog
 * that closes the screen, while a successful edit or delete closes it directly.
 */
package com.weldanex.features.notes

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText

import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.functional.VoidConsumer
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.toast.ToastUtils
import com.weldanex.features.core.result.SuiXinResult
import com.weldanex.features.core.widget.dialog.RecordSuccessDialog

class AddNoteActivity : SuperActivity() {
    
    override fun layoutId(): Int {
        return R.layout.activity_add_note
    }
    
    override fun onCreateTitle() {
        super.onCreateTitle()
        findViewById<LinearLayout>(R.id.lvTopBg).setBackgroundResource(R.mipmap.ic_top_default)
        findViewById<LinearLayout>(R.id.lvTopBg).let { layout ->
            val titleView = layout.inflate(R.layout.title_default_layout).apply {
                val title = findViewById<TextView>(R.id.tvTitle)
                title.text = "随心涂鸦"
                findViewById<TextView>(R.id.tvCancel).setOnClickListener {
                    finish()
                }
            }
            layout.addView(titleView)
            // A non-null node means edit mode, and the later node!! calls depend on isEidt coming
            // from this null check.
            val node = intent.getParcelableExtra<SuiXinResult>("node")
            val isEidt = node != null
            val button = titleView.findViewById<Button>(R.id.btRight)
            // The branch returns the button label and also sets up the fields and the delete icon
            // for the chosen mode.
            button.text = if (isEidt) {
                findViewById<AppCompatEditText>(R.id.noteTitle).setText(node!!.title)
                findViewById<AppCompatEditText>(R.id.etContent).setText(node.content)
                findViewById<ImageView>(R.id.ivDel).apply {
                    visibility = View.VISIBLE
                    setOnClickListener {
                        // Deletes by the node's id, and the screen only closes inside the success
                        // callback.
                        apiService.delSuiXin(node.id, {
                            ToastUtils.show("已删除")
                            finish()
                        })
                    }
                }
                "保存"
            } else {
                findViewById<ImageView>(R.id.ivDel).apply {
                    visibility = View.GONE
                }
                "完成"
            }
            findViewById<AppCompatEditText>(R.id.etContent).addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Each watcher reads the other field, so the button ends up enabled only when
                    // both fields are non-empty, whichever field was typed last. For example,
                    // typing content while the title is empty leaves it disabled.
                    titleView.findViewById<Button>(R.id.btRight).isEnabled = s?.isNotEmpty() == true && findViewById<AppCompatEditText>(R.id.noteTitle).text?.isNotEmpty() == true
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
            findViewById<AppCompatEditText>(R.id.noteTitle).addTextChangedListener(object :TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    titleView.findViewById<Button>(R.id.btRight).isEnabled = s?.isNotEmpty() == true && findViewById<AppCompatEditText>(R.id.etContent).text?.isNotEmpty() == true
                }

                override fun afterTextChanged(s: Editable?) {

                }

            })
            titleView.findViewById<Button>(R.id.btRight).setOnClickListener {
                val title = findViewById<AppCompatEditText>(R.id.noteTitle).text.toString()
                val content = findViewById<AppCompatEditText>(R.id.etContent).text.toString()
                // Empty input is rejected here on its own terms, without relying on the button's
                // enabled state.
                if (title.isEmpty() || content.isEmpty()) {
                    ToastUtils.show("请输入标题和内容")
                    return@setOnClickListener
                }
                // Add passes no id, while edit reuses the id of the node it was opened with.
                if (!isEidt) {
                    apiService.addSuiXin(content, title, {
                        showDialog()
                    })
                } else {
                    apiService.editSuiXin(node!!.id, content, title, {
                        ToastUtils.show("编辑成功！")
                        finish()
                    })
                }
            }
        }
    }
    
    /**
     * Left empty, because the views are configured in onCreateTitle.
     */
    override fun onViewCreate(savedInstanceState: Bundle?) {
    }

    /**
     * After a successful add, the activity finishes only when the dialog's finish listener fires,
     * not immediately.
     */
    private fun showDialog() {
        RecordSuccessDialog().apply {
            setOnFinishKClickListener(object : VoidConsumer {
                override fun accept() {
                    finish()
                }
            })
        }.show(supportFragmentManager, "record")
    }
}
