/*
 * Holds a message, its Time text and an integer err code.
 */
package co.galrilor.android.plugin.chat.bean

data class NoticeMsg(
        var msg: String = "",
        var Time: String = "",
        var err: Int = 0
)
