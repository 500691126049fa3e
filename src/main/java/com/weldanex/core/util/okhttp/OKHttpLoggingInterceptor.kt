/*
 * Logs each HTTP request and its response body, then returns the response unchanged. The request
 * body is copied into a separate buffer before sending. The response body is buffered in full and
 * read from a clone, so the caller can still consume it.
 */
package com.weldanex.core.util.okhttp

import com.weldanex.core.extension.log

import java.io.IOException
import java.nio.charset.Charset

import okhttp3.Interceptor
import okhttp3.Response

import okio.Buffer

class OKHttpLoggingInterceptor : Interceptor {
    private val UTF8 = Charset.forName("UTF-8")


    @Throws(IOException::class, CloneNotSupportedException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request().newBuilder().build()
        val url = originalRequest.url()
        try {
            val requestBuffer = Buffer()
            // With no body nothing is written, so the buffer reads as an empty string.
            originalRequest.body()?.writeTo(requestBuffer)
            log(this@OKHttpLoggingInterceptor, "--> " + originalRequest.method() + " " + url + " \n " + requestBuffer.readString(UTF8))
        } catch (e: NullPointerException) {
            log(this@OKHttpLoggingInterceptor, "--> " + originalRequest.method() + " " + url)
        } catch (e: Exception) {
            log(this@OKHttpLoggingInterceptor, "--> " + originalRequest.method() + " " + url + " " + e.localizedMessage)
        }

        val response = chain.proceed(originalRequest)

        try {
            val source = response.body()?.source()
            // Requesting Long.MAX_VALUE bytes buffers the whole body, so the clone below holds the
            // full text.
            source?.request(java.lang.Long.MAX_VALUE)

            log(this@OKHttpLoggingInterceptor, "<-- " + url+"\n"+ source?.buffer()?.clone()?.readString(UTF8)?: "")

        } catch (e: Exception) {
            log(this@OKHttpLoggingInterceptor, "<-- " + url + " " + e)
        }

        return response
    }
}
