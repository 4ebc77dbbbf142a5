/*
 * Holds a key and an IV as strings; defaults allow no-argument construction.
 */
package co.galrilor.android.plugin.chat.message

data class KeyIv(
    var Key: String = "",
    var IV: String = ""
)
