/*
 * Builds the JSON frames of a customer-service chat protocol and pushes each one through
 * WebSocketUtil.send. Each sender creates a fresh JSONObject and copies session identifiers such
 * as token, channels, guid, ip and user from MessageCom. It tags the frame with a ConnetcType
 * value and adds the fields for that action, then serializes and sends the object. Exceptions are
 * caught, logged and swallowed, so callers get no result and no failure signal. connsvr is the one
 * function that returns its JSON text instead of sending it.
 */
package co.galrilor.android.plugin.chat.message

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import co.galrilor.android.plugin.chat.bean.Chat
import co.galrilor.android.plugin.chat.bean.MessageCom
import co.galrilor.android.plugin.chat.utils.WebSocketUtil
import co.galrilor.android.plugin.chat.utils.getSdkCode
import co.galrilor.android.plugin.chat.utils.getVersionCode
import co.galrilor.android.plugin.chat.utils.getIPAddress
import co.galrilor.android.plugin.chat.utils.noMaJia
import co.galrilor.android.test.login.LoginUtil
import org.json.JSONObject

/**
 * Returns the serialized request so the caller decides how to send it; the tag comes from the
 * login cache rather than from MessageCom.
 */
fun connsvr(): String {//链接云通讯服务器
    val obj = JSONObject()
    obj.put("Group", "USER")
    obj.put("ConnetcType", "Connetc")
    obj.put("Model", "GetSysInfo")
    val website = LoginUtil.getCacheValue("System-website")
    // An empty cached website is sent as "0"; otherwise the cached value is used as is, e.g. a
    // cached "abc" gives tag "abc".
    obj.put("tag", if (website == "") "0" else website)
    return obj.toString()
}

/**
 * Sends the identity frame for this session. It is the only sender here that reads the IP live
 * from getIPAddress() and adds device details; the later frames reuse messageCom.ip.
 */
fun initMessage(messageCom: MessageCom, webSocketUtil: WebSocketUtil) {//初始化连接
    try {
        val obj = JSONObject()
        obj.put("guid", messageCom.guid)
        obj.put("Token", messageCom.token)
        obj.put("Compid", messageCom.compid)
        obj.put("ip", getIPAddress())
        // System is stored as a string holding JSON, not as a nested object, so the serialized
        // frame carries it escaped, e.g.
        // "{\"version\":\"30\",\"model\":\"...\",\"brand\":\"...\"}".
        obj.put("System", "{\"version\":\"" + Build.VERSION.SDK_INT + "\",\"model\":\"" + Build.MODEL + "\",\"brand\":\"" + Build.BRAND + "\"}")
        obj.put("Model", "Android")
        obj.put("name", messageCom.name)
        obj.put("userid", messageCom.userid)
        obj.put("img", "/img/usericon.png")
        obj.put("platform", messageCom.platform)
        obj.put("quest", 0)
        obj.put("origin", 0)
        obj.put("ConnetcType", "Connetc")
        obj.put("Group", "USER")
        obj.put("ishost", noMaJia)
        obj.put("sdk_code", getSdkCode)//sdk 版本号
        obj.put("version_code", getVersionCode) //版本号
        val dataStr = obj.toString()
        webSocketUtil.send(dataStr)
    } catch (e: Exception) {
        // The stack trace and the message are both logged; a null message is logged as the text
        // "null" because of toString().
        e.printStackTrace()
        Log.e("sendMessage.kt:", e.message.toString())
    }
}

/**
 * Acknowledges the message identified by chatToken with a ReadMsg frame, using the same customer
 * and agent channel fields as a chat message.
 */
fun successReceiveMessage(messageCom: MessageCom, webSocketUtil: WebSocketUtil, chatToken: String) {//接受成功
    try {
        val obj = JSONObject()
        obj.put("Group", "User")
        obj.put("ConnetcType", "ReadMsg")
        obj.put("Token", messageCom.token)
        obj.put("KFChannle", messageCom.KFChannle)
        obj.put("channle", messageCom.channle)
        obj.put("chat_token", chatToken)
        obj.put("KFAdminchannle", messageCom.KFAdminchannle)
        val dataStr = obj.toString()
        webSocketUtil.send(dataStr)
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("sendMessage.kt:", e.message.toString())
    }

}

