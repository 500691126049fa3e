/*
 * Registers a new account for the phone number passed in the launching intent, after collecting an
 * avatar, nickname and password, and then signs in. onViewCreate sets up the shared ImagePicker
 * for one square-cropped image and attaches the click handler. Tapping the avatar opens the
 * picker, and onActivityResult keeps the chosen path and shows it as a circle. Submitting
 * validates the form, registers the user, fetches tokens with the returned user id, stores them in
 * preferences and opens MainActivity as a fresh task.
 */
package com.weldanex.features.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.isseiaoki.simplecropview.FreeCropImageView
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.weldanex.R
import com.weldanex.core.extension.md5
import com.weldanex.core.platform.FullScreenActivity
import com.weldanex.core.util.Constant
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.core.util.UltimateBarUtils
import com.weldanex.core.util.getResource
import com.weldanex.core.util.toast.ToastUtils

import java.io.File

import kotlinx.android.synthetic.main.activity_add_info.*

import me.panpf.sketch.Sketch
import me.panpf.sketch.SketchImageView
import me.panpf.sketch.shaper.CircleImageShaper

class AddInfoActivity : FullScreenActivity(), View.OnClickListener {

    //手机号
    internal var mPhone: String = ""

    //头像
    private var avatarPath: String = ""

    /**
     * Single handler for back, avatar and submit clicks, dispatched by view id; other ids do
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
            R.id.ivAvatar -> {
                startActivityForResult(
                    Intent(this@AddInfoActivity, ImageGridActivity::class.java),
                    Constant.REQ_IMAGE_SELECT
                )
            }
            R.id.infoEnter -> {
                val name = etName.text.toString()
                // Checks run in a fixed order: avatar, nickname, password, match, format. The
                // first failure shows a toast and stops the submit.
                if (avatarPath.isEmpty()) {
                    ToastUtils.show("请上传头像")
                    return
                }
                if (name.isEmpty()) {
                    ToastUtils.show("请输入昵称")
                    return
                }
                val pwd = pwd.text.toString()
                if (pwd.isEmpty()) {
                    ToastUtils.show("请输入密码")
                    return
                }
                //重复密码
                val againPwd = againPwd.text.toString()
                if (pwd != againPwd) {
                    ToastUtils.show("密码不一致")
                    return
                }
                //校验密码格式：6-18位，字母和数字组合
                if(!pwd.matches(Regex("^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{6,18}\$"))){
                    ToastUtils.show("密码格式错误")
                    return
                }
                // The same hash is sent to both register and the token request, so the credentials
                // match.
                val md5 = pwd.md5()
                apiService.register(mPhone, md5, name, File(avatarPath)) { userId ->
                    PreferencesUtils.put(getString(R.string.user_phone), mPhone)
                    // The token request starts only inside the register callback, using the phone
                    // as client id and the new user id as username.
                    apiService.getAccessToken(client_id = mPhone, username = userId, password = md5) {
                        PreferencesUtils.put(getString(R.string.access_token), it.access_token)
                        PreferencesUtils.put(getString(R.string.refresh_token), it.refresh_token ?: "")
                        PreferencesUtils.put(getResource(R.string.rong_token), it.rong_token)
                        PreferencesUtils.put(getString(R.string.user_id), userId)
                        // Clearing the task removes this screen and earlier login screens, so Back
                        // from MainActivity cannot return to them.
                        startActivity(Intent(this@AddInfoActivity, MainActivity::class.java)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                        finish()
                    }
                }
            }

        }
    }

    override fun onViewCreate(savedInstanceState: Bundle?) {
        val infoStateBarView = findViewById<View>(R.id.vInfoStateBar)
        infoStateBarView.layoutParams.height = UltimateBarUtils.getStatusBarHeight(this@AddInfoActivity)

        val imagePicker = ImagePicker.getInstance()
        // Single mode means the picker returns one item, which onActivityResult reads at index 0.
        imagePicker.setMultiMode(false)
        imagePicker.setFreeCrop(true, FreeCropImageView.CropMode.SQUARE)
        mPhone = intent.getStringExtra(getString(R.string.user_phone))

        val backIcon = findViewById<ImageView>(R.id.ivBack)
        backIcon.setOnClickListener(this)

        val avatarIcon = findViewById<SketchImageView>(R.id.ivAvatar)
        avatarIcon.setOnClickListener(this)

        infoEnter.setOnClickListener(this)
    }

    override fun layoutId(): Int {
        return R.layout.activity_add_info
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other result codes, such as a cancelled pick, are ignored and avatarPath stays
        // unchanged.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == Constant.REQ_IMAGE_SELECT) {
                val images = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
                //拿到图片的路径
                avatarPath = images[0].path
                //显示在imageView上
                Sketch.with(this).display(avatarPath, ivAvatar).shaper(CircleImageShaper()).commit()
                // Hides the upload hint once an avatar is shown.
                tvAvatar.visibility = View.GONE
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
