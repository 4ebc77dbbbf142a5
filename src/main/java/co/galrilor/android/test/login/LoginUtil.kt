/*
 * Keeps string values both in CacheFile and in an ICache binder fetched through RePlugin. Reads
 * prefer the file, writes go to both stores, and isLogin is built on reads.
 */
package co.galrilor.android.test.login

import com.qihoo360.replugin.RePlugin
import com.qihoo360.replugin.sdk.binder.ICache

object LoginUtil {


    /**
     * The user counts as logged in only when the token, session key and uid all read as non-empty.
     */
    fun isLogin(): Boolean =
        getCacheValue("User-token")
            .isNotEmpty() && getCacheValue("User-session_key").isNotEmpty() && getCacheValue("User-uid").isNotEmpty()

    fun getCacheValue(key: String, defV: String = "", count: Int = 0): String {
        val s = try {
            CacheFile.readSpitValue(key, defV)
        } catch (e: Exception) {
            defV
        }

        // A file value equal to defV is treated as a miss and falls through to the binder. If
        // there is no binder, defV is returned.
        if (s == defV) {
            RePlugin.fetchBinder("a.b.c.d.e.cache", "ICache")?.let {
                return ICache.Stub.asInterface(it).getValue(key, defV)
            }
        } else {
            return s
        }
        return defV
    }

    fun setCacheValue(k: String, v: String, count: Int = 0) {
        try {
            // File write errors are swallowed so the binder write still runs.
            CacheFile.writeSpitJson(k, v)
        } catch (e: Exception) {
        }
        // Retry while the cache binder is not available, at most five times
        RePlugin.fetchBinder("a.b.c.d.e.cache", "ICache")?.let {
            ICache.Stub.asInterface(it).setValue(k, v)
        } ?: if (count + 1 <= 5) setCacheValue(k, v, count + 1) else return
    }
}
