/*
 * Runs one customer-service chat session over a WebSocket and keeps the in-memory list of rows the
 * view draws. Sends go through helpers in the chat message package, which read the shared
 * messageCom session state. Incoming frames are parsed as JSON and routed twice: by numeric "err"
 * code and by "status" string. Each handler either fills messageCom from server data (token,
 * channels, agent info, prediction flag) or adds or updates rows in chatList and then asks the
 * view to redraw. messageCom is only fully filled after the server's 85716 frame, so sends made
 * before that go out with whatever fields are still unset.
 */
package co.galrilor.android.plugin.chat.presenter

import a.b.c.d.e.http.IHttp
import android.util.Log
import android.widget.Toast
import co.galrilor.android.commonlib.utils.CommonInit
import co.galrilor.android.plugin.chat.vicLog
import co.galrilor.android.plugin.chat.bean.Chat
import co.galrilor.android.plugin.chat.bean.Connetc
import co.galrilor.android.plugin.chat.bean.Connetuser
import co.galrilor.android.plugin.chat.bean.Cutin
import co.galrilor.android.plugin.chat.bean.KfAccepted
import co.galrilor.android.plugin.chat.bean.RepeatConnect
import co.galrilor.android.plugin.chat.bean.MessageAck
import co.galrilor.android.plugin.chat.bean.NoticeMsg
import co.galrilor.android.plugin.chat.bean.FirstKf
import co.galrilor.android.plugin.chat.bean.FirstKfAdmin
import co.galrilor.android.plugin.chat.bean.UserIp
import co.galrilor.android.plugin.chat.bean.Blocked
import co.galrilor.android.plugin.chat.bean.SysInfo
import co.galrilor.android.plugin.chat.bean.MessageCom
import co.galrilor.android.plugin.chat.bean.Monitor
import co.galrilor.android.plugin.chat.bean.Predict_Predictoff
import co.galrilor.android.plugin.chat.bean.ReadMsg
import co.galrilor.android.plugin.chat.bean.Revoke
import co.galrilor.android.plugin.chat.bean.Speak
import co.galrilor.android.plugin.chat.bean.Waitusertome
import co.galrilor.android.plugin.chat.bean.Wellcome
import co.galrilor.android.plugin.chat.message.connsvr
import co.galrilor.android.plugin.chat.message.initMessage
import co.galrilor.android.plugin.chat.message.sendRevoke
import co.galrilor.android.plugin.chat.message.successReceiveMessage
import co.galrilor.android.plugin.chat.utils.TOKEN
import co.galrilor.android.plugin.chat.utils.readJson
import co.galrilor.android.plugin.chat.utils.writeJson
import co.galrilor.android.plugin.chat.utils.WebSocketUtil
import co.galrilor.android.test.login.LoginUtil
import com.google.gson.Gson
import com.qihoo360.replugin.RePlugin
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import org.jetbrains.anko.doAsync
import org.json.JSONObject

/**
 * 聊天Presenter，负责WebSocket消息的收发与分发
 *
 */
class ChatPresenter(mView: ChatContract.View?) : ChatContract.Presenter {

    /**
     * Nullable and cleared in onDestory; every view call uses ?. so callbacks that arrive after
     * teardown touch nothing.
     */
    internal var mView: ChatContract.View? = mView
    /**
     * Shared session state: server handlers write channels, names, token and flags here, and every
     * outgoing helper is given this same object.
     */
    internal var messageCom: MessageCom = MessageCom()
    /**
     * The view reads this exact list through getChatList, so rows added or changed here show up on
     * the next updateMessageUI.
     */
    internal val chatList = ArrayList<Chat>()

    /**
     * One socket per presenter; closeChat and onDestory close it, and startChat starts it again
     * with the same listener shape.
     */
    internal var webSocketUtil = WebSocketUtil()
    internal var imgUrlPrefix = "https://chat.example"
    private var webSockeUrl = "wss://chat.example:9506"
    internal var imgUrlEnd = "/user/ue/php/controller.php?action=uploadimage"
    /**
     * Empty means sending is allowed.
     */
    private var blockNotice = ""
    /**
     * Starts true and is switched off after the first agent greeting, so connetuser adds that
     * greeting once per presenter.
     */
    private var isConnetuser = true
    /**
     * Stays null when the HTTP plugin binder cannot be fetched; later uses go through ?.
     */
    private var iHttpBinder: IHttp? = null

