/*
 * Carries one chat record as mutable identity, token, name, status, channel, time and text fields,
 * each defaulting to empty or zero.
 */
package co.galrilor.android.plugin.chat.bean

/**
 * channle is a String but KFChannle is an Int.
 */
data class Speak(
    var ip: String = "",
    var Compid: Int = 0,
    var chat_token: String = "",
    var chat_status:Int = 0,
    var Guid: String = "",
    var Token: String = "",
    var UserName: String = "",
    var KFName: String = "",
    var KFUserID: String = "",
    var Group: String = "",
    var name: String = "",
    var img: String = "",
    var status: String = "",
    var channle: String = "",
    var KFChannle: Int = 0,
    var Time: String = "",
    var text: String = ""
)
