/*
 * Reply data with error code, status, platform list, Guid, Token, agent name, kfimg, user info and
 * timestamp, each defaulting to zero or empty.
 */
package co.galrilor.android.plugin.chat.bean

data class Connetuser(
    var err: Int=0 ,
    var status: String = "",
    var platform: MutableList<Platform> = mutableListOf(),
    var Guid: String = "",
    var Token: String = "",
    var kfusername: String = "",
    var kfimg: String = "",
    var userinfo: Userinfo = Userinfo(),
    var TIMESTAMP: String = ""
)
