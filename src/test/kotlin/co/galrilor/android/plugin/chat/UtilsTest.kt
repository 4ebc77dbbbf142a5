/*
 * Exercises the plug-in's helper functions under Robolectric: cache files, multipart picture
 * upload, saving and reading pictures, device address lookup, MD5, URL host parsing, the login
 * cache, image loading and toasts. HTTP calls go to throwaway HttpServer instances on loopback.
 * Each one replies with a fixed status and body and records the User-Agent and raw body of every
 * request. Pictures are small PNGs written into the app's cache dir.
 */
package co.galrilor.android.plugin.chat

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiManager
import co.galrilor.android.plugin.chat.activity.CatPhotoActivity
import co.galrilor.android.plugin.chat.utils.UtilsMd5
import co.galrilor.android.plugin.chat.utils.file2Byte
import co.galrilor.android.plugin.chat.utils.getCacheValue
import co.galrilor.android.plugin.chat.utils.getChatPhotoPath
import co.galrilor.android.plugin.chat.utils.getIPAddress
import co.galrilor.android.plugin.chat.utils.getSdkCode
import co.galrilor.android.plugin.chat.utils.getVersionCode
import co.galrilor.android.plugin.chat.utils.intIP2StringIP
import co.galrilor.android.plugin.chat.utils.noMaJia
import co.galrilor.android.plugin.chat.utils.readJson
import co.galrilor.android.plugin.chat.utils.saveFile
import co.galrilor.android.plugin.chat.utils.saveImage
import co.galrilor.android.plugin.chat.utils.uploadImage
import co.galrilor.android.plugin.chat.utils.writeJson
import co.galrilor.android.test.login.LoginUtil
import co.galrilor.tools.setGlideBgDrawble
import co.galrilor.tools.toast.toastMe
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWifiInfo

@RunWith(RobolectricTestRunner::class)
class UtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A local server answering every request with status and body, keeping what it got. */
    private fun server(status: Int, body: ByteArray, got: MutableList<String>): HttpServer =
        HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                got.add(exchange.requestHeaders.getFirst("User-Agent") + "\n" + exchange.requestBody.readBytes().toString(Charsets.ISO_8859_1))
                // With an empty body the length is 0, which HttpServer treats as a chunked reply
                // that ends when the stream closes.
                exchange.sendResponseHeaders(status, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }

    /**
     * Each call rewrites a 4×4 PNG under the given name.
     */
    private fun picture(name: String): File = File(app.cacheDir, name).apply {
        outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test
    fun cacheFilesAreWrittenReadAndAppended() {
        // A missing key reads as an empty string.
        assertEquals("", readJson(app, "missing"))
        writeJson(app, "a", "k", false)
        // The fourth argument true appends, so "a" then "b" reads back as "ab". A later false
        // overwrites, leaving "c".
        writeJson(app, "b", "k", true)
        assertEquals("ab", readJson(app, "k"))
        writeJson(app, "c", "k", false)
        assertEquals("c", readJson(app, "k"))
    }

    @Test
    fun uploadImageSendsTheFileWithItsTypeAndReportsTheOutcome() {
        // The list is synchronized because handlers run on the server's own threads.
        val got = Collections.synchronizedList(ArrayList<String>())
        val ok = server(200, "{\"state\":\"SUCCESS\"}".toByteArray(), got)
        val url = "http://127.0.0.1:${ok.address.port}/up"
        val results = listOf("a.png", "b.gif", "c.bin").map { name ->
            var result: Pair<Int, String>? = null
            uploadImage(url, "upfile", picture(name).path) { code, body -> result = code to body }
            // The result is read as soon as uploadImage returns, so the callback must already have
            // run by then.
            result
        }
        // On HTTP 200 the callback gets code 0 and the body unchanged.
        assertEquals(List(3) { 0 to "{\"state\":\"SUCCESS\"}" }, results)
        // The file part is named "filename" and carries the file's name. Its Content-Type follows
        // the extension: .png gives image/png, .gif gives image/gif, and an unknown .bin gives
        // application/octet-stream.
        assertTrue(got[0].contains("name=\"filename\"; filename=\"a.png\"\r\nContent-Type: image/png"))
        assertTrue(got[1].contains("Content-Type: image/gif"))
        assertTrue(got[2].contains("Content-Type: application/octet-stream"))
        // The "name" part holds the second argument, whose 6 bytes ("upfile") give Content-Length
        // 6.
        assertTrue(got[0].contains("name=\"name\"\r\nContent-Length: 6\r\n\r\nupfile"))
        ok.stop(0)
        val failing = server(500, ByteArray(0), got)
        // The port of the stopped server is reused. A 500 reply and a refused connection both
        // yield -1 with the same failure text.
        val outcomes = listOf(failing.address.port, ok.address.port).map { port ->
            var result: Pair<Int, String>? = null
            uploadImage("http://127.0.0.1:$port/up", "upfile", picture("d.png").path) { code, body -> result = code to body }
            result
        }
        failing.stop(0)
        assertEquals(List(2) { -1 to "上传失败" }, outcomes)
    }

    @Test
    fun picturesAndFilesAreSavedAndRead() {
        // saveImage re-encodes the picture into getChatPhotoPath under a .jpg name and returns
        // that path.
        val saved = saveImage(Uri.fromFile(picture("e.png")))!!
        assertTrue(saved.startsWith(getChatPhotoPath()) && saved.endsWith(".jpg"))
        // FF D8 is the JPEG start-of-image marker, so the PNG was converted, not copied.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), File(saved).readBytes().take(2))
        assertNull(saveImage(null))
        val file = File(app.cacheDir, "f.jpg").path
        saveFile(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), file)
        assertEquals(File(file).readBytes().toList(), file2Byte(file).toList())
        assertTrue(File(file).length() > 0)
        // A missing file reads as an empty array instead of throwing.
        assertEquals(0, file2Byte(file + ".missing").size)
    }

    @Test
    fun theDeviceAndHostAnswersFallBackWithNoHost() {
        // The lowest byte comes out first: 0x01 gives "1", up to 0x04 giving "4".
        assertEquals("1.2.3.4", intIP2StringIP(0x04030201))
        val connectivity = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // With no active network, getIPAddress gives an empty string.
        connectivity.setActiveNetworkInfo(null)
        assertEquals("", getIPAddress())
        connectivity.setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        )
        val wifi = ShadowWifiInfo.newInstance()
        shadowOf(wifi).setInetAddress(InetAddress.getByAddress(byteArrayOf(10, 1, 2, 3)))
        shadowOf(app.getSystemService(Context.WIFI_SERVICE) as WifiManager).setConnectionInfo(wifi)
        assertEquals("10.1.2.3", getIPAddress())
        // getCacheValue returns "" here for the unset User-token, not the "x" passed in.
        assertEquals(listOf(false, "108", "100", ""), listOf(noMaJia, getSdkCode, getVersionCode, getCacheValue("User-token", "x")))
    }

    @Test
    fun md5IsThirtyTwoLowercaseHexDigits() {
        // Expected values are the MD5 digests of empty input and "abc", as 32 lowercase hex
        // digits.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", UtilsMd5.encodeByMD5(""))
        assertEquals("900150983cd24fb0d6963f7d28e17f72", UtilsMd5.encodeByMD5("abc"))
    }

    @Test
    fun theHostOfAUrlAndItsAddress() {
        // Only the host is kept; scheme, port, path and query are dropped.
        assertEquals("chat.example.com", getDomainByUrl("https://chat.example.com:8443/a/b?c=d"))
        assertEquals("", getDomainByUrl(""))
        var address: String? = null
        // The callback runs before getDomainAddress returns, and localhost resolves to 127.0.0.1.
        getDomainAddress("http://localhost:8080/chat") { address = it }
        assertEquals("127.0.0.1", address)
        // An unparseable URL yields an empty address through the same callback.
        getDomainAddress("http://[nohost/chat") { address = it }
        assertEquals("", address)
    }

    @Test
    fun loginNeedsTokenSessionKeyAndUid() {
        // An unset key returns the default given.
        assertEquals("d", LoginUtil.getCacheValue("User-token", "d"))
        LoginUtil.setCacheValue("User-token", "t")
        LoginUtil.setCacheValue("User-session_key", "s")
        assertEquals("t", LoginUtil.getCacheValue("User-token"))
        // A token and a session key alone do not count as logged in; isLogin turns true only once
        // User-uid is also set.
        assertFalse(LoginUtil.isLogin())
        LoginUtil.setCacheValue("User-uid", "u")
        assertTrue(LoginUtil.isLogin())
    }

    @Test
    fun imagesLoadThroughTheOkHttpLoaderAndToastsShow() {
        var failed = false
        // An empty URL calls the failure callback before returning.
        setGlideBgDrawble(app, "", { }, { failed = true })
        assertTrue(failed)
        val png = picture("g.png").readBytes()
        val got = Collections.synchronizedList(ArrayList<String>())
        val images = server(200, png, got)
        var loaded: Drawable? = null
        // The failure callback here resets failed, so the wait ends on either outcome, and the
        // next assertion tells them apart.
        setGlideBgDrawble(app, "http://127.0.0.1:${images.address.port}/g.png", { loaded = it }, { failed = false })
        waitUntil { loaded != null || !failed }
        images.stop(0)
        assertNotNull(loaded)
        // The single request's User-Agent starts with okhttp/, showing that the image went through
        // the OkHttp loader.
        assertTrue(got.single().startsWith("okhttp/"))

        // toastMe on an activity shows the text as the latest toast.
        Robolectric.buildActivity(CatPhotoActivity::class.java).setup().get().toastMe("已复制")
        assertEquals("已复制", ShadowToast.getTextOfLatestToast())
    }
}
