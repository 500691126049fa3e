/*
 * Lets a registered user reset the account password through phone verification. Tapping the
 * get-code view asks the server to check the phone number, then asks SMSSDK to send a code and
 * starts a 60-second countdown; isOpen blocks repeat requests until resetVerCode clears it.
 * Tapping enter validates the form, stores the password in changePassword and submits the code.
 * The result arrives in the EventHandler registered in onViewCreate, which sends the MD5 of the
 * stored password and, on success, clears saved login data and opens LoginActivity. onDestroy
 * cancels the timer and unregisters the handler.
 */
package com.weldanex.features.self

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import cn.smssdk.utils.SMSLog
import com.weldanex.R
import com.weldanex.core.extension.inflate
import com.weldanex.core.extension.log
import com.weldanex.core.extension.md5
import com.weldanex.core.extension.optJsonString
import com.weldanex.core.functional.VoidConsumer
import com.weldanex.core.platform.SuperActivity
import com.weldanex.core.util.DateUtils
import com.weldanex.core.util.getResource
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.core.util.toast.ToastUtils
import com.weldanex.features.core.widget.dialog.RecordSuccessDialog
import com.weldanex.features.login.LoginActivity
import kotlinx.android.synthetic.main.activity_change_pwd.*
import kotlinx.android.synthetic.main.activity_super.*

class ChangePwdActivity : SuperActivity(), View.OnClickListener {
  // Country code sent with every SMSSDK request. It is set in onViewCreate from element 1 of the
  // looked-up country array, or "86" when the lookup returns null.
  private lateinit var currentCountry: String
  // True while a code request is pending or counting down. Only the checkPhone success path sets
  // it, and only resetVerCode clears it.
  private var isOpen: Boolean = false
  private var mEventHandler: EventHandler? = null
  private var mPhone = ""
  // Holds the confirmed password between submitVerificationCode and the asynchronous submit
  // result, which hashes it.
  internal var changePassword = ""
  internal lateinit var countDownTimer: CountDownTimer

