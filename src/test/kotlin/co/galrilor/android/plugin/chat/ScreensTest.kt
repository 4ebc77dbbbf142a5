/*
 * Opens each of the plug-in's three activities under Robolectric and checks that each one inflates
 * its main view. For ChatPreActivity and ChatActivity, it also checks what they do on their own.
 */
package co.galrilor.android.plugin.chat

import android.content.Intent
import co.galrilor.android.commonlib.utils.CommonInit
import co.galrilor.android.plugin.chat.activity.CatPhotoActivity
import co.galrilor.android.plugin.chat.activity.ChatActivity
import co.galrilor.android.plugin.chat.activity.ChatPreActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    @Test
    fun eachScreenShowsItsLayout() {
        // CommonInit.ctx must already be the Robolectric application before any activity is built.
        assertSame(RuntimeEnvironment.getApplication(), CommonInit.ctx)
        val pre = Robolectric.buildActivity(ChatPreActivity::class.java).setup().get()
        assertNotNull(pre.findViewById(R.id.subordinate_title))
        // ChatPreActivity finishes itself, and the test waits until it does.
        waitUntil { pre.isFinishing }
        // Port 1 on loopback is given as the chat address. The test expects the connection to
        // fail, leaving the retry text as the last row.
        val chat = Robolectric.buildActivity(ChatActivity::class.java, Intent().putExtra("url", "ws://127.0.0.1:1")).setup().get()
        assertNotNull(chat.findViewById(R.id.chat_list))
        waitUntil { rows(chat).lastOrNull() == "当前连线已断开,点击重试" }
        // CatPhotoActivity sets up even with no imgUrl extra.
        val photo = Robolectric.buildActivity(CatPhotoActivity::class.java).setup().get()
        assertNotNull(photo.findViewById(R.id.photoview))
    }
}
