/*
 * Registers a phone number through an SMS verification code sent by SMSSDK. The country code is
 * worked out from the network or SIM operator when the view is created. Requesting a code
 * validates the number and asks the server whether it is already registered; only an unregistered
 * number starts a 60-second countdown and the SMS request. Submitting the entered code goes to
 * SMSSDK, whose callbacks arrive through an EventHandler that is registered in onViewCreate and
 * unregistered in onDestroy. On success it opens AddInfoActivity with the phone. Any failure
 * cancels and resets the countdown so the user can retry. The click handler and the timer share
 * isOpen as the gate for new requests.
 */
package com.weldanex.features.login

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.telephony.TelephonyManager
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import cn.smssdk.EventHandler
import cn.smssdk.SMSSDK
import cn.smssdk.utils.SMSLog
import com.google.android.material.textfield.TextInputEditText
import com.weldanex.R
import com.weldanex.core.extension.log
import com.weldanex.core.extension.optJsonString
import com.weldanex.core.platform.FullScreenActivity
import com.weldanex.core.util.DateUtils
import com.weldanex.core.util.getResource
import com.weldanex.core.util.toast.ToastUtils

class RegisterActivity : FullScreenActivity(), View.OnClickListener {
    /**
     * True while the countdown runs; it is set just before the SMS request and cleared by the
     * timer's onFinish.
     */
    private var isOpen = false
    private var mCountry = ""
    /**
     * Captured when a code is requested and reused on submit, so editing the field afterwards does
     * not change the number being verified.
     */
    private var mPhone = ""
    private var mEventHandler: EventHandler? = null
    override fun onViewCreate(savedInstanceState: Bundle?) {
        // The second element of the looked-up country array becomes the code sent to SMSSDK, and
        // "86" is used when the lookup returns null.
        mCountry = getCurrentCountry()?.get(1) ?: "86"
        // The handler is registered before any click can trigger an SMS request, so that request's
        // callback is not missed.
        initVerificationCode()
        findViewById<TextView>(R.id.goLogin).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivResClose).setOnClickListener(this)
        findViewById<Button>(R.id.next).setOnClickListener(this)
        findViewById<TextView>(R.id.tvGetCode).setOnClickListener(this)


    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivResClose -> finish()
            R.id.goLogin -> {
                startActivity(Intent(this,LoginActivity::class.java))
                finish()
            }
            R.id.next -> {
                val code = findViewById<TextInputEditText>(R.id.code).text.toString()
                // An empty code only shows a toast; nothing is submitted.
                if (code.isNotEmpty())
                    SMSSDK.submitVerificationCode(mCountry, mPhone, code)
                else
                    ToastUtils.show("请输入验证码")
            }
            R.id.tvGetCode -> {
                // While the countdown runs, the code just sent stays the one to enter.
                if (isOpen) return
                // After the empty and exact-11-character checks, checkPhone's success callback
                // means the number already exists and only shows a toast, while its unreg callback
                // starts the countdown and requests the SMS.
                val userPhone = findViewById<TextInputEditText>(R.id.userPhone)
                mPhone = userPhone.text.toString()
                if (mPhone.isEmpty()) {
                    ToastUtils.show("请输入手机号")
                    return
                } else {
                    if (mPhone.length != 11) {
                        ToastUtils.show("请填写正确的手机号码")
                        return
                    }
                    // 检测手机号是否存在
                    apiService.checkPhone(mPhone, success = {
                        ToastUtils.show("手机号已经注册")
                    }, unreg = {
                        isOpen = true
                        countDownTimer.start()
                        SMSSDK.getVerificationCode(getResource(R.string.template), mCountry, mPhone)
                    })
                }


            }
        }
    }

    // region ===============  获取当前运营商  =================


    private fun getCurrentCountry(): Array<String>? {
        // The number is looked up by MCC first, with SMSSDK.getCountry("42") as the fallback; the
        // result can still be null, and the caller handles that case.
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

    private fun getMCC(): String = run {
        val tm = getSystemService(TELEPHONY_SERVICE) as TelephonyManager
        // The network operator string is preferred, and the SIM operator is used when it is empty;
        // the whole string is passed to getCountryByMCC.
        var mcc = tm.networkOperator // 通过移动网络取得mcc,mnc
        if (TextUtils.isEmpty(mcc)) {
            mcc = tm.simOperator
        }
        mcc
    }


    // endregion

    private val countDownTimer: CountDownTimer = DateUtils.startCountdown(
        60000, onTick = { millisUntilFinished ->
            findViewById<TextView>(R.id.tvGetCode).text = when (millisUntilFinished) {
                // The label shows the value that DateUtils.startCountdown passes to onTick.
                // onFinish restores the request label and clears isOpen so a new code can be
                // requested.
                60L -> "59 s"
                0L -> "获取验证码"
                else -> "$millisUntilFinished s"
            }
        }, onFinish = {
            log("走了吗")
            findViewById<TextView>(R.id.tvGetCode).text = "获取验证码"
            isOpen = false
        }
    )


    @SuppressLint("HandlerLeak")
    private fun initVerificationCode() {
        // The handler is kept in a field so that onDestroy unregisters the same instance that was
        // registered.
        mEventHandler = object : EventHandler() {
            // SMSSDK may call back on a worker thread; the handling changes views and starts
            // activities, so it runs on the main thread.
            override fun afterEvent(event: Int, result: Int, data: Any?) = runOnUiThread {
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        log("短信验证码发送成功")
                    } else {
                        // On failure the data is taken to be a Throwable, and its message is
                        // parsed for a "detail" field, with a fixed text as the fallback.
                        val throwable = data as Throwable
                        throwable.printStackTrace()
                        log(throwable.message.toString())
                        val toastString = throwable.message.optJsonString("detail", "获取验证失败")
                        // CountDownTimer.cancel does not call onFinish, so onFinish is called
                        // directly to reset the label and isOpen at once.
                        countDownTimer.cancel()
                        countDownTimer.onFinish()
                        ToastUtils.show(toastString)
                    }
                } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                    if (result == SMSSDK.RESULT_COMPLETE) {
                        // The verified phone is passed under a key read from R.string.user_phone.
                        startActivity(Intent(this@RegisterActivity, AddInfoActivity::class.java)
                                .putExtra(getString(R.string.user_phone),mPhone))
                        finish()
                    } else {
                        val throwable = data as Throwable
                        throwable.printStackTrace()
                        log("验证失败 " + throwable.message)
                        // Submit failures read the "description" field instead of "detail".
                        val toastString = throwable.message.optJsonString("description", "验证码已过期")
                        ToastUtils.show(toastString)
                        countDownTimer.cancel()
                        countDownTimer.onFinish()
                    }
                } else
                    log("其它结果")
            }
        }
        // 注册回调监听接口
        SMSSDK.registerEventHandler(mEventHandler)
    }

    override fun onDestroy() {
        super.onDestroy()
        SMSSDK.unregisterEventHandler(mEventHandler)
        // Cancelling stops ticks that would otherwise call findViewById after the activity is
        // destroyed.
        countDownTimer.cancel()
    }

    override fun layoutId(): Int = R.layout.activity_register

    /**
     * Subclasses supply onClick; the default link drawing is applied first, and then only the
     * underline is removed.
     */
    abstract inner class NoLineClickSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }
}
