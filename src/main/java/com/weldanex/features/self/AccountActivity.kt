/*
 * Shows the user's profile fields, read from PreferencesUtils, and lets them be edited or the
 * session ended. onViewCreate wires the click handlers, sets up the shared ImagePicker and fills
 * the avatar and labels from stored values. onClick either opens a sub-screen for a result or
 * clears the stored credentials and restarts at LoginActivity. onActivityResult uploads a picked
 * avatar through apiService as multipart data, or copies a returned string into the matching
 * label.
 */
package com.weldanex.features.self

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.isseiaoki.simplecropview.FreeCropImageView
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImageGridActivity
import com.weldanex.OneHeart
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.Constant
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.core.util.getResource
import com.weldanex.features.login.LoginActivity
import kotlinx.android.synthetic.main.activity_account.*
import kotlinx.android.synthetic.main.activity_super.*
import kotlinx.android.synthetic.main.title_heart_layout.view.*
import me.panpf.sketch.Sketch
import me.panpf.sketch.request.ShapeSize
import me.panpf.sketch.shaper.CircleImageShaper
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

class AccountActivity : SuperActivity(), View.OnClickListener {
    /**
     * Request codes for the three edit sub-screens; the avatar picker uses
     * Constant.REQ_IMAGE_SELECT instead.
     */
    private val REQ_SET_NAME = 10
    private val REQ_SET_GENDER = 11
    private val REQ_SET_CONSTELLATION = 12
    /**
     * Set only in the upload success callback, to the local path of the uploaded file.
     */
    private var avatarPath :String = ""
    override fun layoutId(): Int {
        return R.layout.activity_account
    }

    override fun onViewCreate(savedInstanceState: Bundle?) {
        tvAvatar.setOnClickListener(this)
        tvNickName.setOnClickListener(this)
        tvGender.setOnClickListener(this)
        tvConstellation.setOnClickListener(this)
        tvExit.setOnClickListener(this)

        // ImagePicker is a singleton, so these settings (one image, free crop with square mode)
        // apply to the ImageGridActivity later opened from tvAvatar.
        val imagePicker = ImagePicker.getInstance()
        imagePicker.isMultiMode = false
        imagePicker.setFreeCrop(true, FreeCropImageView.CropMode.SQUARE)

        // The avatar address is the url string resource with the stored head_img value appended;
        // with no stored value only the base string is requested.
        Sketch.with(this)
                .display(getResource(R.string.url) + PreferencesUtils["head_img", ""].toString(), ivAvatar)
                .shaper(CircleImageShaper())
                .shapeSize(ShapeSize.byViewFixedSize())
                .commit()
        // The casts assume each stored value is a String; any other stored type throws
        // ClassCastException here.
        tvName.text = PreferencesUtils["nickname", ""] as String
        acc_constellation.text = PreferencesUtils["constellation", ""] as String
        acc_gender.text = PreferencesUtils["sex", ""] as String
    }

    override fun onCreateTitle() {
        super.onCreateTitle()
        lvTopBg.setBackgroundColor(Color.WHITE)
        // The title layout is inflated, its texts and close handler are set, and only then is it
        // attached to lvTopBg.
        lvTopBg.inflate(R.layout.title_heart_layout).apply {
            heartTitle.text = "账户设置"
            heartClose.text = ""
            heartClose.setOnClickListener {
                finish()
            }
        }.run { lvTopBg.addView(this) }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvAvatar -> {
                startActivityForResult(Intent(this, ImageGridActivity::class.java), Constant.REQ_IMAGE_SELECT)
            }
            R.id.tvNickName -> {
                val intent = Intent(this, SettingNickNameActivity::class.java)
                        .putExtra("name", tvName.text)
                startActivityForResult(intent, REQ_SET_NAME)
            }
            R.id.tvGender -> {
                val intent = Intent(this, SettingGenderActivity::class.java)
                        .putExtra("gender", if (acc_gender.text != "男") 1 else 0)
                startActivityForResult(intent, REQ_SET_GENDER)
            }
            R.id.tvConstellation -> {
                val intent = Intent(this, SettingConstellationActivity::class.java)
                        .putExtra("constellation", acc_constellation.text)
                startActivityForResult(intent, REQ_SET_CONSTELLATION)
            }
            // Six credential keys named by string resources are removed. The NEW_TASK and
            // CLEAR_TASK flags then drop the whole existing task, including this screen, so no
            // finish call is needed.
            R.id.tvExit -> {
                PreferencesUtils.remove(getResource(R.string.rong_token))
                PreferencesUtils.remove(getResource(R.string.access_token))
                PreferencesUtils.remove(getResource(R.string.refresh_token))
                PreferencesUtils.remove(getResource(R.string.password))
                PreferencesUtils.remove(getResource(R.string.remember_password))
                PreferencesUtils.remove(getResource(R.string.user_id))
                this.startActivity(Intent(OneHeart.context, LoginActivity::class.java)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            }
        }
    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The avatar path is chosen by resultCode alone; requestCode is checked only inside it,
        // and a mismatch or null data shows the toast.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == Constant.REQ_IMAGE_SELECT) {
                // Only the first picked item is used; an empty list would throw
                // IndexOutOfBoundsException.
                val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<*>
                val path = (images[0] as ImageItem).path
                val profileImg = File(path)
                apiService.setAvatar(
                        MultipartBody.Part.createFormData("head_img", profileImg.name,
                                RequestBody.create(MediaType.parse("image/*"), profileImg)),
                        this, success = {
                    avatarPath = path
                    Sketch.with(this).display(path, ivAvatar).shaper(CircleImageShaper()).commit()
                })
            } else {
                Toast.makeText(this, "没有数据", Toast.LENGTH_SHORT).show()
            }
        } else if (data != null && resultCode == REQ_SET_NAME) {
            tvName.text = data.getStringExtra("name")
        } else if (data != null && resultCode == REQ_SET_CONSTELLATION) {
            acc_constellation.text = data.getStringExtra("constellation")
        } else if (data != null) {
            acc_gender.text = data.getStringExtra("gender")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
