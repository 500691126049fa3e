/*
 * Answers OkHttp's authentication challenges by returning the failed request with a new bearer
 * token, or null to give up. The access and refresh tokens are read from PreferencesUtils, and
 * without a refresh token it stops at once. Under a lock on the class object, a request whose
 * header differs from the stored token is retried with the stored one. Otherwise, when count_new
 * shows no refresh under way, it calls refreshToken. That call's callbacks either save the new
 * tokens or clear the saved login and open LoginActivity. A retry is built only when count_new is
 * 0 and mRefreshSuccess is set.
 */
package com.weldanex.features.core.net.api

import android.content.Intent

import com.weldanex.OneHeart
import com.weldanex.R
import com.weldanex.core.extension.log
import com.weldanex.core.util.PreferencesUtils
import com.weldanex.core.util.getResource
import com.weldanex.core.util.toast.ToastUtils
import com.weldanex.features.login.LoginActivity

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator : Authenticator {

    /**
     * Changed only inside the refresh callbacks: set to true once new tokens are saved, and to
     * false once the login data is cleared.
     */
    private var mRefreshSuccess = false
    /**
     * Raised to 1 just before refreshToken is called and set back to 0 by either callback. While
     * it is 1, no second refresh starts and no retry is built.
     */
    private var count_new = 0

    override fun authenticate(route: Route?, response: Response): Request? {
        var accessToken = PreferencesUtils.get(getResource(R.string.access_token), "") as String
        val refreshToken = PreferencesUtils.get(getResource(R.string.refresh_token), "") as String
        // With nothing to renew, null tells OkHttp to give up and return the 401 response to the
        // caller.
        if (refreshToken.isEmpty()) {
            return null
        }
        log("token失效：count_new:$count_new")

        return synchronized(TokenAuthenticator::class.java) {
            // A caller that waited here while another one refreshed retries with the new token
            // instead of trading the refresh token that was already used up.
            val current = PreferencesUtils.get(getResource(R.string.access_token), "") as String
            // Example: the stored token is abc and the failed request carried Bearer old, so the
            // request is rebuilt with Bearer abc and no refresh runs.
            if (current.isNotEmpty() && response.request().header("Authorization") != "Bearer $current") {
                return@synchronized response.request().newBuilder()
                    .header("Authorization", "Bearer $current")
                    .build()
            }
            if (count_new == 0) {
                count_new++
                // grant_type is left at its default
                OneHeartRequest.apiRequest.refreshToken(
                    refresh_token = refreshToken,
                    client_id = PreferencesUtils.get(getResource(R.string.user_phone), "") as String,
                    success = {
                        count_new = 0
                        log("token 刷新成功")
                        accessToken = it.access_token
                        PreferencesUtils.put(getResource(R.string.access_token), it.access_token)
                        PreferencesUtils.put(
                            getResource(R.string.refresh_token),
                            it.refresh_token ?: ""
                        )
                        PreferencesUtils.put("refresh_time", System.currentTimeMillis())
                        mRefreshSuccess = true
                    },
                    error = {
                        count_new = 0
                        log("登录失效，请重新登录")
                        ToastUtils.show("登录失效，请重新登录")
                        PreferencesUtils.remove(getResource(R.string.rong_token))
                        PreferencesUtils.remove(getResource(R.string.access_token))
                        PreferencesUtils.remove(getResource(R.string.refresh_token))
                        PreferencesUtils.remove(getResource(R.string.password))
                        PreferencesUtils.remove(getResource(R.string.remember_password))
                        PreferencesUtils.remove(getResource(R.string.user_id))
                        mRefreshSuccess = false
                        OneHeart.context.startActivity(
                            Intent(OneHeart.context, LoginActivity::class.java)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        )
                    })
            }

            // accessToken is the local variable reassigned in the success callback. In every other
            // case null gives up on this request.
            if (count_new == 0 && mRefreshSuccess) {
                response.request().newBuilder()
                    .header("Authorization", "Bearer $accessToken")
                    .build()
            } else null
        }
    }
}
