/*
 * Finishes an image send on the UI thread: it refreshes the message list, parses the upload reply
 * as Img, and sends its url and original over the presenter's socket with the same time and
 * chatToken.
 */
package co.galrilor.android.plugin.chat.presenter

import co.galrilor.android.plugin.chat.bean.Img
import co.galrilor.android.plugin.chat.message.sendImg

import com.google.gson.Gson

internal class UpdateImgUiTask(
        private val presenter: ChatPresenter,
        private val reData: String,
        private val time: String,
        private val chatToken: String
) : (ChatPresenter) -> Unit {

    override fun invoke(p1: ChatPresenter) {
        presenter.mView?.updateMessageUI()
        val img = Gson().fromJson<Img>(reData, Img::class.java)
        sendImg(img.url, img.original, time, chatToken, presenter.messageCom, presenter.webSocketUtil)
    }
}
