/*
 * Mutable data holder grouping connection, channel, token, address and user fields with a nested
 * UserinfoW.
 */
package co.galrilor.android.plugin.chat.bean

data class WellcomeW(
    var ConnetcType: String,
    var Group: String,
    var KFChannle: String,
    var Token: String,
    var channle: String,
    var ip: String,
    var name: String,
    var userid: String,
    var userinfo:UserinfoW
)