    /**
     * The binder lookup is done first, then the view is linked, and the URL is read from the view,
     * falling back to the default when the view or its URL is null.
     */
    init {
        val binder = RePlugin.fetchBinder("a.b.c.d.e.http", "pluginHttpBinder")
        if (binder != null) {
            iHttpBinder = IHttp.Stub.asInterface(binder)
        }
        mView?.setPresenter(this)
        webSockeUrl = mView?.getUrl() ?: "wss://chat.example:9506"
        val split = webSockeUrl.replace("wss://", "").replace("ws://", "")
        imgUrlPrefix = "https://" + split.substring(0, split.indexOf(":"))
    }

    override fun updateImg(imgPath: String) {
        // Exceptions while adding the row or starting the upload are printed and swallowed, so the
        // caller never sees a failure.
        try {
            // A non-empty blockNotice is set only by m68749. Once set, it blocks every later send for
            // the life of this presenter and shows its text instead.
            if (blockNotice.isNotEmpty()) {
                Toast.makeText(CommonInit.ctx, blockNotice, Toast.LENGTH_SHORT).show()
                return
            }
            // Same seconds-precision local format as text sends, in the device's default locale.
            val currTimestamp =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
            // A random UUID with its dashes removed, which gives 32 hex characters, so each row
            // key is unique in practice.
            val chat_token = UUID.randomUUID().toString().replace("-", "")

            // The local row uses the device file path with imgStatic 0 while uploading. The later
            // wire message reuses the same chat_token, so server acks (m32957, ReadMsg) update this
            // row.
            chatList.add(
                Chat(
                    chat_token,
                    "",
                    currTimestamp,
                    imgPath,
                    "",
                    messageCom.name,
                    1,
                    imgStatic = 0
                )
            )
            // The redraw happens before the upload starts, so the image shows at once in its
            // uploading state.
            mView?.updateMessageUI()
            //子线程上传图片，再发送图片信息
            doAsync(UpdateImgTask(this, imgPath, chat_token, currTimestamp))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the live list, not a copy; callers that change it change the presenter's state.
     */
    override fun getChatList(): MutableList<Chat> {
        return chatList
    }

    /**
     * Same block rule as updateImg, but there is no try/catch here.
     */
    override fun sendMessage(message: String) {
        if (blockNotice.isNotEmpty()) {
            Toast.makeText(CommonInit.ctx, blockNotice, Toast.LENGTH_SHORT).show()
            return
        }
        val currTimestamp =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
        val chat_token = UUID.randomUUID().toString().replace("-", "")
        // Row type 1 marks a row sent by the user. The same Chat object is handed to the send
        // helper, so the wire message carries this row's chat_token.
        val chat = Chat(chat_token, message, currTimestamp, "", "", messageCom.name, 1)
        chatList.add(
           chat
        )
        mView?.updateMessageUI()
        vicLog("send-messageCom:",messageCom.toString())
        // Fully qualified to reach the package-level sendMessage rather than this method.
        co.galrilor.android.plugin.chat.message.sendMessage(message, chat, messageCom, webSocketUtil)
    }

    /**
     * Unlike the two chat sends, this does not check blockNotice.
     */
    override fun updateCardImg(imgPath: String) {
        //子线程上传银行卡照片
        doAsync(UpdateCardImgTask(this, imgPath))
    }

    /**
     * Does nothing; the connection only begins in startChat.
     */
    override fun start() {
    }

    /**
     * Order matters: the socket is closed first, then work tagged updataImgHttp is removed through
     * the binder, then the binder and view references are dropped.
     */
    override fun onDestory() {
        webSocketUtil.close()
        iHttpBinder?.removeHttpByTag("updataImgHttp")
        iHttpBinder = null
        mView = null
    }

    /**
     * Only closes the socket; the view, binder and chatList stay, so startChat can reconnect and
     * keep appending to the same list.
     */
    override fun closeChat() {
        webSocketUtil.close()
    }

    /**
     * 将消息处理指令分离开
     */
    override fun startChat() {
        // Exceptions thrown while starting the socket are printed and swallowed.
        try {
            webSocketUtil.start(webSockeUrl, object : WebSocketUtil.WebSocketListener {
                // The connecting notice is added and drawn before connsvr() is sent, so the user
                // sees it even if the server is slow to answer.
                override fun onOpen() {
                    chatList.add(
                        Chat(
                            null,
                            null,
                            "正在连接客服，请耐心等待~",
                            null,
                            null,
                            null,
                            2
                        )
                    )
                    mView?.updateMessageUI()
                    webSocketUtil.send(connsvr())
                }

                override fun onMessage(message: String) {
                    Log.e("onMessage11:", "message:$message")
                    // The whole frame must be a JSON object; the same raw string is handed on to
                    // the handler, which parses it again with Gson into its own bean.
                    val jsonObject = JSONObject(message)
                    if (jsonObject.has("err")) {
                        // Codes not listed here are ignored. Codes 379, 380 and 381 all reach the
                        // same notice handler.
                        when (jsonObject.getInt("err")) {
                            68749 -> m68749(message)
                            26854 -> m26854(message)
                            69471 -> m69471(message)
                            39647 -> m39647(message)
                            39648 -> m39648(message)
                            52164 -> m52164(message)
                            85716 -> m85716(message)
                            26871 -> m26871(message)
                            379, 381 -> m379_381_380(message)
                            380 -> m379_381_380(message)
                            32957 -> m32957(message)
                        }
                    }
                    // Checked whether or not "err" matched, so a frame carrying both keys runs one
                    // handler from each switch, err first.
                    if (jsonObject.has("status")) {
                        when (jsonObject.getString("status")) {
                            "wellcome" -> wellcome(message)
                            "waitusertome" -> waitusertome(message)
                            "Monitorclose" -> monitorclose(message)
                            "speak" -> kefuMessage(message)
                            "noeva" -> assessComplete(message)
                            "user_scoure" -> userScoure(message)
                            "ReadMsg" -> readMsg(message)
                            "Connetc" -> connetc(message)
                            "connetuser" -> connetuser(message)
                            "Revoke" -> revoke(message)
                            "userupfile" -> bindCard(message)
                            "Review" -> checkCard(message)
                            "Monitor" -> monitor(message)
                            "cutin" -> cutin(message)
                            "cutout" -> cutout(message)
                            "predict" -> predict(message)
                            "predictoff" -> predictoff(message)
                        }
                    }
                }

                override fun onError(ex: String) {
                    // Only these three text fragments in the error produce the retry row. Any
                    // other error string is ignored.
                    if (ex.contains("java.io.EOFException") || ex.contains("Failed to connect to")|| ex.contains("timeout")) {
                        // Row type 3 is used only for this disconnect line, whose text holds an
                        // HTML font tag.
                        chatList.add(
                            Chat(
                                null,
                                null,
                                "当前连线已断开,<font color='#0E9BE2'>点击重试</font>",
                                null,
                                null,
                                null,
                                3
                            )
                        )
                        mView?.updateMessageUI()
                    }
                }

                // Close events change no state; only onError adds a visible line.
                override fun onClose() {
                }

                override fun onMessageByte(message: String) {
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the password through the shared socket with the current session state; nothing is
     * stored locally.
     */
    override fun commitSetPwd(pwd: String) {
        co.galrilor.android.plugin.chat.message.commitSetPwd(pwd, messageCom, webSocketUtil)
    }

    /**
     * predict and predictoff both copy msgstatus from the frame, and sendPredict only sends while
     * that flag is true.
     */
    private fun predictoff(message: String) {
        val predictoff = Gson().fromJson(message, Predict_Predictoff::class.java)
        messageCom.msgstatus = predictoff.msgstatus
    }

    private fun predict(message: String) {
        val predictoff = Gson().fromJson(message, Predict_Predictoff::class.java)
        messageCom.msgstatus = predictoff.msgstatus
    }

    /**
     * 客服转接
     */
    private fun cutout(message: String) {
        // Zero clears the supervisor channel that cutin set.
        messageCom.KFAdminchannle = 0
    }

    /**
     * Takes the supervisor channel from the frame; cutout and monitorclose later reset it to 0.
     */
    private fun cutin(message: String) {
        val cutin = Gson().fromJson(message, Cutin::class.java)
        messageCom.KFAdminchannle = cutin.KFAdminChannle
    }

    /**
     * 主管监听解除
     */

    private fun monitorclose(message: String) {
        // Same reset as cutout.
        messageCom.KFAdminchannle = 0
    }

    /**
     * 主管监听
     */
    private fun monitor(message: String) {
        // Sets the same KFAdminchannle field that cutin does.
        val monitor = Gson().fromJson(message, Monitor::class.java)
        messageCom.KFAdminchannle = monitor.KFAdminChannle
    }

    private fun wellcome(message: String) {
        val wellcomeJson = Gson().fromJson<Wellcome>(message, Wellcome::class.java)
        // Added as a type 2 system line with no redraw here, so it appears on the next
        // updateMessageUI call from any handler.
        chatList.add(
            Chat(
                null,
                null,
                wellcomeJson.msg,
                null,
                null,
                null,
                2
            )
        )

    }

    /**
     * 绑银行卡信息
     */
    override fun bindCardCommit(name: String, cardNum: String, imgUrl: String) {
        // Passes the form values and the current session state to the send helper; the server's
        // later "Review" frame is handled by checkCard.
        co.galrilor.android.plugin.chat.message.bindCardCommit(
            name,
            cardNum,
            imgUrl,
            messageCom,
            webSocketUtil
        )
    }

    /**
     * 后台撤回客户对话，前端删除
     */
    private fun revoke(message: String) {
        // Returns before parsing when there is nothing to remove.
        if (chatList.isEmpty()) {
            return
        }
        val revoke = Gson().fromJson<Revoke>(message, Revoke::class.java)
        // The lookup builds a Chat from the token alone, so it removes a row only if Chat's
        // equality compares on that token; at most the first match is removed.
        chatList.remove(Chat(revoke.chat_token))
        mView?.updateMessageUI()
        // After the local removal, the token is sent back through the socket.
        sendRevoke(revoke.chat_token, messageCom, webSocketUtil)
    }

    /**
     * 检查银行卡信息
     */
    private fun checkCard(message: String) {
        val jsonObject = JSONObject(message)
        // Only Review_type 0 updates the view. Any other value is ignored, and a missing key
        // throws from getInt.
        if (jsonObject.getInt("Review_type") == 0) {
            //更新界面至绑卡成功
            mView?.checkCardSuccess()
        }
    }

    /**
     * 绑银行卡(插件化主动触发)
     */
    private fun bindCard(message: String) {
        // Carries no data from the frame; the view starts the card-binding flow itself.
        mView?.bindCard()
    }

    /**
     * 用户直接分配给客服
     */

    private fun waitusertome(message: String) {
        // Copies five fields: the agent and user channels and the agent's name, nickname and Guid.
        // kfinfo must be present, or the field reads throw.
        val jsonObject = Gson().fromJson<Waitusertome>(message, Waitusertome::class.java)
        messageCom.KFChannle = jsonObject.KFchannle
        messageCom.channle = jsonObject.chuserchannle
        messageCom.KFname = jsonObject.kfinfo.KFname
        messageCom.nickname = jsonObject.kfinfo.nickname
        messageCom.guid = jsonObject.kfinfo.Guid
    }

    /**
     * 排队等待人数
     */
    private fun waitChat(message: String) {
        // Reads "wait" as a string, so a number like 3 turns into the text 3 inside the queue
        // message.
        val jsonObject = JSONObject(message)
        val wait = jsonObject.getString("wait")
        // Overwrites the text of whatever row sits at index 0. On an empty list only the view
        // updates run.
        if (chatList.size != 0) {
            chatList[0].content = "您前面还有$wait" + "人正在等待，请稍等..."
        }
        mView?.updateMessageUI()
        mView?.errorMessage(wait)
    }

    /**
     * 客服发出的消息
     */
    private fun kefuMessage(message: String) {
        val speakJson = Gson().fromJson<Speak>(message, Speak::class.java)
        // Group KF or KFAdmin means an agent line to show. Any other group is treated as the
        // server echoing one of the user's own messages.
        if (speakJson.Group == "KF" || speakJson.Group == "KFAdmin") {
            val text =
                speakJson.text.replace("src='", "src='$imgUrlPrefix")
                    .replace("src='$imgUrlPrefix" + "http:", "src='http:")
            // Only the first src='...' is taken; the row keeps the URL and leaves the text empty.
            if (text.contains("<img")) {
                val startIndex = text.indexOf("src='") + "src='".length
                val endIndex = text.indexOf("'", startIndex)
                val imgPath = text.subSequence(startIndex, endIndex).toString()
                chatList.add(
                    Chat(
                        speakJson.chat_token,
                        "",
                        speakJson.Time,
                        imgPath,
                        imgUrlPrefix + speakJson.img,
                        speakJson.KFName
                    )
                )
            } else {
                chatList.add(
                    Chat(
                        speakJson.chat_token,
                        text,
                        speakJson.Time,
                        "",
                        imgUrlPrefix + speakJson.img,
                        speakJson.KFName
                    )
                )
            }

        } else {
            //后台发出的消息
            val indexOf = chatList.indexOf(Chat(speakJson.chat_token))
            // This marks the user's own row with oneOrDouble 1, the same state that m32957 sets;
            // nothing is added.
            if (indexOf != -1) {
                val chat = chatList[indexOf]
                chat.oneOrDouble = 1
                chatList.set(indexOf, chat)
            }
        }
        mView?.updateMessageUI()
        // The receipt is sent for every speak frame, agent line or echo, using the frame's
        // chat_token.
        successReceiveMessage(messageCom, webSocketUtil, speakJson.chat_token)
    }

    /**
     * 表示已评价
     */
    private fun assessComplete(message: String) {
        // Only shows a toast; the frame's content is not read.
        Toast.makeText(CommonInit.ctx, "评价成功", Toast.LENGTH_SHORT).show()
    }

    /**
     * 用户评价
     */
    private fun userScoure(message: String) {
        // The view opens the rating form, and its result comes back through sendAssess or
        // sendNoAssess.
        mView?.showAssess()
    }

    /**
     * 已阅已回更新UI
     */
    private fun readMsg(message: String) {
        val readMsgJson = Gson().fromJson<ReadMsg>(message, ReadMsg::class.java)
        // Read receipt: oneOrDouble goes to 2 here, after the ack state 1. Example: a sent row
        // starts unset, becomes 1 on the 32957 ack and 2 on ReadMsg.
        val indexOf = chatList.indexOf(Chat(readMsgJson.chat_token))
        if (indexOf != -1) {
            val chat = chatList[indexOf]
            chat.oneOrDouble = 2
            chatList.set(indexOf, chat)
        }
        mView?.updateMessageUI()
    }

    /**
     * 更新对应消息的状态
     */
    private fun m32957(message: String) {
        val jsonObject = Gson().fromJson<MessageAck>(message, MessageAck::class.java)
        // Same equality-by-token lookup as revoke. When no row matches, only the redraw runs.
        val indexOf = chatList.indexOf(Chat(jsonObject.chat_token))
        if (indexOf != -1) {
            val chat = chatList[indexOf]
            chat.oneOrDouble = 1
            chatList.set(indexOf, chat)
        }
        mView?.updateMessageUI()
    }

    /**
     * 用户消息数组(包括重连)
     */
    private fun connetc(message: String) {
        // Copies six agent fields from KFinfo before rebuilding history, so sends made during the
        // loop already target the right channels.
        val connetcJson = Gson().fromJson<Connetc>(message, Connetc::class.java)
        messageCom.KFname = connetcJson.KFinfo.KFname
        messageCom.KFAdminchannle = connetcJson.KFinfo.KFAdminChannle
        messageCom.channle = connetcJson.KFinfo.channle
        messageCom.KFChannle = connetcJson.KFinfo.KFUserChannle
        messageCom.guid = connetcJson.KFinfo.Guid
        messageCom.nickname = connetcJson.KFinfo.nickname
        // History rows are appended to chatList, not put in place of it, and they use the same src
        // rewriting as kefuMessage.
        if (connetcJson.chatlist.isNotEmpty()) {
            for (chat in connetcJson.chatlist) {
                val text =
                    chat.text.replace("src='", "src='$imgUrlPrefix")
                        .replace("src='$imgUrlPrefix" + "http:", "src='http:")
                if (text.contains("<img")) {
                    val startIndex = text.indexOf("src='") + "src='".length
                    val endIndex = text.indexOf("'", startIndex)
                    val imgPath = text.subSequence(startIndex, endIndex).toString()
                    // Image rows from history get imgStatic 1, while a fresh upload in updateImg
                    // starts at 0. USER rows get type 1 and the user's name; all other groups get
                    // type 0 and the agent's name.
                    chatList.add(
                        Chat(
                            chat.chat_token,
                            "",
                            chat.Time,
                            imgPath,
                            imgUrlPrefix + chat.img,
                            if ("USER" == chat.Group) {
                                chat.UserName
                            } else {
                                chat.KFName
                            },
                            if ("USER" == chat.Group) 1 else 0,
                            imgStatic = 1
                        )
                    )
                } else {
                    chatList.add(
                        Chat(
                            chat.chat_token,
                            text,
                            chat.Time,
                            "",
                            imgUrlPrefix + chat.img,
                            if ("USER" == chat.Group) {
                                chat.UserName
                            } else {
                                chat.KFName
                            },
                            if ("USER" == chat.Group) 1 else 0
                        )
                    )
                }

            }
        }
        mView?.updateMessageUI()
    }

    /**
     * 客服接入后的问候语，只显示一次
     */
    private fun connetuser(message: String) {
        // The flag is cleared only after the row is added, so if parsing throws, the next
        // connetuser frame tries again.
        if (isConnetuser) {
            val connetuserJson = Gson().fromJson<Connetuser>(message, Connetuser::class.java)
            val chat_token = UUID.randomUUID().toString().replace("-", "")
            // platform must have at least one entry, or index 0 throws.
            val messageBody=
                "亲爱的用户,您好!让您久等了,我是${connetuserJson.platform[0].name}客服[${connetuserJson.kfusername}],请问有什么可以帮到您的吗？"
            chatList.add(
                Chat(
                    chat_token,
                    messageBody,
                    connetuserJson.TIMESTAMP,
                    "",
                    imgUrlPrefix + connetuserJson.kfimg,
                    connetuserJson.kfusername
                )
            )
            mView?.updateMessageUI()
            isConnetuser = false
        }
    }

    /**
     * 用户Ip
     */
    private fun m52164(message: String) {
        // Stores the IP reported by the server on the session for later sends.
        val jsonObject = Gson().fromJson<UserIp>(message, UserIp::class.java)
        messageCom.ip = jsonObject.ip
    }

    /**
     * 拿到Token,发送自定义初始化消息
     */
    private fun m85716(message: String) {
        // Any exception here is swallowed silently, and then initMessage is never sent.
        try {
            val jsonObject = Gson().fromJson<SysInfo>(message, SysInfo::class.java)
            vicLog("m85716:",jsonObject.toString())
            messageCom.compid = jsonObject.Compid
            messageCom.platform = jsonObject.platform
            // The token is read from local storage so it is reused across sessions. When storage
            // is empty, a new 32-hex UUID is made and written back first.
            var cacheToken = readJson(CommonInit.ctx, TOKEN)
            if (cacheToken.isEmpty()) {
                cacheToken = UUID.randomUUID().toString().replace("-", "")
                messageCom.token = cacheToken
                writeJson(CommonInit.ctx, cacheToken, TOKEN, false)
            } else {
                messageCom.token = cacheToken
            }
            // Name and userid both get the cached username when logged in, and both get 访客
            // otherwise.
            messageCom.name = if (LoginUtil.isLogin()) {
                LoginUtil.getCacheValue("User-username")
            } else {
                "访客"
            }
            messageCom.userid = if (LoginUtil.isLogin()) {
                LoginUtil.getCacheValue("User-username")
            } else {
                "访客"
            }
            // Runs last, after compid, platform, token, name and userid are set, because the init
            // message is built from messageCom.
            initMessage(messageCom, webSocketUtil)
        } catch (e: Exception) {
        }
    }

    /**
     * 重复接入
     */
    private fun m26871(message: String) {
        // Only tells the user; the connection and state stay as they are.
        val jsonObject = Gson().fromJson<RepeatConnect>(message, RepeatConnect::class.java)
        Toast.makeText(CommonInit.ctx, jsonObject.msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * 在线第一客服
     */
    private fun m39647(message: String) {
        // Stores only the agent channel; names stay unset until 26854, waitusertome or Connetc
        // fills them.
        val jsonObject = Gson().fromJson<FirstKf>(message, FirstKf::class.java)
        messageCom.KFChannle = jsonObject.KFChannle
    }

    /**
     * 在线第一管理员
     */
    private fun m39648(message: String) {
        // Stores only the supervisor channel, the same field that monitor and cutin write.
        val jsonObject = Gson().fromJson<FirstKfAdmin>(message, FirstKfAdmin::class.java)
        messageCom.KFAdminchannle = jsonObject.KFAdminChannle
    }

    /**
     * 有客服接受你
     */
    private fun m26854(message: String) {
        // Copies four agent fields but not channle or guid, which waitusertome and connetc set.
        val jsonObject = Gson().fromJson<KfAccepted>(message, KfAccepted::class.java)
        messageCom.KFChannle = jsonObject.KFinfo.KFUserChannle
        messageCom.KFname = jsonObject.KFinfo.KFname
        messageCom.KFAdminchannle = jsonObject.KFinfo.KFAdminChannle
        messageCom.nickname = jsonObject.KFinfo.nickname
    }


    /**
     * 关闭连接
     */
    private fun m69471(message: String) {
        // Closes the socket without adding a row, so the view shows no disconnect line unless
        // onError adds one.
        webSocketUtil.close()
    }


    /**
     * 公告屏蔽
     */
    private fun m68749(message: String) {
        // Stores the text, which then blocks both updateImg and sendMessage for the rest of this
        // presenter's life.
        val messageJson = Gson().fromJson(message, Blocked::class.java)
        blockNotice = messageJson.msg
        Toast.makeText(CommonInit.ctx, messageJson.msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * 超出留言时间
     */
    private fun m379_381_380(message: String) {
        // The frame text is added as a type 2 system row and drawn at once.
        val messageJson = Gson().fromJson<NoticeMsg>(message, NoticeMsg::class.java)
        chatList.add(
            Chat(
                null,
                null,
                messageJson.msg,
                null,
                null,
                null,
                2
            )
        )
        mView?.updateMessageUI()
    }


    /**
     * Sends the review text and star count with the current session state.
     */
    override fun sendAssess(content: String, starNum: Int) {
        co.galrilor.android.plugin.chat.message.sendAssess(content, starNum, messageCom, webSocketUtil)
    }

    override fun sendNoAssess() {
        co.galrilor.android.plugin.chat.message.sendNoAssess(messageCom, webSocketUtil)
    }

    override fun sendPredict() {
        // Only sends while msgstatus is true, as last set by a predict or predictoff frame.
        if (messageCom.msgstatus) {
            co.galrilor.android.plugin.chat.message.sendPredict(messageCom, webSocketUtil)
        }
    }

}
