package com.weldanex.core.util.okhttp

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Network interceptor: answers carry the request's Cache-Control (none means "no-cache"), so the
 * cache only keeps what a request asked for.
 */
class OKHttpCacheNetworkInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        val cacheControl = request.cacheControl().toString()
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", if (cacheControl.isEmpty()) "no-cache" else cacheControl)
                .build()
    }
}
