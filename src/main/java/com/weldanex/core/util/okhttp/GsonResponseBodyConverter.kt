/*
 * Turns a Retrofit response body into an object of type T through a Gson TypeAdapter. The body is
 * read fully into a string, encoded with the charset from its content type (UTF-8 when none is
 * given), and parsed from that in-memory copy.
 */
package com.weldanex.core.util.okhttp

import com.google.gson.Gson
import com.google.gson.TypeAdapter

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader

import okhttp3.ResponseBody

import retrofit2.Converter

class GsonResponseBodyConverter<T> : Converter<ResponseBody, T> {

    private lateinit var gson: Gson
    private lateinit var adapter: TypeAdapter<T>
    private var clazz: Class<T>? = null

    constructor(clazz: Class<T>){
        this.clazz = clazz
    }

    constructor(gson: Gson, adapter: TypeAdapter<*>) {
        this.gson = gson
        this.adapter = adapter as TypeAdapter<T>
    }

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T {
        val resultResponse = value.string()
        val mediaType = value.contentType()
        val charset = if (mediaType != null) mediaType.charset(Charsets.UTF_8) else Charsets.UTF_8
        val copyBuffer = ByteArrayInputStream(resultResponse.toByteArray(charset!!))
        val reader = InputStreamReader(copyBuffer, charset)
        val jsonReader = gson.newJsonReader(reader)

        // use closes the response body once the adapter has read, even if parsing throws; the text
        // was already read at the start.
        value.use {
            return adapter.read(jsonReader)
        }
    }
}
