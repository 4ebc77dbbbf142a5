/*
 * Groups five integer fields, seven string fields and the msgstatus flag in one mutable record,
 * defaulting to zero, empty strings and false.
 */
package co.galrilor.android.plugin.chat.bean

data class MessageCom(
        var channle: Int = 0,
        var KFChannle: Int = 0,
        var KFname: String = "",
        var KFAdminchannle: Int = 0,
        var compid: Int = 0,
        var platform: Int = 0,

        var token: String = "",
        var name: String = "",
        var userid: String = "",
        var guid: String = "",
        var nickname: String = "",
        var ip: String = "",

        var msgstatus: Boolean = false
)
