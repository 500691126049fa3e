package com.weldanex.core.util.okhttp

import com.weldanex.core.extension.log

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

object RetrofitRequestBodyUtil {

    /**
     * 把请求参数包装成RequestBody对象，并返回
     * @param resourceMap 请求参数
     * @return RequestBody
     */
    fun getRequestBody(resourceMap: Map<String, Any>): RequestBody {
        val multipartBody = MultipartBody.Builder().setType(MultipartBody.FORM)
        for ((key, value) in resourceMap) {
            // Int and Long become text fields, and a single File becomes a file part named after
            // the file. Any other value falls back to toString().
            when (value) {
                is Int, is Long -> multipartBody.addFormDataPart(key, value.toString())
                is String -> multipartBody.addFormDataPart(key, value)
                is File -> multipartBody.addFormDataPart(key, value.name, RequestBody.create(MediaType.parse("image/*"), value))
                is List<*> -> for (i in 0..value.size - 1) {
                    // Every list element must be a File, otherwise the cast throws; an empty list
                    // adds no part.
                    val file = value[i] as File
                    multipartBody.addFormDataPart(key, file.name, RequestBody.create(MediaType.parse("image/*"), file))
                }
                else -> multipartBody.addFormDataPart(key, value.toString())
            }
        }
        return multipartBody.build()
    }

    fun getRequestBodyMap(resourceMap: Map<String, Any>): Map<String, RequestBody> {
        val requestBodyMap = HashMap<String, RequestBody>()
        for ((key, value) in resourceMap) {
            if (value is String) {
                val requestBody = RequestBody.create(MediaType.parse("text/plain"), value)
                requestBodyMap.put(key, requestBody)
            } else if (value is File) {
                log("单张图片")
                val requestBody = RequestBody.create(MediaType.parse("image/*"), value)
                //由于要穿两个参数，所以在map类容器中使用第二个参数拼接形成，后期在chain拦截器里面重新形成
                requestBodyMap.put(key + "\";filename=\"" + value.name, requestBody)
            } else if (value is Int) {
                log("int ")
                val requestBody = RequestBody.create(MediaType.parse("text/plain"), value.toString())
                requestBodyMap.put(key, requestBody)

            } else if (value is MutableList<*>) {
                log("多张图片")
                @Suppress("UNCHECKED_CAST")
                val files = value as MutableList<File>
                if (files.size > 0) {
                    val builder = MultipartBody.Builder()
                    var i = 0
                    val size = files.size
                    while (i < size) {
                        val file = files[i]
                        builder.setType(MultipartBody.FORM)
                        val requestBody = RequestBody.create(MediaType.parse("image/*"), file)
                        builder.addPart(MultipartBody.Part.createFormData(key, file.name, requestBody))
                        i++
                    }
                    // All files of the list go into one nested multipart body under the same key.
                    requestBodyMap.put(key, builder.build())
                }
            }
        }
        return requestBodyMap
    }

}
