package co.galrilor.android.plugin.chat.utils

import java.security.MessageDigest

object UtilsMd5 {
    /**
     * md5 加密
     * @param originString String
     * @return String
     */
    fun encodeByMD5(originString: String): String {
        try {
            val md = MessageDigest.getInstance("MD5")
            val results = md.digest(originString.toByteArray())
            val sb = StringBuffer()
            for (i in results.indices) {
                var m = results[i].toInt()
                // Signed bytes are shifted to 0..255 and values below 16 get a leading "0". For
                // example, 0x0A becomes "0a", so the result is always 32 lowercase hex characters.
                if (m < 0)
                    m = m + 256
                if (m < 16)
                    sb.append("0")
                sb.append(Integer.toHexString(m))
            }
            return sb.toString()
        } catch (ex: Exception) {
            ex.printStackTrace()
            return ""
        }
    }
}
