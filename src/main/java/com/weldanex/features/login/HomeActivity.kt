/*
 * Runs the startup gate: storage permissions first, then the user-agreement prompt, then routing
 * to the main screen or the guide. Startup continues through init whether the permissions are
 * granted or refused once. After a permanent refusal, init waits until the user comes back from
 * the system settings screen. Permission results reach this class because
 * onRequestPermissionsResult forwards them to EasyPermissions, which then calls
 * onPermissionsGranted or onPermissionsDenied.
 */
package com.weldanex.features.login

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.weldanex.R
import com.weldanex.core.extension.checkPermissions
import com.weldanex.core.extension.requestPermission
import com.weldanex.core.functional.VoidConsumer
import com.weldanex.core.platform.FullScreenActivity
import com.weldanex.core.util.Constant
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.core.util.toast.ToastUtils
import com.weldanex.features.core.widget.dialog.AgreementDialog
import com.weldanex.features.core.widget.dialog.AgreementSecondDialog

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * 初始化页面
 */
class HomeActivity : FullScreenActivity(), EasyPermissions.PermissionCallbacks {
    override fun layoutId() = R.layout.activity_home
    private val perms = arrayOf(
            Constant.PERMISSION_READ_EXTERNAL_STORAGE,
            Constant.PERMISSION_WRITE_EXTERNAL_STORAGEE)

    override fun onViewCreate(savedInstanceState: Bundle?) {
        if (!checkPermissions(this, perms)) {
            requestPermission(
                    this, perms,
                    "请允许访问读写内存权限。",
                    Constant.REQ_GET_EXTERNAL_PER)
        } else {
            init()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // A permanent refusal cannot be asked again in-app, so the user is sent to the app
        // settings screen; the return from it arrives in onActivityResult below.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this).build().show()
        } else {
            // An ordinary refusal still continues startup, after warning the user that posting
            // will not work without the permission.
            ToastUtils.show("禁止访问内存权限，会使你不能发动态哟。")
            init()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        init()
    }

    private fun init() {
        // The stored agreement flag chooses between prompting and the delayed route; when it is
        // unset, the dialog's two listeners decide what happens next, not this method.
        val read = PreferencesUtils.get("agreement", false) as Boolean
        if (!read) {
            with(AgreementDialog()) {
                // The second dialog is created on the first tap only and reused on later taps; its
                // own confirm closes both dialogs and the activity, which ends startup.
                var secondDialog: AgreementSecondDialog? = null
                setOnCLickListener(object : VoidConsumer {
                    override fun accept() {
                        if (secondDialog == null) {
                            secondDialog = AgreementSecondDialog()
                            secondDialog?.setOnCLickListener(object : VoidConsumer {
                                override fun accept() {
                                    secondDialog?.dismiss()
                                    this@with.dismiss()
                                    finish()
                                }
                            })
                        }
                        secondDialog?.show(supportFragmentManager, "agreement_second")
                    }
                })
                setAgreeListener(object : VoidConsumer {
                    override fun accept() {
                        this@HomeActivity.startActivity(Intent(
                                this@HomeActivity,
                                if (PreferencesUtils.get("first", 0) == 1) MainActivity::class.java else GuideActivity::class.java)
                        )
                        finish()
                    }
                })
                show(supportFragmentManager, "agreement")
            }
        } else {
            goMain()
        }
    }

    private fun goMain() {
        // Waits 2000 ms before routing, then finishes so the startup screen is not left on the
        // back stack.
        Handler().postDelayed(
                {
                    startActivity(Intent(
                            this@HomeActivity,
                            if (PreferencesUtils.get("first", 0) == 1) MainActivity::class.java else GuideActivity::class.java)
                    )
                    finish()
                }, 2000)
    }

    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(
                requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only returns from the settings screen opened above are handled; startup continues even
        // if the permissions are still missing, after a warning.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (!checkPermissions(this, perms)) {
                ToastUtils.show("禁止访问内存权限，会使你不能发动态哟。")
            }
            init()
        }
    }
}
