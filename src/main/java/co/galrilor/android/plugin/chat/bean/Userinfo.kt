/*
 * Holds one user record as a mutable data class whose text fields default to empty strings and
 * number fields to zero.
 */
package co.galrilor.android.plugin.chat.bean

/**
 * Since every parameter has a default, Kotlin also generates a no-argument constructor. Equality,
 * hashCode and copy cover all 28 properties, and because they are var, changing one alters the
 * hash.
 */
data class Userinfo(
    var guid: String = "",
    var id: String = "",
    var type: String = "",
    var name: String = "",
    var key: Int = 0,
    var from: Int = 0,
    var Compid: Int = 0,
    var platform: Int = 0,
    var revtime: String = "",
    var img: String = "",
    var time: String = "",
    var unread: Int = 0,
    var model: String = "",
    var online: Int = 0,
    var pal: Int = 0,
    var quest: String = "",
    var area: Int = 0,
    var usermoney: Int = 0,
    var score: Int = 0,
    var checkin: Int = 0,
    var switchs: Int = 0,
    var monitor: Int = 0,
    var problem: Int = 0,
    var channle: Int = 0,
    var kfchannle: Int = 0,
    var Token: String = "",
    var userip: String = "",
    var address: String = ""
)