/**
 * The text goes into "speak", while chat_token and time are taken from the Chat object, so the
 * server can match this frame to that chat entry.
 */
fun sendMessage(message: String, chat: Chat, messageCom: MessageCom, webSocketUtil: WebSocketUtil) {//发送聊天消息
    try {
        val obj = JSONObject()
        obj.put("ConnetcType", "speak")
        obj.put("Group", "USER")
        obj.put("KFChannle", messageCom.KFChannle)
        obj.put("channle", messageCom.channle)
        obj.put("KFname", messageCom.KFname)
        obj.put("Token", messageCom.token)
        obj.put("KFAdminchannle", messageCom.KFAdminchannle)
        obj.put("Compid", messageCom.compid)
        obj.put("guid", messageCom.guid)
        obj.put("ip", messageCom.ip)
        obj.put("platform", messageCom.platform)
        obj.put("speak", message)
        obj.put("chat_token", chat.chatToken)
        obj.put("time", chat.time)
        // Seconds since the epoch by integer division, e.g. 1700000000123 ms becomes 1700000000.
        obj.put("TIMESTEMP", System.currentTimeMillis() / 1000)
        obj.put("name", messageCom.name)
        obj.put("userid", messageCom.userid)
        val dataStr = obj.toString()
        webSocketUtil.send(dataStr)
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("sendMessage.kt:", e.message.toString())
    }

}

/**
 * Uses the same speak frame as sendMessage, but the text is an HTML paragraph holding an img tag,
 * and the token and time come in as parameters instead of from a Chat.
 */
fun sendImg(imgUrl: String, name: String, time: String, chatToken: String, messageCom: MessageCom, webSocketUtil: WebSocketUtil) {//发送图片信息
    try {
        val obj = JSONObject()
        obj.put("ConnetcType", "speak")
        obj.put("Group", "USER")
        obj.put("guid", messageCom.guid)
        obj.put("Compid", messageCom.compid)
        obj.put("KFAdminchannle", messageCom.KFAdminchannle)
        obj.put("KFChannle", messageCom.KFChannle)
        obj.put("channle", messageCom.channle)
        obj.put("KFname", messageCom.KFname)
        obj.put("Token", messageCom.token)
        obj.put("ip", messageCom.ip)
        obj.put("platform", messageCom.platform)
        // htmlEncode escapes <, >, &, ' and " so the URL and name stay inside their quoted
        // attributes, e.g. a'b becomes a&#39;b.
        val message = "<p><img src='${TextUtils.htmlEncode(imgUrl)}' alt='${TextUtils.htmlEncode(name)}' /></p>"
        obj.put("speak", message)
        obj.put("chat_token", chatToken)
        obj.put("time", time)
        obj.put("TIMESTEMP", System.currentTimeMillis() / 1000)
        obj.put("name", messageCom.name)
        obj.put("userid", messageCom.userid)
        val dataStr = obj.toString()
        webSocketUtil.send(dataStr)
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("sendMessage.kt:", e.message.toString())
    }
}

/**
 * Sends a User_Up_Files frame. The name parameter goes under user_id and cardNum under user_pass,
 * together with the uploaded image URL.
 */
fun bindCardCommit(name: String, cardNum: String, imgUrl: String, messageCom: MessageCom, webSocketUtil: WebSocketUtil) {//绑定提交
    try {
        val obj = JSONObject()
        obj.put("ConnetcType", "User_Up_Files")
        obj.put("Group", "USER")
        obj.put("KFChannle", messageCom.KFChannle)
        // A fixed 0 is sent here instead of messageCom.KFAdminchannle.
        obj.put("KFAdminchannle", 0)
        obj.put("channle", messageCom.channle)
        obj.put("Token", messageCom.token)
        obj.put("ip", messageCom.ip)
        obj.put("name", messageCom.name)
        obj.put("userid", messageCom.userid)
        obj.put("imgurl", imgUrl)
        obj.put("user_id", name)
        obj.put("user_pass", cardNum)
        obj.put("remarks", "")
        val dataStr = obj.toString()
        webSocketUtil.send(dataStr)
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("sendMessage.kt:", e.message.toString())
    }
}

/**
 * Submits a rating. starNum is sent unchanged as evasource with no range check, and the free text
 * goes in user_context.
 */
