/*
 * Reads and writes strings in the commonlib preferences. CommonInit.init must have run first, or
 * reading ctx throws.
 */
package co.galrilor.android.commonlib.utils

import android.content.Context

/**
 * String settings in the plug-in's shared preferences.
 */
object Preference {
    private val sp get() = CommonInit.ctx.getSharedPreferences("commonlib", Context.MODE_PRIVATE)

    fun spGetString(key: String, defaultValue: String): String = sp.getString(key, defaultValue) ?: defaultValue

    fun spSetString(key: String, value: String) {
        // apply writes the file in the background.
        sp.edit().putString(key, value).apply()
    }
}
