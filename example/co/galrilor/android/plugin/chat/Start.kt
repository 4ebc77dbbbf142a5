package co.galrilor.android.plugin.chat

import a.b.c.d.e.http.ext.apiUrl
import android.graphics.Bitmap
import android.graphics.Canvas
import co.galrilor.android.plugin.chat.activity.ChatActivity
import co.galrilor.android.plugin.chat.activity.ChatPreActivity
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.ApiServer
import standin.ChatServer

/**
 * The plug-in started as its host starts it, with Robolectric as the Android host: the HTTP API and
 * chat server stand-ins run on 127.0.0.1, the application (App) is created from the manifest,
 * ChatPreActivity asks for the chat address and opens the chat screen. Prints the screen's rows and
 * writes target/chat-screen.png. Run with: mvn -q test -Pstart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val chatServer = ChatServer("演示平台", "小美")
        val api = ApiServer(line = 1, appUrl = chatServer.start())
        apiUrl = api.start()
        val pre = Robolectric.buildActivity(ChatPreActivity::class.java).setup().get()
        waitUntil { pre.isFinishing }
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        println("ChatPreActivity opened ${opened.component!!.shortClassName} with url ${opened.getStringExtra("url")}")
        val chat = Robolectric.buildActivity(ChatActivity::class.java, opened).setup().visible().get()
        waitUntil { rows(chat).size >= 2 }
        println("The chat screen shows:")
        rows(chat).forEach { println("  $it") }

        val screen = chat.window.decorView
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val png = File("target/chat-screen.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("The screen is drawn in ${png.absolutePath}")
        chatServer.stop()
        api.stop()
    }
}
