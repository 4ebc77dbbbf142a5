/*
 * Maps LoginUtil's string cache onto the per-key files of readJson and writeJson, using the
 * context that CommonInit holds.
 */
package co.galrilor.android.test.login

import co.galrilor.android.commonlib.utils.CommonInit
import co.galrilor.android.plugin.chat.utils.readJson
import co.galrilor.android.plugin.chat.utils.writeJson

/**
 * LoginUtil's file cache: one file a key, through CacheUtils.kt.
 */
object CacheFile {
    /**
     * An empty stored value reads as defaultValue.
     */
    fun readSpitValue(key: String, defaultValue: String): String = readJson(CommonInit.ctx, key).ifEmpty { defaultValue }

    fun writeSpitJson(key: String, value: String) {
        writeJson(CommonInit.ctx, value, key, false)
    }
}
