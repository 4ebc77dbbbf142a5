// Stand-in for the service's HTTP API, which is not reachable here: a small server on 127.0.0.1 that
// answers getServiceUrl and getLoginServiceUrl from what whoever starts it gives it.
package standin

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import org.json.JSONObject

class ApiServer(
    var line: Int = 1,
    var hostUrl: String = "",
    var appUrl: String = "",
    var msg: Int = 0,
    var param: String = "",
    /** Guests must log in first: getServiceUrl is answered with msg 40000. */
    var guestMustLogIn: Boolean = false
) {
    /** The action (form field ac) of each request, in order. */
    val actions: MutableList<String> = Collections.synchronizedList(ArrayList())
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** Starts the server and gives the address to post to. */
    fun start(): String {
        server.createContext("/") { exchange ->
            val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&")
                .associate { URLDecoder.decode(it.substringBefore("="), "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }
            val ac = form["ac"] ?: ""
            actions.add(ac)
            val reply = when {
                ac == "getServiceUrl" && guestMustLogIn -> JSONObject().put("msg", 40000).put("param", "请先登录")
                ac == "getServiceUrl" || ac == "getLoginServiceUrl" -> JSONObject().put("msg", msg).put("param", param).put(
                    "data",
                    JSONObject().put("service_line", line).put("service_host_url", hostUrl).put("service_app_url", appUrl)
                )
                else -> null
            }
            val body = (reply?.toString() ?: "unknown action").toByteArray()
            exchange.sendResponseHeaders(if (reply == null) 404 else 200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        return "http://127.0.0.1:${server.address.port}/api.php"
    }

    fun stop() {
        server.stop(0)
    }
}
