// Stand-in for the picture upload of the chat host, which is not reachable here: HTTPS on 127.0.0.1 at
// the default port, where ChatPresenter sends uploads. At start it makes its own certificate with the
// JDK's keytool and has this process trust it; no key is kept in the project.
package standin

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.Collections
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.json.JSONObject

class UploadServer(private val dir: File) {
    /** The files received, in order. */
    val uploads: MutableList<File> = Collections.synchronizedList(ArrayList())
    private lateinit var server: HttpsServer

    fun start(port: Int = 443) {
        dir.mkdirs()
        val store = File(dir, "standin.p12")
        store.delete()
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        ProcessBuilder(
            keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
            "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12",
            "-keystore", store.path, "-storepass", PASS, "-keypass", PASS
        ).redirectErrorStream(true).start().run { inputStream.readBytes(); check(waitFor() == 0) { "keytool failed" } }
        System.setProperty("javax.net.ssl.trustStore", store.path)
        System.setProperty("javax.net.ssl.trustStorePassword", PASS)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        val keys = KeyStore.getInstance("PKCS12")
        store.inputStream().use { keys.load(it, PASS.toCharArray()) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, PASS.toCharArray()) }
        val ssl = SSLContext.getInstance("TLS")
        ssl.init(keyManagers.keyManagers, null, null)
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0)
        server.httpsConfigurator = HttpsConfigurator(ssl)
        server.createContext("/user/ue/php/controller.php") { exchange ->
            val boundary = exchange.requestHeaders.getFirst("Content-Type").substringAfter("boundary=")
            val body = exchange.requestBody.readBytes().toString(Charsets.ISO_8859_1)
            // the part that carries a file: its headers, a blank line, the bytes, CRLF
            val part = body.split("--$boundary").first { it.contains("filename=\"") }
            val original = part.substringAfter("filename=\"").substringBefore("\"")
            val bytes = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val type = "." + original.substringAfterLast(".", "")
            val file = File(dir, "${System.currentTimeMillis()}${uploads.size}$type")
            file.writeBytes(bytes)
            uploads.add(file)
            val reply = JSONObject().put("state", "SUCCESS").put("url", "/upload/${file.name}").put("original", original)
                .put("title", file.name).put("type", type).put("size", bytes.size).toString().toByteArray()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.createContext("/upload/") { exchange ->
            val file = File(dir, exchange.requestURI.path.substringAfterLast("/"))
            val bytes = if (file.isFile) file.readBytes() else ByteArray(0)
            exchange.sendResponseHeaders(if (file.isFile) 200 else 404, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    fun stop() {
        server.stop(0)
    }

    private companion object {
        const val PASS = "standin"
    }
}
