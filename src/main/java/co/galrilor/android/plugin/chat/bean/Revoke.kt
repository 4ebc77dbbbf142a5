/*
 * Has the same two string fields as ReadMsg, kept as a separate type.
 */
package co.galrilor.android.plugin.chat.bean

data class Revoke(
    var status: String = "",
    var chat_token: String = ""
)
