/*
 * Plugs Gson into Retrofit so request and response bodies are converted with one shared Gson
 * instance. Each converter method looks up a TypeAdapter for the declared type and hands it to the
 * matching converter class.
 */
package com.weldanex.core.util.okhttp

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class GsonConverterFactory private constructor(private val gson: Gson) : Converter.Factory() {

    companion object {

        /**
         * JvmOverloads lets Java callers call create() with no arguments, which builds a default
         * Gson.
         */
        @JvmOverloads
        fun create(gson: Gson = Gson()) = GsonConverterFactory(gson)
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonResponseBodyConverter<Any>(gson, adapter)
    }

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody> {
        val adapter = gson.getAdapter(TypeToken.get(type))
        return GsonRequestBodyConverter(gson, adapter as TypeAdapter<Any>)
    }
}
