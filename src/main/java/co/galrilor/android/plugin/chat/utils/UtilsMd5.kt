/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as 32 lowercase hex characters, or
 * an empty string if hashing throws.
 */
package co.galrilor.android.plugin.chat.utils

import java.security.MessageDigest
import kotlin.text.Charsets

object UtilsMd5 {
    fun encodeByMD5(originString: String): String {
        try {
            val md = MessageDigest.getInstance("MD5")
            val encoding = md.digest(originString.toByteArray(Charsets.UTF_8))
            val sb = StringBuffer()
            for (i in encoding.indices) { // 将整个字节数组中的每一项byte都转化为16进制
                var m = encoding[i].toInt()
                if (m < 0) {
                    //如果是负数，则需要转化为真正的byte
                    m += 256
                }
                //256内的数字，转化为16进制数都是2位或者是一位（<16的数字）
                if (m < 16) {//不足两位，补0
                    sb.append("0")
                }
                // Worked values: byte -1 becomes 255 and appends "ff", while byte 10 gets a
                // leading "0" and appends "0a".
                sb.append(Integer.toHexString(m))
            }
            return sb.toString()
        } catch (e: Exception) {
            e.printStackTrace()
            // Callers get an empty string rather than an exception on failure.
            return ""
        }
    }

}
