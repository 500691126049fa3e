/*
 * Lets a registered user reset a forgotten password using a phone number and an SMS code. The code
 * button checks the number, asks the backend whether it is registered and, if it is, starts a
 * countdown and asks SMSSDK to send a code. The confirm button checks the code and both password
 * fields, stores the new password and submits the code to SMSSDK. SMSSDK reports results to one
 * EventHandler, which is registered in onViewCreate and unregistered in onDestroy. When the code
 * is verified, the phone and the MD5 of the password go to the backend, and a success dialog
 * clears saved credentials and restarts at LoginActivity.
 */
package com.weldanex.features.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import cn.smssdk.utils.SMSLog
import com.weldanex.R
import com.weldanex.core.extension.log
import com.weldanex.core.extension.md5
import com.weldanex.core.extension.optJsonString
import com.weldanex.core.functional.VoidConsumer
import com.weldanex.core.platform.FullScreenActivity
import com.weldanex.core.util.DateUtils
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.core.util.getResource
import com.weldanex.core.util.toast.ToastUtils
import com.weldanex.features.core.widget.dialog.RecordSuccessDialog
import kotlinx.android.synthetic.main.activity_find_pwd.*

class FindPwdActivity : FullScreenActivity(), View.OnClickListener {

    // Blocks a second code request while one is pending. It becomes true only after checkPhone
    // succeeds and is cleared by resetVerCode.
    private var isOpen = false
    private var mEventHandler: EventHandler? = null
    // Last number read from userPhone. The submit callback sends it to findPassword, so it is the
    // number the backend resets.
    var mPhone : String = ""
    // Set only after every password check in the enter branch passes. The submit callback reads it
    // and hashes it before sending.
    var changePassword : String = ""
    // Country code passed to every SMSSDK request. It must be assigned in onViewCreate before any
    // click reaches SMSSDK.
    private lateinit var currentCountry: String

