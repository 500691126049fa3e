/*
 * Edits the user's nickname and saves it. initTitle sets up the title bar, prefills the field from
 * the "name" extra, and wires Done, Cancel and a clear icon. A text watcher keeps the clear icon
 * and Done in step with whether the field is empty. Done sends the text through
 * apiService.setNickName and hands it back with result code 10.
 */
package com.weldanex.features.self

import android.content.Intent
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
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.toast.ToastUtils

//设置昵称
class SettingNickNameActivity : SuperActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_setting_nick_name
    }

    override fun onViewCreate(savedInstanceState: Bundle?) {
        initTitle()
    }

    private fun initTitle() {
        findViewById<LinearLayout>(R.id.lvTopBg).setBackgroundResource(R.mipmap.ic_top_default)
        val titleView = findViewById<LinearLayout>(R.id.lvTopBg).inflate(R.layout.title_default_layout)
        val tvTitle = titleView.findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "设置昵称"
        val mBtRight = titleView.findViewById<Button>(R.id.btRight)
        mBtRight.text = "完成"
        val tvCancel = titleView.findViewById<TextView>(R.id.tvCancel)
        tvCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        val name = intent.getStringExtra("name")
        // A missing extra shows an empty field. This runs before the watcher is attached, so the
        // prefill does not change the clear icon or Done.
        findViewById<AppCompatEditText>(R.id.tvName).setText(name ?: "")
        mBtRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val name = findViewById<AppCompatEditText>(R.id.tvName).text.toString()
                // Only zero length is refused; text made of spaces passes this check and is sent.
                if (name.length == 0) {
                    ToastUtils.show("昵称不能为空")
                } else {
                    apiService.setNickName(name, this@SettingNickNameActivity) {
                        // Reached only when setNickName calls the lambda; the caller receives the
                        // exact text that was sent.
                        setResult(10, Intent().putExtra("name", name))
                        finish()
                    }
                }
            }
        })
        findViewById<AppCompatEditText>(R.id.tvName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty field hides the clear icon and disables Done; any character shows the
                // icon and enables Done.
                findViewById<ImageView>(R.id.clear).visibility = if (s == null || s.length == 0) View.GONE else View.VISIBLE
                mBtRight.isEnabled = !(s == null || s.length == 0)
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        findViewById<View>(R.id.clear).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Setting empty text fires onTextChanged, which then hides this icon and disables
                // Done.
                findViewById<AppCompatEditText>(R.id.tvName).setText("")
            }
        })
        findViewById<LinearLayout>(R.id.lvTopBg).addView(titleView)
    }
}
