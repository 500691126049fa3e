/*
 * Resolves storage paths, preferring external storage when it is mounted, and saves bitmaps as
 * JPEG files. getCacheDir falls back to the internal cache folder, while getFilesDir returns null
 * instead. saveBitmap builds its file path from getAppDir, a subfolder of the shared external
 * storage root.
 */
package com.weldanex.core.util.okhttp

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object CacheHelper {

    /**
     * Returns null when external storage is not mounted; otherwise the path ends with a separator
     * so a file name can be appended directly, and the result of mkdir is not checked.
     */
    private fun getAppDir(): String? {
        var dir: String? = null
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            dir = Environment.getExternalStorageDirectory().absolutePath + File.separator + "Sensual" + File.separator;
            val file = File(dir)
            if (!file.exists()) {
                file.mkdir()
            }
        }
        return dir
    }

    /**
     * 获取缓存文件夹
     */
    fun getCacheDir(context: Context): String {
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && context.externalCacheDir != null)
            return context.externalCacheDir!!.path
        else
            return context.cacheDir.path
    }

    fun getFilesDir(context: Context, type: String): String? {
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() && context.getExternalFilesDir(type) != null)
            return context.getExternalFilesDir(type)!!.path
        return null
    }

    /**
     * 保存Bitmap
     */
    @Throws(Exception::class)
    fun saveBitmap(bitmap: Bitmap, name: String): String {
        val drawPath = getAppDir() + name + ".jpg"

        var outStream: FileOutputStream? = null
        try {
            outStream = FileOutputStream(drawPath)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)
            outStream.close()
        } finally {
            try {
                // The finally block still closes the stream when compress throws; closing again
                // after the normal close has no effect.
                outStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return drawPath
    }


}
