/*
 * Background step of sending a chat image: it uploads the file, flags the matching chat entry,
 * then schedules UpdateImgUiTask on the UI thread with the raw server reply.
 */
package co.galrilor.android.plugin.chat.presenter

import co.galrilor.android.plugin.chat.bean.Chat
import co.galrilor.android.plugin.chat.utils.ImgUtil

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class UpdateImgTask(
        private val presenter: ChatPresenter,
        private val imgPath: String,
        private val chatToken: String,
        private val time: String
) : (AnkoAsyncContext<ChatPresenter>) -> Unit {

    override fun invoke(receiver: AnkoAsyncContext<ChatPresenter>) {
        val url = presenter.imgUrlPrefix + presenter.imgUrlEnd
        val params = HashMap<String, String>()
        params["upfile"] = imgPath
        val reData = ImgUtil.formUpload(url, params)
        // Only the first Chat whose chatToken matches gets imgStatic set to 1, and this happens
        // whatever the upload returned.
        for (chat: Chat in presenter.chatList) {
            if (chat.chatToken == chatToken) {
                chat.imgStatic = 1
                break
            }
        }
        receiver.uiThread(UpdateImgUiTask(presenter, reData, time, chatToken))
    }
}
