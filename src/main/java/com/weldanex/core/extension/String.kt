package com.weldanex.core.extension

import android.util.Log
import org.json.JSONObject
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

private const val TAG = "ZyElite"

fun Any.log(str: String) {
    Log.e(generateTag(), str)
}

/**
 * Same as [Any.log], for callers that name the object: `log(this, msg)`.
 */
fun log(obj: Any, msg: Any?) {
    Log.e(generateTag(), msg.toString())
}

fun String.log() {
    Log.e(generateTag(), this)
}

private fun generateTag(): String {
    // Index 0 is generateTag and 1 is log, so 2 is the caller of log.
    val caller = Throwable().stackTrace[2]
    val tag = "%s.%s(L:%d)".format(caller.className.substringAfterLast("."), caller.methodName, caller.lineNumber)
    return if (tag.isNullOrEmpty()) tag else "$TAG:$tag"
}

/**
 * The [name] field of this JSON text, or [fallback] when the text is null, is not JSON or lacks the
 * field (the SMS service's error messages are usually, but not always, JSON).
 */
fun String?.optJsonString(name: String, fallback: String): String =
    runCatching { JSONObject(this) }.getOrElse { JSONObject() }.optString(name, fallback)

//MD5加密
fun String.md5(): String {
    return try {
        val instance = MessageDigest.getInstance("MD5")
        val digest = instance.digest(toByteArray())
        val sb = StringBuffer()
        digest.forEach {
            val hex = Integer.toHexString(0xff and it.toInt())
            // Pads to two hex digits per byte, so 0x0a gives "0a" and 16 bytes give 32 characters.
            if (hex.length == 1) sb.append(0).append(hex)
            else sb.append(hex)
        }
        sb.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        ""
    }
}
