/*
 * init must run before any other call, or the lateinit stores throw. Both stores are private
 * preference files, opened once. Each write uses its own editor and apply, which updates memory at
 * once and writes to disk in the background, so a read right after a put already sees the new
 * value.
 */
package com.weldanex.core.util

import android.content.Context
import android.content.SharedPreferences

/**
 * SharedPreferences helper. [get] returns the stored value typed like its default
 * (String, Boolean, Int, Long or Float). The daily heart flags live in a store of their own
 * ([getHeart]/[putHeart]).
 */
object PreferencesUtils {
    private const val FILE_NAME = "one_heart"
    private const val HEART_FILE_NAME = "one_heart_heart"

    private lateinit var sp: SharedPreferences
    private lateinit var heartSp: SharedPreferences

    fun init(context: Context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        heartSp = context.getSharedPreferences(HEART_FILE_NAME, Context.MODE_PRIVATE)
    }

    /**
     * A null value removes the key instead of storing anything.
     */
    fun put(key: String, value: Any?) = put(sp, key, value)

    /**
     * Being an operator, it can be called as PreferencesUtils[key, default].
     */
    operator fun get(key: String, default: Any): Any = get(sp, key, default)

    fun remove(key: String) {
        sp.edit().remove(key).apply()
    }

    fun clear() {
        sp.edit().clear().apply()
    }

    fun contains(key: String) = sp.contains(key)

    fun putHeart(key: String, value: Any?) = put(heartSp, key, value)

    fun getHeart(key: String, default: Any): Any = get(heartSp, key, default)

    fun clearHeart() {
        heartSp.edit().clear().apply()
    }

    private fun put(sp: SharedPreferences, key: String, value: Any?) {
        val editor = sp.edit()
        // Types outside the five supported ones are stored as their toString text, so they can
        // only be read back as strings.
        when (value) {
            null -> editor.remove(key)
            is String -> editor.putString(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply reports nothing, so a failed disk write goes unnoticed.
        editor.apply()
    }

    /**
     * The default's runtime type picks the getter. If the key holds another type, the typed getter
     * throws ClassCastException: for example, get(k, 0) on a stored String.
     */
    private fun get(sp: SharedPreferences, key: String, default: Any): Any {
        return when (default) {
            is String -> sp.getString(key, default) ?: default
            is Boolean -> sp.getBoolean(key, default)
            is Int -> sp.getInt(key, default)
            is Long -> sp.getLong(key, default)
            is Float -> sp.getFloat(key, default)
            else -> sp.getString(key, default.toString()) ?: default
        }
    }
}
