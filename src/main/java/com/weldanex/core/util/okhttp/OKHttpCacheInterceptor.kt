package com.weldanex.core.util.okhttp

import android.content.Context

import com.weldanex.R
import com.weldanex.core.extension.getNetworkInfo
import com.weldanex.core.util.PreferencesUtils

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Application interceptor. Without a network the call fails at once with "网络连接不可用" (the text
 * the netError branches test for). Otherwise the stored access token goes along as
 * `Authorization: Bearer <token>` when there is one and the request sets none itself.
 */
class OKHttpCacheInterceptor(private val context: Context) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (context.getNetworkInfo()?.isConnected != true) {
            throw IOException("网络连接不可用")
        }
        var request = chain.request()
        val token = PreferencesUtils.get(context.getString(R.string.access_token), "") as String
        if (token.isNotEmpty() && request.header("Authorization") == null) {
            request = request.newBuilder().header("Authorization", "Bearer $token").build()
        }
        return chain.proceed(request)
    }
}
