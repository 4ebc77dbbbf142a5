/*
 * Drives ChatPreActivity under Robolectric against an ApiServer whose address goes into apiUrl.
 * Each test checks which screen the activity starts and with which extras, or which toast it shows
 * before it finishes. Every test waits for the screen to finish and for its loading dialog to be
 * gone. Started activities are taken one at a time from the application's shadow.
 */
package co.galrilor.android.plugin.chat

import a.b.c.d.e.http.ext.apiUrl
import android.content.Intent
import co.galrilor.android.commonlib.ui.TitleBar
import co.galrilor.android.plugin.chat.activity.ChatActivity
import co.galrilor.android.plugin.chat.activity.ChatPreActivity
import co.galrilor.android.plugin.chat.bean.ServiceUrl
import co.galrilor.android.plugin.chat.bean.ServiceUrlData
import co.galrilor.android.test.login.LoginUtil
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.ApiServer

@RunWith(RobolectricTestRunner::class)
class ChatPreActivityTest {
    /**
     * hostUrl holds HTML entities. The line-zero test expects them turned back into & and < in the
     * web chat's url.
     */
    private val api = ApiServer(line = 1, hostUrl = "http://localhost/chat?a=1&amp;b=2&lt;", appUrl = "ws://127.0.0.1:9")

    @After
    fun stopServer() = api.stop()

    private fun open(): ActivityController<ChatPreActivity> {
        // exec posts to apiUrl, so apiUrl must point at the started server before the screen asks.
        apiUrl = api.start()
        return start()
    }

    /**
     * Opens a screen against whatever apiUrl already holds.
     */
    private fun start() = Robolectric.buildActivity(ChatPreActivity::class.java).setup()

    /** Waits until the screen closes, and lets the system destroy it. */
    private fun closes(activity: ActivityController<ChatPreActivity>) {
        waitUntil { activity.get().isFinishing }
        activity.pause().stop().destroy()
        // The loading dialog must be closed once the screen is gone.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    /**
     * Takes the next recorded start off the queue, or gives null when none is left.
     */
    private fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    private fun finishedWithToast(activity: ActivityController<ChatPreActivity>, text: String) {
        closes(activity)
        assertEquals(text, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun guestOnLineOneOpensTheChatScreenWhileLoadingShows() {
        val activity = open()
        // The loading dialog shows while the reply is pending.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        closes(activity)
        val intent = nextStarted()!!
        assertEquals(ChatActivity::class.java.name, intent.component!!.className)
        assertEquals("ws://127.0.0.1:9", intent.getStringExtra("url"))
        // A guest asks once, with getServiceUrl.
        assertEquals(listOf("getServiceUrl"), api.actions)
    }

    @Test
    fun loggedInUserAsksThroughGetLoginServiceUrl() {
        // These three cache values mark the user as logged in.
        listOf("User-token", "User-session_key", "User-uid").forEach { LoginUtil.setCacheValue(it, "1") }
        val activity = open()
        closes(activity)
        assertEquals(listOf("getLoginServiceUrl"), api.actions)
    }

    @Test
    fun lineZeroOpensTheWebChatUnlessTheWhiteListLacksItsAddress() {
        api.line = 0
        var activity = open()
        closes(activity)
        val intent = nextStarted()!!
        assertEquals("co.galrilor.android.plugin.webview.WebViewActivity", intent.component!!.className)
        assertEquals("http://localhost/chat?a=1&b=2<", intent.getStringExtra("url"))
        assertEquals("在线客服", intent.getStringExtra("title"))
        assertEquals("newChat", intent.getStringExtra("newChat"))

        // A comma-separated list. Its first entry equals the host of the address passed to
        // getUrlSuccess below.
        LoginUtil.setCacheValue("System-white_domain_list", "127.0.0.1,10.0.0.2")
        activity = start()
        waitUntil { activity.get().isFinishing }
        assertEquals("co.galrilor.android.plugin.webview.WebViewActivity", nextStarted()!!.component!!.className)
        // The address is looked up off the main thread: the call returns before the web chat opens
        activity.get().getUrlSuccess(ServiceUrl().apply { data = ServiceUrlData(service_host_url = "http://127.0.0.1/") })
        assertNull(nextStarted())
        waitUntil { nextStarted()?.getStringExtra("url") == "http://127.0.0.1/" }
        closes(activity)

        // An entry that only begins with the address does not list it
        LoginUtil.setCacheValue("System-white_domain_list", "127.0.0.10,10.0.0.2")
        activity = start()
        // No entry equals the host, so the screen refuses with a toast and opens nothing.
        finishedWithToast(activity, "链接存在风险，无法打开客服地址")
        assertNull(nextStarted())
    }

    @Test
    fun aRefusalIsShownAndTheScreenCloses() {
        // A nonzero msg makes param the text that is shown.
        api.msg = 1
        api.param = "客服暂未开放"
        finishedWithToast(open(), "客服暂未开放")
        assertNull(nextStarted())
    }

    @Test
    fun guestWhoMustLogInGetsTheLoginPlugin() {
        api.guestMustLogIn = true
        val activity = open()
        closes(activity)
        assertEquals("com.galrilor.android.plugin.user.login.LoginActivity", nextStarted()!!.component!!.className)
    }

    @Test
    fun aReplyThatIsNotJsonAFailedStatusOrNoReplyClosesTheScreen() {
        var status = 200
        val raw = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        // Answers hello, five bytes long, with whatever status holds when the request arrives.
        raw.createContext("/") { it.sendResponseHeaders(status, 5); it.responseBody.use { body -> body.write("hello".toByteArray()) } }
        raw.start()
        apiUrl = "http://127.0.0.1:${raw.address.port}/"
        // Status 200 with a body that is not JSON gives the format error toast.
        finishedWithToast(start(), "数据格式转换异常！")
        status = 500
        // A 500 gives exec's HTTP failure text.
        finishedWithToast(start(), "HTTP 500")
        raw.stop(0)

        // With the server stopped, the toast shows the connection failure's message.
        finishedWithToast(start(), "Failed to connect to /127.0.0.1:${raw.address.port}")
        assertNull(nextStarted())
    }

    @Test
    fun backClosesTheScreen() {
        val activity = open().get()
        activity.findViewById<TitleBar>(R.id.subordinate_title).getChildAt(0).performClick()
        assertTrue(activity.isFinishing)
        // Waits until an activity start is recorded after back.
        waitUntil { shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null }
    }
}
