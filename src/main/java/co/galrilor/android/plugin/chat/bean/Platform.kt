/*
 * Wraps one mutable name string, which is empty by default.
 */
package co.galrilor.android.plugin.chat.bean

data class Platform(
    var name: String = ""
)
