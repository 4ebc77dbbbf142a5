// Stand-in for the chat server, which is not reachable here: a WebSocket server on 127.0.0.1 whose
// frames go through the plug-in's AesCBC both ways. It answers the user's frames as the server does,
// keeps each visitor token's history, and gives the agent's side as plain calls; every frame that the
// user sends is handed to the agent side in fromUser.
package standin

import co.galrilor.android.plugin.chat.utils.AesCBC
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingQueue
import java.util.logging.Level
import java.util.logging.Logger
import javax.net.ServerSocketFactory
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONArray
import org.json.JSONObject

class ChatServer(private val platformName: String, private val agentName: String) {
    /** What the user sent, decrypted, in order. */
    val fromUser: BlockingQueue<JSONObject> = LinkedBlockingQueue()
    private val histories = HashMap<String, JSONArray>()
    @Volatile private var user: WebSocket? = null
    @Volatile private var socket: Socket? = null
    @Volatile private var token = ""
    private val agent = JSONObject().put("KFname", agentName).put("nickname", agentName).put("Guid", "agent-1")
        .put("channle", 2).put("KFUserChannle", 1).put("KFAdminChannle", 0)

    private val listener = object : WebSocketListener() {
        override fun onMessage(webSocket: WebSocket, text: String) {
            val frame = JSONObject(AesCBC.getInstance().decrypt(text, null, null) ?: return)
            fromUser.add(frame)
            synchronized(this@ChatServer) { answer(webSocket, frame) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
            gone(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            gone(webSocket)
        }
    }

    private val server = MockWebServer()

    /** Whether a user is connected. */
    val connected: Boolean get() = user != null

    /** Starts the server and gives the address the client connects to. */
    fun start(): String {
        Logger.getLogger(MockWebServer::class.java.name).level = Level.WARNING
        // keeps the last connection it accepted: its peer's address goes in err 52164, drop closes it
        server.setServerSocketFactory(object : ServerSocketFactory() {
            override fun createServerSocket(): ServerSocket = object : ServerSocket() {
                override fun accept(): Socket = super.accept().also { socket = it }
            }

            override fun createServerSocket(port: Int): ServerSocket = throw UnsupportedOperationException()

            override fun createServerSocket(port: Int, backlog: Int): ServerSocket = throw UnsupportedOperationException()

            override fun createServerSocket(port: Int, backlog: Int, address: InetAddress?): ServerSocket =
                throw UnsupportedOperationException()
        })
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse = MockResponse().withWebSocketUpgrade(listener)
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        return "ws://127.0.0.1:${server.port}"
    }

    fun stop() {
        server.shutdown()
    }

    private fun gone(webSocket: WebSocket) {
        if (webSocket == user) {
            user = null
        }
    }

    private fun answer(conn: WebSocket, frame: JSONObject) {
        when (frame.optString("ConnetcType")) {
            "Connetc" -> if (frame.optString("Model") == "GetSysInfo") {
                user = conn
                send(JSONObject().put("err", 85716).put("platform", 1).put("Compid", 1))
                send(JSONObject().put("err", 52164).put("ip", socket!!.inetAddress.hostAddress))
            } else {
                token = frame.getString("Token")
                send(JSONObject().put("err", 26854).put("KFinfo", agent))
                val history = histories[token]
                if (history == null) {
                    histories[token] = JSONArray()
                } else {
                    send(JSONObject().put("status", "Connetc").put("KFinfo", agent).put("chatlist", history))
                }
                send(
                    JSONObject().put("status", "connetuser").put("platform", JSONArray().put(JSONObject().put("name", platformName)))
                        .put("kfusername", agentName).put("kfimg", "/img/kefu.png").put("TIMESTAMP", now())
                )
            }
            "speak" -> {
                histories[token]?.put(
                    JSONObject().put("chat_token", frame.getString("chat_token")).put("Group", "USER").put("UserName", frame.optString("name"))
                        .put("Time", frame.optString("time")).put("text", frame.optString("speak"))
                )
                send(JSONObject().put("err", 32957).put("chat_token", frame.getString("chat_token")))
            }
            "noeva" -> send(JSONObject().put("status", "noeva"))
        }
    }

    private fun send(frame: JSONObject) {
        user?.send(AesCBC.getInstance().encrypt(frame.toString())!!.replace("\n", ""))
    }

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())

    /** The agent says a text; gives its chat_token. */
    fun say(text: String): String = synchronized(this) {
        val chatToken = UUID.randomUUID().toString().replace("-", "")
        val frame = JSONObject().put("status", "speak").put("Group", "KF").put("KFName", agentName).put("img", "/img/kefu.png")
            .put("text", text).put("Time", now()).put("chat_token", chatToken)
        histories[token]?.put(frame)
        send(frame)
        chatToken
    }

    /** The agent sends a picture at src, a path on the chat host or a full address. */
    fun sayPicture(src: String): String = say("<p><img src='$src' alt='' /></p>")

    fun markRead(chatToken: String) = send(JSONObject().put("status", "ReadMsg").put("chat_token", chatToken))

    fun askRating() = send(JSONObject().put("status", "user_scoure"))

    fun askCard() = send(JSONObject().put("status", "userupfile"))

    /** Review_type 0: the card is bound. */
    fun review(reviewType: Int) = send(JSONObject().put("status", "Review").put("Review_type", reviewType))

    fun revoke(chatToken: String) = synchronized(this) {
        histories[token]?.let { history ->
            (history.length() - 1 downTo 0).filter { history.getJSONObject(it).optString("chat_token") == chatToken }.forEach { history.remove(it) }
        }
        send(JSONObject().put("status", "Revoke").put("chat_token", chatToken))
    }

    fun typing(on: Boolean) = send(JSONObject().put("status", if (on) "predict" else "predictoff").put("msgstatus", on))

    /** Another agent takes the user (39647). */
    fun transfer(kfChannel: Int) = send(JSONObject().put("err", 39647).put("KFChannle", kfChannel))

    /** The first online administrator (39648). */
    fun adminOnline(adminChannel: Int) = send(JSONObject().put("err", 39648).put("KFAdminChannle", adminChannel))

    /** The user is assigned straight to an agent (waitusertome). */
    fun assign(kfChannel: Int, userChannel: Int) =
        send(JSONObject().put("status", "waitusertome").put("KFchannle", kfChannel).put("chuserchannle", userChannel).put("kfinfo", agent))

    fun monitor(adminChannel: Int) = send(JSONObject().put("status", "Monitor").put("KFAdminChannle", adminChannel))

    fun monitorClose() = send(JSONObject().put("status", "Monitorclose"))

    fun cutIn(adminChannel: Int) = send(JSONObject().put("status", "cutin").put("KFAdminChannle", adminChannel))

    fun cutOut() = send(JSONObject().put("status", "cutout"))

    /** Blocks the user with an announcement (68749). */
    fun block(msg: String) = send(JSONObject().put("err", 68749).put("msg", msg))

    /** A notice: code 379, 380 or 381. */
    fun notice(code: Int, msg: String) = send(JSONObject().put("err", code).put("msg", msg).put("Time", now()))

    /** The user is connected elsewhere too (26871). */
    fun repeatAccess(msg: String) = send(JSONObject().put("err", 26871).put("msg", msg))

    /** Asks the client to close (69471). */
    fun close() = send(JSONObject().put("err", 69471))

    /** Drops the connection without a close handshake. */
    fun drop() {
        socket?.close()
    }
}