  init {
    // The tick lambda reads tvGetCode only when it runs. A tick of 45 shows "45 s", a tick of 60
    // shows "59 s", and 0 restores the prompt text.
    countDownTimer =
      DateUtils.startCountdown(60 * 1000L, onTick = { seconds ->
        tvGetCode.text = if (seconds == 60L) "59 s" else if (seconds == 0L) "获取验证码" else "$seconds s"
      }, onFinish = {
        resetVerCode()
      })
  }


  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.tvGetCode -> {
        // 倒计时中不再发送
        if (isOpen) return
        // Only an 11-character number passes, and the server must report it as registered before a
        // code is sent.
        mPhone = userPhone.text.toString()
        if (mPhone.isEmpty()) {
          ToastUtils.show("请输入手机号")
        } else if (mPhone.length != 11) {
          ToastUtils.show("请填写正确的手机号码")
        } else {
          apiService
            .checkPhone(mPhone, success = {
              // 可以发送验证码
              isOpen = true
              countDownTimer.start()
              SMSSDK.getVerificationCode(
                getResource(R.string.template),
                currentCountry,
                mPhone
              )
            }, unreg = {
              ToastUtils.show("手机号未注册")
            })
        }
      }
      R.id.enter -> {
        // Checks run in order and stop at the first failure: phone, code, password, match, then
        // format.
        mPhone = userPhone.text.toString()
        if (mPhone.isEmpty()) {
          ToastUtils.show("请输入手机号")
          return
        }
        val code = verCode.text.toString()
        if (code.isEmpty()) {
          ToastUtils.show("请输入验证码")
          return
        }
        val password = newPwd.text.toString()
        if (password.isEmpty()) {
          ToastUtils.show("请输入密码")
          return
        }
        val confirmPassword = enterPwd.text.toString()
        if (password != confirmPassword) {
          ToastUtils.show("两次输入密码不一致")
          return
        }
        with(password) {
          // Accepts 6 to 18 letters or digits that are neither all digits nor all letters:
          // "abc123" passes, while "123456" and "abcdef" fail.
          if (this.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,18}\$".toRegex())) {
            formatFail.visibility = View.GONE
          } else {
            formatFail.visibility = View.VISIBLE
            ToastUtils.show("密码格式错误")
            return
          }
        }
        // Stored for the submit callback, which runs later and cannot reach these locals.
        changePassword = confirmPassword
        // The result comes back through afterEvent with EVENT_SUBMIT_VERIFICATION_CODE.
        SMSSDK.submitVerificationCode(currentCountry, mPhone, code)
      }
      R.id.tvShowNew -> {
        // Flips the current selected state; showPwd writes it back, so the next tap reverses it.
        val isChecked = !tvShowNew.isSelected
        showPwd(isChecked, newPwd, tvShowNew)
      }
      R.id.tvShowAgain -> {
        val isChecked = !tvShowAgain.isSelected
        showPwd(isChecked, enterPwd, tvShowAgain)
      }
    }
  }

  override fun onViewCreate(savedInstanceState: Bundle?) {
    currentCountry = getCurrentCountry()?.get(1) ?: "86"
    tvGetCode.setOnClickListener(this)
    enter.setOnClickListener(this)
    tvShowNew.setOnClickListener(this)
    tvShowAgain.setOnClickListener(this)
    initVerificationCode()
  }

  private fun showPwd(isChecked: Boolean, pwd: EditText, toggle: ImageView) {
    // True shows plain text; false masks the field.
    if (isChecked) {
      pwd.transformationMethod = HideReturnsTransformationMethod.getInstance()
    } else {
      pwd.transformationMethod = PasswordTransformationMethod.getInstance()
    }
    toggle.isSelected = isChecked
  }

  override fun onCreateTitle() {
    super.onCreateTitle()
    lvTopBg.setBackgroundColor(Color.WHITE)
    lvTopBg.inflate(R.layout.title_heart_layout).apply {
      with(findViewById<TextView>(R.id.heartTitle)) {
        text = "密码修改"
      }

      with(findViewById<TextView>(R.id.heartClose)) {
        text = ""
        setOnClickListener {
          finish()
        }
      }


    }.also {
      lvTopBg.addView(it)
    }
  }

  override fun layoutId(): Int {
    return R.layout.activity_change_pwd
  }

  // Looks up the country by the operator string from getMCC. When that string is empty or matches
  // nothing, it logs and falls back to SMSSDK.getCountry("42").
  private fun getCurrentCountry(): Array<String>? {
    val mcc = getMCC()
    var country: Array<String>? = null
    if (!TextUtils.isEmpty(mcc)) {
      country = SMSSDK.getCountryByMCC(mcc)
    }
    if (country == null) {
      SMSLog.getInstance().d("no country found by MCC: $mcc")
      country = SMSSDK.getCountry("42")
    }
    return country
  }

  private fun getMCC(): String {
    val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // The network operator is preferred; the SIM operator is used when no network operator is
    // reported.
    val networkOperator = tm.networkOperator
    return if (!TextUtils.isEmpty(networkOperator)) {
      networkOperator
    } else tm.simOperator

  }

  /** 初始化验证码验证的数据 */
  private fun initVerificationCode() {
    mEventHandler =
        object : EventHandler() {
          // SMSSDK reports both sending and submitting through this one callback, told apart by
          // event. On failure, data is cast to a Throwable.
          override fun afterEvent(event: Int, result: Int, data: Any?) {
            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
              if (result == SMSSDK.RESULT_COMPLETE) {
                log(this, "短信验证码发送成功")
              } else {
                val e = data as Throwable
                e.printStackTrace()
                log(this, "${e.message}")
                val getCodeMsg =
                    e.message.optJsonString("detail", "获取验证失败")
                ToastUtils.show(getCodeMsg)
                // Cancelling and resetting lets the user request a new code at once instead of
                // waiting out the countdown.
                countDownTimer.cancel()
                countDownTimer.onFinish()
                resetVerCode()
              }
            } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
              if (result == SMSSDK.RESULT_COMPLETE) {
                // Only the MD5 of the stored password is sent to the server.
                val md5 = changePassword.md5()
                runOnUiThread {
                  apiService.changePassword(md5, this@ChangePwdActivity) {
                    RecordSuccessDialog().apply {
                      setMessage("密码修改成功，请重新登录")
                      setOnFinishKClickListener(object : VoidConsumer {
                        override fun accept() {
                          // Saved tokens, password, remember flag and user id are removed, so the
                          // next start needs a fresh login.
                          PreferencesUtils.remove(getResource(R.string.access_token))
                          PreferencesUtils.remove(getResource(R.string.refresh_token))
                          PreferencesUtils.remove(getResource(R.string.password))
                          PreferencesUtils.remove(getResource(R.string.remember_password))
                          PreferencesUtils.remove(getResource(R.string.user_id))
                          startActivity(
                              Intent(this@ChangePwdActivity, LoginActivity::class.java)
                                  .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                          )
                        }
                      })
                    }.show(
                        supportFragmentManager,
                        "record"
                    )
                  }
                }
              } else {
                val e = data as Throwable
                e.printStackTrace()
                log(this, "验证失败 ${e.message}")
                val getvertifitionFail =
                    e.message.optJsonString("detail", "验证码已过期")
                ToastUtils.show(getvertifitionFail)
                countDownTimer.cancel()
                countDownTimer.onFinish()
                resetVerCode()
              }
            } else {
              log(this, "其它结果")
              // Any other event also stops the countdown and unlocks the get-code view.
              countDownTimer.cancel()
              resetVerCode()
            }
          }
        }
    SMSSDK.registerEventHandler(mEventHandler)
  }

  fun resetVerCode() {
    // Called from the SMSSDK callback as well as the timer, so the view update is posted to the UI
    // thread. Clearing isOpen re-enables code requests.
    runOnUiThread {
      tvGetCode.text = "获取验证码"
      isOpen = false
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Stops pending ticks and unregisters the handler, so neither calls back into this destroyed
    // activity.
    countDownTimer.cancel()
    SMSSDK.unregisterEventHandler(mEventHandler)
  }
}
