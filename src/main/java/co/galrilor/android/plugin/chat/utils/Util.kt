/*
 * Gathers plugin-side helpers: lazily cached values read by reflection from classes in the
 * RePlugin host's class loader, JPEG saving and file reading under the app's external cache, the
 * device's IPv4 address as a string, and value lookups through a binder fetched by name. The lazy
 * vals compute once per process, on first access. The file and network helpers take their Context
 * from CommonInit.ctx, which must be set before they run. Most failures are swallowed, so callers
 * get null, an empty value or a default instead of an exception.
 */
package co.galrilor.android.plugin.chat.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.IBinder
import android.provider.MediaStore

import co.galrilor.android.commonlib.utils.CommonInit
import co.galrilor.android.commonlib.utils.Preference

import com.qihoo360.replugin.RePlugin
import com.qihoo360.replugin.sdk.binder.ICache

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.SocketException

// Cached host flag; on first use it is read from the host's BuildConfig.GALRILOR and stored
val noMaJia: Any by lazy {
    // A stored preference skips reflection and is returned as its String ("true" or "false"). Only
    // the read that first fills the preference returns the Boolean itself, so callers can see
    // either type. Any failure, such as the host lacking the class or field, gives false.
    try {
        val isHost = Preference.spGetString("plugin-chat-isHost", "")
        if (isHost.isEmpty()) {
            val c = RePlugin.getHostClassLoader().loadClass("co.galrilor.android.app.host.BuildConfig")
            val galrilor = c.getField("GALRILOR").get(c) as Boolean
            Preference.spSetString("plugin-chat-isHost", "" + galrilor)
            galrilor
        } else {
            isHost
        }
    } catch (e: Exception) {
        false
    }
}

val getSdkCode: String by lazy {
    // Used when the host has no co.galrilor.sdk.BuildConfig or no SDK_VERSION field.
    var s = "108"
    try {
        val c = RePlugin.getHostClassLoader().loadClass("co.galrilor.sdk.BuildConfig")
        // SDK_VERSION is a static field, so the receiver passed to get is ignored. Any field type
        // is turned into a String with toString().
        s = c.getField("SDK_VERSION").get(c).toString()
    } catch (e: Exception) {
    }
    s
}

/**
 * Same pattern as getSdkCode, falling back to "100" when the host BuildConfig or its VERSION_CODE
 * field is missing.
 */
val getVersionCode: String by lazy {
    var s = "100"
    try {
        val c = RePlugin.getHostClassLoader().loadClass("co.galrilor.android.app.host.BuildConfig")
        s = c.getField("VERSION_CODE").get(c).toString()
    } catch (e: Exception) {
    }
    s
}

/**
 * Decodes the image at uri and writes it as a JPEG at quality 30 into getChatPhotoPath(). The file
 * is named by the MD5 of the current time in milliseconds. Returns the written path, or null after
 * any exception, such as a null uri, an unreadable image or a missing external cache.
 */
fun saveImage(uri: Uri?): String? {
    try {
        val md5 = UtilsMd5.encodeByMD5(System.currentTimeMillis().toString())
        val bitmap = MediaStore.Images.Media.getBitmap(CommonInit.ctx.contentResolver, uri)
        val path = getChatPhotoPath() + md5 + ".jpg"
        val stream = FileOutputStream(path)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, stream)
        stream.flush()
        stream.close()
        return path
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }
}

/**
 * Creates the photo directory if needed and returns it with a trailing slash, so callers can
 * append a bare file name.
 */
fun getChatPhotoPath(): String {
    val absolutePath = CommonInit.ctx.externalCacheDir.absolutePath
    val file = File(absolutePath + "/chat_file/photo/")
    if (!file.exists()) {
        file.mkdirs()
    }
    return absolutePath + "/chat_file/photo/"
}

/**
 * Deletes any file already at fileName, then writes bm there as a JPEG at quality 30. Only
 * IOException is caught.
 */
fun saveFile(bm: Bitmap, fileName: String) {
    try {
        val file = File(fileName)
        if (file.exists()) {
            file.delete()
        }
        val file1 = File(fileName)
        val stream = BufferedOutputStream(FileOutputStream(file1))
        bm.compress(Bitmap.CompressFormat.JPEG, 30, stream)
        stream.flush()
        stream.close()
    } catch (e: IOException) {
        e.printStackTrace()
    }
}

/**
 * Returns an empty array when path does not exist. Otherwise the array is sized from the file
 * length and filled with a single read call. On a read error, the array already allocated is
 * returned.
 */
fun file2Byte(path: String): ByteArray {
    var bs = ByteArray(0)
    if (!File(path).exists()) {
        return bs
    }
    try {
        val file = File(path)
        val stream = FileInputStream(file)
        bs = ByteArray(file.length().toInt())
        stream.read(bs)
        stream.close()
    } catch (e: FileNotFoundException) {
        e.printStackTrace()
    } catch (e: IOException) {
        e.printStackTrace()
    }
    return bs
}

/**
 * On mobile networks, walks every interface and returns the first non-loopback IPv4 address. On
 * Wi-Fi, converts WifiManager's integer. Returns "" when nothing is connected, when the type is
 * neither, or when no mobile address is found.
 */
@SuppressLint("MissingPermission")
fun getIPAddress(): String? {
    val info = (CommonInit.ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
    if (info != null && info.isConnected) {
        if (info.type == ConnectivityManager.TYPE_MOBILE) {
            try {
                val networkInterfaces = NetworkInterface.getNetworkInterfaces()
                while (networkInterfaces.hasMoreElements()) {
                    val inetAddresses = networkInterfaces.nextElement().inetAddresses
                    while (inetAddresses.hasMoreElements()) {
                        val address = inetAddresses.nextElement()
                        if (!address.isLoopbackAddress && address is Inet4Address) {
                            return address.hostAddress
                        }
                    }
                }
            } catch (e: SocketException) {
                e.printStackTrace()
            }
        } else if (info.type == ConnectivityManager.TYPE_WIFI) {
            val wifiManager = CommonInit.ctx.getSystemService(Context.WIFI_SERVICE) as WifiManager
            return intIP2StringIP(wifiManager.connectionInfo.ipAddress)
        }
    }
    return ""
}

/**
 * The first octet sits in the lowest byte, so bytes are read from low to high: 0x0101A8C0 gives
 * 192, 168, 1, 1.
 */
fun intIP2StringIP(ip: Int): String {
    return (ip and 0xFF).toString() + "." + (ip shr 8 and 0xFF) + "." + (ip shr 16 and 0xFF) + "." + (ip shr 24 and 0xFF)
}

// Retries up to five times while the cache plugin binder is unavailable
fun getCacheValue(key: String, defaultValue: String = "", count: Int = 0): String {
    // The retries run with count 0 to 5, so up to six fetches happen back to back with no delay.
    // After that, "" is returned and defaultValue is not used. When a binder is found, the remote
    // ICache returns the value, with defaultValue passed through.
    val binder: IBinder? = RePlugin.fetchBinder("a.b.c.d.e.cache", "ICache")
    val value: String
    if (binder != null) {
        value = ICache.Stub.asInterface(binder).getValue(key, defaultValue)
    } else {
        val i = count + 1
        value = if (i > 5) "" else getCacheValue(key, defaultValue, i)
    }
    return value
}
