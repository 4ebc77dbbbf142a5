/*
 * Holds one chat user's record as mutable fields covering identity, token, device, location,
 * channels, score, unread count and times. Flags and codes are kept as Int values, and times are
 * kept as strings that are never parsed here.
 */
package co.galrilor.android.plugin.chat.bean

/**
 * No property has a default, so callers must supply every one. Equality, hashCode, toString and
 * copy come from the data class and cover all fields.
 */
public data class UserinfoW(
        /*用户id*/
        var Compid: Int,
        /*TOKEN*/

        var Token: String,
        /*用户地址*/

        var address: String,
        /*用户区域*/

        var area: Int,
        /*客服渠道*/

        var channle: Int,
        /*是否签到*/

        var checkin: Int,
        /*消息来源*/

        var from: Int,
        /*后台此次id标示*/

        var id: String,
        /*用户头像*/

        var img: String,/*用户key*/

        var key: Int,
        /*客服渠道*/

        var kfchannle: Int,
        /*用户机型*/

        var model: String,

        var monitor: Int,
        /*用户名*/

        var name: String,
        /*用户在线指示*/
        var online: Int,
        var pal: Int,
        var platform: Int,
        var problem: Int,
        var quest: String,
        var revtime: String,
        /*积分*/
        var score: Int,
        var switchs: Int,
        var system: String,
        /*连接时间*/
        var time: String,
        /*类型*/
        var type: String,
        /*未读消息*/
        var unread: Int,
        /*用户ip*/
        var userip: String
)