fun sendAssess(content: String, starNum: Int, messageCom: MessageCom, webSocketUtil: WebSocketUtil) {//提交评价
    try {
        val obj = JSONObject()
        obj.put("Group", "USER")
        obj.put("guid", messageCom.guid)
        obj.put("Token", messageCom.token)
        obj.put("KFChannle", messageCom.KFChannle)
        obj.put("ConnetcType", "noeva")
        obj.put("evasource", starNum)
        obj.put("user_context", content)
        obj.put("channle", messageCom.channle)
        obj.put("ip", messageCom.ip)
        val dataStr = obj.toString()
        webSocketUtil.send(dataStr)
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("sendMessage.kt:", e.message.toString())
    }
}

/**
 * Has the same shape as sendAssess, but the type is usernoeva, evasource is fixed at 0 and no
 * user_context is sent.
 */
fun sendNoAssess(messageCom: MessageCom, webSocketUtil: WebSocketUtil) {//评价状态
    try {
        val obj = JSONObject()
        obj.put("Group", "USER")
        obj.put("guid", messageCom.guid)
        obj.put("Token", messageCom.token)
        obj.put("KFChannle", messageCom.KFChannle)
        obj.put("ConnetcType", "usernoeva")
        obj.put("evasource", 0)
        obj.put("channle", messageCom.channle)
        obj.put("ip", messageCom.ip)
        val dataStr = obj.toString()
        webSocketUtil.send(dataStr)
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("sendMessage.kt:", e.message.toString())
    }
}

/**
 * Sends a user_restpass frame carrying the new password Base64-encoded in "pass".
 */
fun commitSetPwd(pwd: String, messageCom: MessageCom, webSocketUtil: WebSocketUtil) {//提交设置密码

    try {
        val obj = JSONObject()
        obj.put("ConnetcType", "user_restpass")
        obj.put("Group", "USER")
        obj.put("Token", messageCom.token)
        obj.put("KFChannle", messageCom.KFChannle)
        obj.put("channle", messageCom.channle)
        obj.put("ip", messageCom.ip)
        obj.put("name", messageCom.name)
        obj.put("userid", messageCom.userid)
        val byte1 = pwd.toByteArray()
        // Kotlin's toByteArray uses UTF-8, and Base64.DEFAULT wraps long output and ends it with a
        // newline, e.g. "abc" becomes "YWJj\n".
        val base64 = Base64.encodeToString(byte1, Base64.DEFAULT)
        obj.put("pass", base64)
        val dataStr = obj.toString()
        webSocketUtil.send(dataStr)

    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("sendMessage.kt:", e.message.toString())
    }

}

/**
 * Sends a predict frame to signal that the customer is typing. The speak field holds a fixed
 * notice, never the text actually being typed.
 */
fun sendPredict(messageCom: MessageCom, webSocketUtil: WebSocketUtil) {//发送用户正在输入消息
    try {
        val obj = JSONObject()
        obj.put("Group", "USER")
        obj.put("guid", messageCom.guid)
        obj.put("Compid", messageCom.compid)
        obj.put("Token", messageCom.token)
        obj.put("KFChannle", messageCom.KFChannle)
        obj.put("ConnetcType", "predict")
        obj.put("speak", "客户正在输入的消息")
        obj.put("name", messageCom.name)
        obj.put("channle", messageCom.channle)
        obj.put("ip", messageCom.ip)
        val dataStr = obj.toString()
        webSocketUtil.send(dataStr)
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("sendMessage.kt:", e.message.toString())
    }
}

/**
 * Asks the server to revoke the message identified by chat_token. The user channel goes under
 * UserChannle here, not under channle as in the other frames.
 */
fun sendRevoke(chat_token: String, messageCom: MessageCom, webSocketUtil: WebSocketUtil) {//发送消息撤回
    try {
        val obj = JSONObject()
        obj.put("Group", "USER")
        obj.put("ConnetcType", "Revokestatus")
        obj.put("Revoketoken", chat_token)
        obj.put("UserChannle", messageCom.channle)
        obj.put("KFChannle", messageCom.KFChannle)
        val dataStr = obj.toString()
        webSocketUtil.send(dataStr)
    } catch (e: Exception) {
        e.printStackTrace()
        Log.e("sendMessage.kt:", e.message.toString())
    }


}
