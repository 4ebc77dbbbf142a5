/*
 * Reply data holding the request status, an admin-agent flag defaulting to 0, and the agent name.
 */
package co.galrilor.android.plugin.chat.bean

data class Cutin(
    var status: String = "",//接口是否请求成功
    var KFAdminChannle: Int = 0,//是否接入管理员官方客服
    var kfusername: String =""//客服名称
)
