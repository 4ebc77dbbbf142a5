/*
 * Pairs status with chat_token, both mutable and empty by default.
 */
package co.galrilor.android.plugin.chat.bean

data class ReadMsg(
    var status: String = "",
    var chat_token: String = ""
)
