package co.galrilor.android.plugin.chat.bean

/**
 * With no arguments, err is zero and ip is an empty string.
 */
data class M52164(
        var err: Int = 0,
        var ip: String = ""
)
