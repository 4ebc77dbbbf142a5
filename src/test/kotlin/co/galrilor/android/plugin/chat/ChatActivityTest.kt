/*
 * Drives ChatActivity under Robolectric against a ChatServer. Each test opens the screen with the
 * server's address and waits for the greeting row. It then acts as the user through the views and
 * as the agent through calls on the server. Assertions read the rows that the rows helper returns
 * and the frames the client sent, taken by type with server.next or from server.fromUser. JUnit
 * makes a new instance for each test, so each test gets its own server, which @After stops.
 */
package co.galrilor.android.plugin.chat

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.widget.EditText
import android.widget.TextView
import co.galrilor.android.commonlib.ui.TitleBar
import co.galrilor.android.plugin.chat.activity.ChatActivity
import co.galrilor.android.plugin.chat.utils.TOKEN
import co.galrilor.android.plugin.chat.utils.readJson
import co.galrilor.android.test.login.LoginUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import standin.ChatServer

@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    /**
     * Started during construction, so url holds the server's address before any test runs.
     */
    private val server = ChatServer("测试平台", "小美")
    private val url = server.start()
    /**
     * Built from the platform and agent names given to the server above.
     */
    private val greeting = "亲爱的用户,您好!让您久等了,我是测试平台客服[小美],请问有什么可以帮到您的吗？"

    @After
    fun stopServer() = server.stop()

    private fun connect(): ActivityController<ChatActivity> {
        // setup runs create, start and resume, so initView has already called startChat.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent().putExtra("url", url)).setup()
        waitUntil { rows(chat.get()).any { it.endsWith(greeting) } }
        return chat
    }

    /** Waits until the client has handled what the server sent so far: frames arrive in order. */
    private fun handled() {
        val token = server.say("…")
        assertEquals(token, server.next("ReadMsg").getString("chat_token"))
    }

    private fun type(chat: ChatActivity, text: String) = chat.findViewById<EditText>(R.id.chat_input).setText(text)

    private fun send(chat: ChatActivity, text: String) {
        type(chat, text)
        chat.findViewById<TextView>(R.id.chat_send).performClick()
    }

    @Test
    fun aGuestConnectsAndTheNextSessionReusesTheVisitorToken() {
        val chat = connect()
        assertEquals("正在连接客服，请耐心等待~", rows(chat.get())[0])
        assertTrue(rows(chat.get())[1].contains("| left 小美: $greeting"))
        // The first Connetc frame is skipped. The second carries the user's name, userid and
        // Token.
        server.next("Connetc")
        val hello = server.next("Connetc")
        assertEquals("访客", hello.getString("name"))
        assertEquals("访客", hello.getString("userid"))
        val token = hello.getString("Token")
        // The token is kept in the file cache under TOKEN, where the next session reads it.
        assertEquals(token, readJson(RuntimeEnvironment.getApplication(), TOKEN))
        chat.pause().stop().destroy()

        // These three cache values mark the user as logged in, and the username then replaces the
        // guest name.
        listOf("User-token", "User-session_key", "User-uid").forEach { LoginUtil.setCacheValue(it, "1") }
        LoginUtil.setCacheValue("User-username", "alice")
        connect()
        server.next("Connetc")
        val again = server.next("Connetc")
        // The Token is the same as in the guest session; name and userid are the new ones.
        assertEquals(token, again.getString("Token"))
        assertEquals("alice", again.getString("name"))
        assertEquals("alice", again.getString("userid"))
    }

    @Test
    fun aSentTextGetsOneTickWhenKeptAndTwoWhenRead() {
        val chat = connect().get()
        // An empty send must send nothing: the next speak frame holds the second text.
        send(chat, "")
        send(chat, "你好")
        assertEquals("", chat.findViewById<EditText>(R.id.chat_input).text.toString())
        val speak = server.next("speak")
        assertEquals("你好", speak.getString("speak"))
        // One tick appears once the server keeps the text, and two after markRead with its
        // chat_token.
        waitUntil { rows(chat).last().endsWith("| right 访客: 你好 ✓") }
        server.markRead(speak.getString("chat_token"))
        waitUntil { rows(chat).last().endsWith("| right 访客: 你好 ✓✓") }
        assertEquals(3, rows(chat).size)
    }

    @Test
    fun theAgentsTextAndPictureArriveOnTheLeftAndAreMarkedRead() {
        val chat = connect().get()
        val text = server.say("请问有什么问题？")
        // The client answers each agent message with ReadMsg carrying that message's chat_token.
        assertEquals(text, server.next("ReadMsg").getString("chat_token"))
        val picture = server.sayPicture("/upload/a.jpg")
        assertEquals(picture, server.next("ReadMsg").getString("chat_token"))
        val rows = rows(chat)
        assertTrue(rows[rows.size - 2].endsWith("| left 小美: 请问有什么问题？"))
        assertTrue(rows.last().endsWith("| left 小美: [picture]"))
    }

    @Test
    fun typingIsSentOnlyWhileTheAgentAsksForIt() {
        val chat = connect().get()
        type(chat, "a")
        send(chat, "1")
        server.next("speak")
        server.typing(true)
        // typing(true) arrives asynchronously, so the text is changed again on each poll until a
        // predict frame appears.
        waitUntil { type(chat, "ab"); server.fromUser.any { it.optString("ConnetcType") == "predict" } }
        server.typing(false)
        handled()
        server.fromUser.clear()
        type(chat, "abc")
        send(chat, "2")
        // After typing(false), the edit to abc sends no predict, so speak is the first frame.
        assertEquals("speak", server.fromUser.let { waitUntil { it.isNotEmpty() }; it.remove().getString("ConnetcType") })
    }

    @Test
    fun aDroppedConnectionOffersARetryThatBringsTheHistoryBack() {
        val chat = connect().get()
        send(chat, "第一句")
        waitUntil { rows(chat).last().endsWith("第一句 ✓") }
        server.drop()
        waitUntil { rows(chat).last() == "当前连线已断开,点击重试" }
        // Waits until the last row is laid out, then takes its chat_time view, which takes the
        // retry tap.
        val retry = (chat.findViewById<RecyclerView>(R.id.chat_list)).let { list ->
            waitUntil { list.findViewHolderForAdapterPosition(rows(chat).size - 1) != null }
            list.findViewHolderForAdapterPosition(rows(chat).size - 1)!!.itemView.findViewById<TextView>(R.id.chat_time)
        }
        retry.performClick()
        // The history brings the first text back exactly once, with no tick, and the server sees
        // the client connected again.
        waitUntil { rows(chat).count { it.endsWith("| right 访客: 第一句") } == 1 && server.connected }
    }

    @Test
    fun theServersOrdersChangeTheScreenAndTheChannels() {
        val chat = connect().get()
        send(chat, "撤回我")
        val revoked = server.next("speak").getString("chat_token")
        server.revoke(revoked)
        // The client answers a revoke with Revokestatus for that token and removes the row.
        assertEquals(revoked, server.next("Revokestatus").getString("Revoketoken"))
        assertTrue(rows(chat).none { it.contains("撤回我") })

        server.notice(379, "超出留言时间")
        server.notice(380, "客服已下线")
        server.notice(381, "请稍后再来")
        // Notices 379, 380 and 381 each become a row showing their text.
        waitUntil { rows(chat).takeLast(3) == listOf("超出留言时间", "客服已下线", "请稍后再来") }
        server.repeatAccess("您已在别处接入")
        waitUntil { ShadowToast.getTextOfLatestToast() == "您已在别处接入" }

        server.transfer(7)
        server.adminOnline(8)
        handled()
        send(chat, "a")
        // Worked case: transfer(7) sets KFChannle to 7, adminOnline(8) sets KFAdminchannle to 8,
        // and channle stays 0.
        server.next("speak").let { assertEquals(listOf(7, 0, 8), listOf(it.getInt("KFChannle"), it.getInt("channle"), it.getInt("KFAdminchannle"))) }
        server.assign(5, 6)
        server.monitor(9)
        handled()
        send(chat, "b")
        // assign(5, 6) sets KFChannle to 5 and channle to 6, and monitor(9) sets KFAdminchannle to
        // 9.
        server.next("speak").let { assertEquals(listOf(5, 6, 9), listOf(it.getInt("KFChannle"), it.getInt("channle"), it.getInt("KFAdminchannle"))) }
        server.monitorClose()
        handled()
        send(chat, "c")
        // monitorClose sets KFAdminchannle back to 0, cutIn(4) sets it to 4, and cutOut sets it
        // back to 0.
        assertEquals(0, server.next("speak").getInt("KFAdminchannle"))
        server.cutIn(4)
        handled()
        send(chat, "d")
        assertEquals(4, server.next("speak").getInt("KFAdminchannle"))
        server.cutOut()
        handled()
        send(chat, "e")
        assertEquals(0, server.next("speak").getInt("KFAdminchannle"))

        server.block("系统公告：暂停服务")
        waitUntil { ShadowToast.getTextOfLatestToast() == "系统公告：暂停服务" }
        // After a block, a sent text gets no row and, as the last check shows, no frame.
        send(chat, "被拦下")
        assertTrue(rows(chat).none { it.contains("被拦下") })
        server.close()
        waitUntil { !server.connected }
        assertTrue(server.fromUser.none { it.optString("speak") == "被拦下" })
    }

    @Test
    fun leavingTheScreenClosesTheSocket() {
        val chat = connect()
        // Child 0 of the title bar is its back image.
        chat.get().findViewById<TitleBar>(R.id.subordinate_title).getChildAt(0).performClick()
        assertTrue(chat.get().isFinishing)
        waitUntil { !server.connected }
    }
}
