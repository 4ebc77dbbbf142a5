/*
 * Drives the chat screen under Robolectric against a local ChatServer and UploadServer, covering
 * sending and opening pictures, the rating dialog, the card and password dialogs, and the emoji
 * panel. JUnit builds a new instance for each test, so each test gets fresh servers and a
 * ChatActivity connected to that chat server. User steps are performed with performClick, and
 * gallery results are fed back through the activity's shadow. Frames the client sends are read
 * with server.next, which drops earlier frames of other types. Background work only shows up once
 * waitUntil has pumped the main looper.
 */
package co.galrilor.android.plugin.chat

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import co.galrilor.android.commonlib.ui.TitleBar
import co.galrilor.android.plugin.chat.activity.CatPhotoActivity
import co.galrilor.android.plugin.chat.activity.ChatActivity
import co.galrilor.android.plugin.chat.adapter.ChatAdapter
import co.galrilor.android.plugin.chat.bean.Chat
import co.galrilor.android.plugin.chat.view.StarView
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.ChatServer
import standin.UploadServer

@RunWith(RobolectricTestRunner::class)
class PicturesAndDialogsTest {
    /**
     * The agent name given here is the name later tests expect on left-hand bubbles.
     */
    private val server = ChatServer("测试平台", "小美")
    /**
     * Received files land in this temporary directory, and uploads.uploads lists them in arrival
     * order.
     */
    private val uploads = UploadServer(Files.createTempDirectory("uploads").toFile()).apply { start() }
    private val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent().putExtra("url", server.start())).setup().get()

    /**
     * The handshake runs on background threads, so the looper is pumped until the list holds two
     * rows. Rows a test adds therefore start at position 2.
     */
    @Before
    fun connect() = waitUntil { rows(chat).size == 2 }

    /**
     * Stopping both servers after each test frees their ports and threads before the next instance
     * starts new ones.
     */
    @After
    fun stopServers() {
        server.stop()
        uploads.stop()
    }

    /** Answers the gallery request that a tap on view makes with a picture file. */
    private fun pickPicture(view: View) {
        view.performClick()
        // Taking the request from the shadow's queue also checks that the tap asked for a result.
        // receiveResult needs that same intent to route the answer back.
        val request = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, request.intent.action)
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "card.png")
        // An 8×8 PNG written to the cache dir serves as the picked gallery image, and a file Uri
        // to it is returned as RESULT_OK.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * Views are looked up in whichever dialog showed last. A test that needs an earlier dialog
     * must keep its own reference, as the card test does.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    @Test
    fun aPictureIsUploadedThenSent() {
        pickPicture(chat.findViewById(R.id.chat_picture))
        // Straight after picking, the row shows the loading mark and no ticks, because the upload
        // has not finished.
        assertTrue(rows(chat).last().endsWith("| right 访客: [picture] …"))
        // The test blocks until the client's speak frame arrives, which happens only after the
        // upload.
        val speak = server.next("speak")
        val local = row(chat, 2)
        // The local image is loaded asynchronously, so the test waits before tapping it.
        waitUntil { local.findViewById<ImageView>(R.id.chat_right_image).drawable != null }
        local.findViewById<View>(R.id.chat_right_image).performClick()
        val opened = shadowOf(chat).nextStartedActivity
        val path = File(opened.getStringExtra("imgUrl")!!)
        // The viewer receives the path of a local .jpg copy of the picked picture, not the upload
        // address.
        assertTrue(path.name.endsWith(".jpg") && path.exists())
        // The server stored exactly the bytes of that local copy.
        assertEquals(path.readBytes().toList(), uploads.uploads.single().readBytes().toList())
        // The sent text is an img tag whose src is the server's stored name under /upload/ and
        // whose alt is the local file name.
        assertEquals("<p><img src='/upload/${uploads.uploads[0].name}' alt='${path.name}' /></p>", speak.getString("speak"))
        assertEquals(speak.getString("time"), local.findViewById<TextView>(R.id.chat_time).text.toString())
        // ChatServer answers speak with err 32957 carrying the chat_token, after which one tick
        // appears.
        waitUntil { rows(chat).last().endsWith("| right 访客: [picture] ✓") }
        val photo = Robolectric.buildActivity(CatPhotoActivity::class.java, opened).setup().get()
        waitUntil { photo.findViewById<ImageView>(R.id.photoview).drawable != null }

        // A row bound while uploading, then bound again as uploaded, leaves no spinner turning
        val uploading = Chat("t", "", "", path.path, "", "访客", 1, imgStatic = 0)
        val adapter = ChatAdapter(chat, listOf(uploading))
        val holder = adapter.createViewHolder(chat.findViewById(R.id.chat_list), 0)
        // Comparing running animator counts before and after shows that the animator started by
        // the first bind was ended by the second.
        val running = ValueAnimator.getCurrentAnimationsCount()
        adapter.bindViewHolder(holder, 0)
        uploading.imgStatic = 1
        adapter.bindViewHolder(holder, 0)
        assertEquals(running, ValueAnimator.getCurrentAnimationsCount())
        assertNull(holder.itemView.findViewById<View>(R.id.chat_right_loading).animation)
    }

    @Test
    fun aTappedPictureOpensItsOwnScreenWhoseBackClosesIt() {
        // The agent sends a picture with a relative src.
        server.sayPicture("/upload/a.jpg")
        waitUntil { rows(chat).last().endsWith("| left 小美: [picture]") }
        row(chat, 2).findViewById<View>(R.id.chat_left_image).performClick()
        val intent = shadowOf(chat).nextStartedActivity
        assertEquals("https://127.0.0.1/upload/a.jpg", intent.getStringExtra("imgUrl"))
        val photo = Robolectric.buildActivity(CatPhotoActivity::class.java, intent).setup().get()
        // The TitleBar's first child acts as the back control.
        photo.findViewById<TitleBar>(R.id.subordinate_title).getChildAt(0).performClick()
        assertTrue(photo.isFinishing)
    }

    @Test
    fun theRatingSendsTheStarsAndTheCommentOrNoRating() {
        server.askRating()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val stars = dialogView(R.id.assess_star) as StarView
        // Each star is clicked in turn, recording the StarView's starNum and its label after each
        // click.
        val labels = listOf(R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5).map { star ->
            stars.findViewById<View>(star).performClick()
            stars.starNum to stars.findViewById<TextView>(R.id.assess_text).text.toString()
        }
        assertEquals(listOf(1 to "非常恶劣", 2 to "恶劣", 3 to "一般", 4 to "满意", 5 to "非常满意"), labels)
        // Star 4 is clicked last, so 4 is the value committed.
        stars.findViewById<View>(R.id.star4).performClick()
        (dialogView(R.id.assess_content) as EditText).setText("很好")
        dialogView(R.id.assess_commit).performClick()
        // The commit sends a noeva frame carrying evasource and the typed comment in user_context.
        val rating = server.next("noeva")
        assertEquals(4 to "很好", rating.getInt("evasource") to rating.getString("user_context"))
        // ChatServer answers noeva with status noeva, and the client shows the success toast on
        // that reply.
        waitUntil { ShadowToast.getTextOfLatestToast() == "评价成功" }

        server.askRating()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        dialogView(R.id.assess_close).performClick()
        // Closing without rating sends usernoeva with evasource 0.
        assertEquals(0, server.next("usernoeva").getInt("evasource"))
    }

    @Test
    fun aCardIsBoundThenThePasswordSet() {
        server.askCard()
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // A reference to the card dialog is kept, because the password dialog later becomes the
        // latest.
        val card = ShadowDialog.getLatestDialog()
        (dialogView(R.id.card_name) as EditText).setText("张三")
        (dialogView(R.id.card_num) as EditText).setText("6222020000000000")
        pickPicture(dialogView(R.id.card_photo))
        // The test waits both for the file to reach the upload server and for the card_photo field
        // to show the returned /upload/ path, since commit sends that text.
        waitUntil { uploads.uploads.size == 1 && (dialogView(R.id.card_photo) as TextView).text.startsWith("/upload/") }
        dialogView(R.id.card_commit).performClick()
        val files = server.next("User_Up_Files")
        // The frame's fields as they stand: user_id carries the name, user_pass the card number,
        // and imgurl the uploaded path.
        assertEquals(listOf("张三", "6222020000000000", "/upload/" + uploads.uploads[0].name),
            listOf(files.getString("user_id"), files.getString("user_pass"), files.getString("imgurl")))

        // Review_type 0 closes the card dialog and opens the password dialog.
        server.review(0)
        waitUntil { !card.isShowing && ShadowDialog.getLatestDialog().isShowing }
        val pwd = dialogView(R.id.pwd_input) as EditText
        // Visible strength bars per text: "123456" shows 1, "abc123" 2, "abc_123" 3, and "  12 "
        // drops back to 1. The last entry restores "abc_123", so that is what gets committed.
        val shown = listOf("123456", "abc123", "abc_123", "  12 ", "abc_123").map { text ->
            pwd.setText(text)
            listOf(R.id.pwd_weak, R.id.pwd_mid, R.id.pwd_strong).count { dialogView(it).visibility == View.VISIBLE }
        }
        assertEquals(listOf(1, 2, 3, 1, 3), shown)
        dialogView(R.id.pwd_commit).performClick()
        // The password travels Base64-encoded in the pass field of user_restpass.
        assertEquals("abc_123", String(Base64.decode(server.next("user_restpass").getString("pass"), Base64.DEFAULT)))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aTappedEmojiGoesIntoTheInput() {
        chat.findViewById<View>(R.id.chat_emoji).performClick()
        val grid = chat.findViewById<RecyclerView>(R.id.recycler_view)
        // The emoji grid lays out asynchronously, so the test waits until position 1 has a holder.
        waitUntil { grid.findViewHolderForAdapterPosition(1) != null }
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The input must hold exactly that item's text, written here as a UTF-16 surrogate pair.
        assertEquals("\uD83D\uDE06", chat.findViewById<EditText>(R.id.chat_input).text.toString())
    }
}
