/*
 * Handles phone-and-password sign-in and the links to registration and password recovery.
 * onViewCreate wires the buttons to onClick, pre-fills the last used phone number and shows the
 * agreement dialog if it has not been accepted. A login request sends the MD5 of the password.
 * saveInfo writes that result to preferences, or writes a token fetched afterwards when none is
 * stored yet. The main screen then replaces the whole task.
 */
package com.weldanex.features.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.textfield.TextInputEditText
import com.weldanex.R
import com.weldanex.core.extension.md5
import com.weldanex.core.platform.FullScreenActivity
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.core.util.getResource
import com.weldanex.core.util.toast.ToastUtils
import com.weldanex.features.core.result.AccessTokenResult
import com.weldanex.features.core.widget.dialog.AgreementDialog
import com.weldanex.features.other.NewsActivity

class LoginActivity : FullScreenActivity(), View.OnClickListener {

    override fun layoutId() = R.layout.activity_login

    override fun onViewCreate(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.goReg).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivLoginClose).setOnClickListener(this)
        findViewById<TextView>(R.id.forgetPassword).setOnClickListener(this)
        findViewById<Button>(R.id.login).setOnClickListener(this)
        // The stored phone number defaults to an empty string, so the field stays blank on first
        // use.
        findViewById<TextInputEditText>(R.id.userPhone).setText(PreferencesUtils.get("user_phone", "") as String)
        val read = PreferencesUtils.get("agreement", false) as Boolean
        if (!read) {
            AgreementDialog().show(supportFragmentManager, "agreement")
        }
    }

    /**
     * Read once when the activity is constructed; when true, an empty password passes the check in
     * onClick and is still hashed and sent.
     */
    private val remember: Boolean = PreferencesUtils.get("remember_password", false) as Boolean

    private fun initProtocol() {
        var builder = SpannableStringBuilder()

        //设置文字
        builder.append("获取验证码即表示同意 版权申明 及 隐私保护 ")

        builder.setSpan(object : NoLineClickSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(this@LoginActivity, NewsActivity::class.java).putExtra("url", "agreement"))
            }
        }, 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        builder.setSpan(object : NoLineClickSpan() {
            override fun onClick(widget: View) {
                startActivity(Intent(this@LoginActivity, NewsActivity::class.java).putExtra("url", "agreement"))
            }
        }, 18, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        //设置部分文字颜色
        val span1 = ForegroundColorSpan(Color.parseColor("#6DADA7"))
        builder.setSpan(span1, 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val span2 = ForegroundColorSpan(Color.parseColor("#6DADA7"))
        builder.setSpan(span2, 18, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        findViewById<TextView>(R.id.protocol).setText(builder)


        //开始响应点击事件
        findViewById<TextView>(R.id.protocol).movementMethod = LinkMovementMethod.getInstance()

        findViewById<TextView>(R.id.protocol).highlightColor = Color.TRANSPARENT
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.goReg -> {
                // Registration replaces this screen, while password recovery below is stacked on
                // top so Back returns here.
                startActivity(Intent(this, RegisterActivity::class.java))
                finish()
            }
            R.id.ivLoginClose -> {
                finish()
            }
            R.id.forgetPassword -> {
                startActivity(Intent(this, FindPwdActivity::class.java))
            }
            R.id.login -> {
                val userPhone = findViewById<TextInputEditText>(R.id.userPhone).text.toString()
                if (userPhone.isEmpty()) {
                    ToastUtils.show("手机号不能为空")
                    return
                }
                val password = findViewById<TextInputEditText>(R.id.code).text.toString()
                if (!remember && password.isEmpty()) {
                    ToastUtils.show("密码不能为空")
                    return
                }
                // The server receives only the MD5 digest, and the same digest is reused as the
                // password for the token request.
                val pwd = password.md5()
                apiService.login(userPhone, pwd, this) { login ->
                    PreferencesUtils.put(getString(R.string.user_phone), userPhone)
                    // With no access token stored yet, a second request fetches one, using the
                    // phone as client id and the login result's id as user name. The login id is
                    // copied onto that result so saveInfo stores it as the user id.
                    if ((PreferencesUtils.get(getResource(R.string.access_token), "") as String).isEmpty()) {
                        apiService.getAccessToken(client_id = userPhone, username = login.id, password = pwd) {
                            it.id = login.id
                            saveInfo(it)
                            startActivity(Intent(this@LoginActivity, MainActivity::class.java)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                            finish()
                        }
                    } else {
                        // With a token already stored, the login result itself carries the tokens
                        // and id to save.
                        saveInfo(login)
                        startActivity(Intent(this, MainActivity::class.java)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Writes the access, refresh and rong tokens and the user id under keys read from string
     * resources; a null refresh token is saved as an empty string.
     */
    fun saveInfo(it: AccessTokenResult) {
        PreferencesUtils.put(getResource(R.string.access_token), it.access_token)
        PreferencesUtils.put(getResource(R.string.refresh_token), it.refresh_token ?: "")
        PreferencesUtils.put(getResource(R.string.rong_token), it.rong_token)
        PreferencesUtils.put(getResource(R.string.user_id), it.id)
    }

    /**
     * Clickable span that keeps ClickableSpan's link colour and click handling but turns the
     * underline off after the default drawing state is applied.
     */
    abstract class NoLineClickSpan : ClickableSpan() {
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }
}
