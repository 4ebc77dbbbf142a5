/*
 * Holds a text message together with an integer err code.
 */
package co.galrilor.android.plugin.chat.bean

data class Blocked(
        var msg: String = "",
        var err: Int = 0
)
