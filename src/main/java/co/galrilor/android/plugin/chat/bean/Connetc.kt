/*
 * Chat reply data holding the request status, agent info and message list, each empty by default.
 */
package co.galrilor.android.plugin.chat.bean

data class Connetc(
    var status: String = "",//接口是否请求成功
    var KFinfo: KFinfo = KFinfo(),//客服信息
    var chatlist: MutableList<Chatlist> = mutableListOf()//用户聊天内容数组汇总
)
