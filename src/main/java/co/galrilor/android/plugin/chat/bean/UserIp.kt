/*
 * Pairs an integer err code with an ip string.
 */
package co.galrilor.android.plugin.chat.bean

data class UserIp(
        var err: Int = 0,
        var ip: String = ""
)