    // Maps each tick value to a label: 60 shows "59 s", 0 restores the request label, and any
    // other value, such as 42, shows "42 s". The finish callback resets the button and isOpen.
    var countDownTimer = DateUtils.startCountdown(60000, {
        tvGetCode.text = when(it){
            60L -> "59 s"
            0L -> "获取验证码"
            else -> "$it s"
        }
    }, {
        resetVerCode()
    })

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.ivClose -> {
                //返回
                finish()
            }
            R.id.tvGetCode  -> {
                //验证码倒计时
                if (isOpen) return
                mPhone = userPhone.text.toString()
                // Only emptiness and length are checked, so any 11-character entry goes on to
                // checkPhone.
                if(TextUtils.isEmpty(mPhone)) {
                    ToastUtils.show("请输入手机号")
                    return
                }else if(mPhone.length != 11){
                    ToastUtils.show("请填写正确的手机号码")
                    return
                }

                // The countdown and the SMS request run only in the success callback. An
                // unregistered number just shows a toast and leaves isOpen false, so the user can
                // try again.
                apiService.checkPhone(mPhone, {
                    isOpen = true
                    countDownTimer.start()
                    SMSSDK.getVerificationCode(getResource(R.string.template), currentCountry, mPhone)
                }, {
                    ToastUtils.show("手机号未注册")
                })
            }
            R.id.enter -> {
                //点击确定
                mPhone = userPhone.text.toString()
                when {
                    TextUtils.isEmpty(mPhone) -> {
                        ToastUtils.show("请输入手机号")
                        return
                    }
                    mPhone.length != 11 -> {
                        ToastUtils.show("请输入正确手机号")
                        return
                    }
                }

                val verCode = verCode.text.toString()
                if(TextUtils.isEmpty(verCode)) {
                    ToastUtils.show("请输入验证码")
                    return
                }
                val password = newPwd.text.toString()
                if(TextUtils.isEmpty(password)) {
                    ToastUtils.show("请输入密码")
                    return
                }
                val enterPwd = enterPwd.text.toString()
                if(password != enterPwd){
                    ToastUtils.show("两次输入密码不一致")
                    return
                }
                // Requires 6 to 18 letters or digits with at least one of each. For example,
                // "abc123" passes, while "123456", "abcdef" and "ab12" fail.
                val validFormat = password.matches(Regex("^(?![0-9]+\$)(?![a-zA-Z]+\$)[0-9A-Za-z]{6,18}\$"))
                if(!validFormat){
                    ToastUtils.show("密码格式错误")
                    return
                }
                changePassword = enterPwd
                // Nothing is sent to the backend here. The reset waits for
                // EVENT_SUBMIT_VERIFICATION_CODE in the handler.
                SMSSDK.submitVerificationCode(currentCountry, mPhone, verCode)
            }
            R.id.tvShowNew -> {
                //点击显示密码1
                val isSelected: Boolean = !tvShowNew.isSelected
                showPwd(isSelected, newPwd, tvShowNew)
            }
            R.id.tvShowAgain -> {
                //点击显示密码2
                val isSelected: Boolean = !tvShowAgain.isSelected
                showPwd(isSelected, enterPwd, tvShowAgain)
            }

        }
    }


    override fun onViewCreate(savedInstanceState: Bundle?) {
        // Index 1 of the SMSSDK country array is the code used in requests. "86" is used when no
        // array is found.
        currentCountry = getCurrentCountry()?.get(1) ?: "86"

        tvGetCode.setOnClickListener(this)
        enter.setOnClickListener(this)
        tvShowNew.setOnClickListener(this)
        tvShowAgain.setOnClickListener(this)
        ivClose.setOnClickListener(this)

        initVerificationCode()
    }


    // HideReturnsTransformationMethod shows the text as typed, while PasswordTransformationMethod
    // masks it. The icon's selection is kept in step so the next tap reverses the state.
    private fun showPwd(isChecked: Boolean, editText: EditText, imageView: ImageView){
        if (isChecked) {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        imageView.isSelected = isChecked
    }


    /**获取当前国家信息(通过运营商)*/
    private fun getCurrentCountry(): Array<String>? {
        var country: Array<String>? = null
        // 从网络运营商或sim卡中读取
        val mcc = getMCC()
        // An empty operator string skips the MCC lookup and goes straight to the fixed
        // SMSSDK.getCountry lookup below.
        if (!TextUtils.isEmpty(mcc)) {
            country = SMSSDK.getCountryByMCC(mcc)
        }

        if (country == null) {
            SMSLog.getInstance().d("no country found by MCC: $mcc")
            country = SMSSDK.getCountry("42")
        }

        return country
    }

    // Returns the whole operator string, not only the MCC, and prefers the registered network over
    // the SIM. The result is empty when neither is available.
    private fun getMCC(): String {
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // 返回当前手机注册的网络运营商所属国家的MCC+MNC. 如果没注册到网络就为空.
        var networkOperator = tm.networkOperator
        if (!TextUtils.isEmpty(networkOperator)) {
            return networkOperator
        }

        // 返回SIM卡运营商所在国家的MCC+MNC. 5位或6位. 如果没有SIM卡返回空
        networkOperator = tm.simOperator
        return networkOperator
    }

    /**初始化短信验证码*/
    private fun initVerificationCode(){
        mEventHandler = object : EventHandler() {
            // SMSSDK reports both send and submit results through this one callback, told apart by
            // event. resetVerCode and the backend call are posted with runOnUiThread.
            override fun afterEvent(event: Int, result: Int, data: Any?) {
                when(event){
                    SMSSDK.EVENT_GET_VERIFICATION_CODE -> {
                        if (result == SMSSDK.RESULT_COMPLETE) {
                            log("短信验证码发送成功")
                        }else{
                            (data as Throwable).printStackTrace()
                            log("${data.message}")
                            // The error message is parsed as JSON and its detail field is shown,
                            // with a default text when the field is missing.
                            val ext = data.message.optJsonString("detail", "获取验证失败")
                            ToastUtils.show(ext)
                            // Cancelling the timer and then calling onFinish directly stops the
                            // ticks and runs the finish step at once. The button is reset without
                            // waiting for the countdown to end.
                            countDownTimer.cancel()
                            countDownTimer.onFinish()
                            resetVerCode()

                        }
                    }
                    SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE -> { //结果报告
                        if (result == SMSSDK.RESULT_COMPLETE) { //验证成功
                            // Only the MD5 hash of the new password is sent to the backend.
                            val passwd = changePassword.md5()

                            runOnUiThread {
                                apiService.findPassword(mPhone, passwd,  this@FindPwdActivity, {
                                    val dialog = RecordSuccessDialog()
                                    dialog.setMessage("密码修改成功，请重新登录")
                                    dialog.setOnFinishKClickListener(object : VoidConsumer {
                                        override fun accept() {
                                            // Tokens, the saved password, the remember flag and
                                            // the user id are removed, so the user must sign in
                                            // again with the new password.
                                            PreferencesUtils.remove(getResource(R.string.access_token))
                                            PreferencesUtils.remove(getResource(R.string.refresh_token))
                                            PreferencesUtils.remove(getResource(R.string.password))
                                            PreferencesUtils.remove(getResource(R.string.remember_password))
                                            PreferencesUtils.remove(getResource(R.string.user_id))
                                            // NEW_TASK together with CLEAR_TASK drops every
                                            // activity in the current task, so pressing back
                                            // cannot return here.
                                            dialog.startActivity(Intent(this@FindPwdActivity, LoginActivity::class.java)
                                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                                        }
                                    })
                                    dialog.show(supportFragmentManager, "record")
                                })
                            }
                        } else {
                            (data as Throwable).printStackTrace()
                            log("验证失败 " + data.message)
                            val ext = data.message.optJsonString("detail", "验证码已过期")
                            ToastUtils.show(ext)
                            countDownTimer.cancel()
                            countDownTimer.onFinish()
                            resetVerCode()
                        }
                    }
                    else -> {
                        // Any other event only resets the code button.
                        log("其它结果")
                        resetVerCode()
                    }
                }
            }
        }

        SMSSDK.registerEventHandler(mEventHandler)
    }

    // Posts to the main thread because the SMSSDK callbacks and the countdown finish both call it.
    // It restores the label and allows a new code request.
    internal fun resetVerCode(){
        runOnUiThread {
            tvGetCode.text = "获取验证码"
            isOpen = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregistering stops SMSSDK from calling back into the destroyed activity. Cancelling the
        // timer stops its ticks from updating this activity's views.
        SMSSDK.unregisterEventHandler(mEventHandler)
        countDownTimer.cancel()
    }

    override fun layoutId() = R.layout.activity_find_pwd
}
