/*
 * Stores and loads text as .txt files at a path built from the app's external cache directory plus
 * SP_DIR_NAME. Both functions first refresh the shared CacheRoot from the given Context. When
 * storage is missing or I/O fails, they give up quietly and print the stack trace.
 */
package co.galrilor.android.plugin.chat.utils

import android.content.Context

import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.StreamCorruptedException
import java.nio.charset.Charset

/**
 * With append false the file is overwritten, and with true the json bytes (UTF-8) are added at its
 * end. Missing folders and the file are created first.
 */
fun writeJson(context: Context, json: String, fileName: String, append: Boolean) {
    CacheRoot = context.externalCacheDir
    if (CacheRoot == null) {
        return
    }
    var fos: FileOutputStream? = null
    try {
        val spPath = CacheRoot!!.absolutePath + SP_DIR_NAME
        val fullFileName = "$fileName.txt"
        val file = File(spPath, fullFileName)
        file.parentFile.mkdirs()
        file.createNewFile()
        fos = FileOutputStream(file, append)
        fos.write(json.toByteArray())
        fos.close()
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    } finally {
        closeStream(fos)
    }
}

/**
 * Returns the whole file decoded as UTF-8, or an empty string when there is no cache directory, no
 * such file or a read error, so an empty result cannot tell missing data from empty data.
 */
fun readJson(context: Context, fileName: String): String {
    CacheRoot = context.externalCacheDir
    if (CacheRoot == null) {
        return ""
    }
    val spPath = CacheRoot!!.absolutePath + SP_DIR_NAME
    val fullFileName = "$fileName.txt"
    val json: String
    var fis: FileInputStream? = null
    val file = File(spPath, fullFileName)
    try {
        if (!file.exists()) {
            return ""
        }
        fis = FileInputStream(file)
        val buffer = ByteArray(fis.available())
        fis.read(buffer)
        val charset = Charset.forName("UTF-8")
        json = String(buffer, charset)
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
        return ""
    } catch (e: StreamCorruptedException) {
        e.printStackTrace()
        return ""
    } catch (e: IOException) {
        e.printStackTrace()
        return ""
    } finally {
        closeStream(fis)
    }

    return json
}

/**
 * Close failures are only logged, so cleanup never throws out of a finally block.
 */
private fun closeStream(stream: Closeable?) {
    if (stream == null) {
        return
    }
    try {
        stream.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }

}

private var CacheRoot: File? = null
private const val SP_DIR_NAME = "sp_dir"
val TOKEN = "Token"
