/*
 * Holds a flat record of string and integer fields with no behaviour of its own.
 */
package co.galrilor.android.plugin.chat.bean

/**
 * Every field has a default, so a no-argument constructor exists. Equality, hashCode and copy use
 * all twenty-two fields, which are mutable, so the hashCode changes when a field does.
 */
data class KFinfo(
        var Guest: String="",
        var status: String="",
        var Model: String="",
        var Compid: Int=0,
        var KFname: String="",
        var platform: String="",
        var origin: Int=0,
        var quest: String="",
        var ip: String="",
        var userip: String="",
        var system: String="",
        var channle: Int=0,
        var Onlinestatus: Int=0,
        var name: String="",
        var TIMESTAMP: String="",
        var ico: String="",
        var Monitor: Int=0,
        var KFUserChannle: Int=0,
        var KFAdminChannle: Int=0,
        var Guid: String="",
        var nickname: String="",
        var Token: String="")
