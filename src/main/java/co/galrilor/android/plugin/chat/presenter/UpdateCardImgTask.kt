/*
 * Uploads a card image off the main thread, then hands the parsed result to UpdateCardImgUiTask on
 * the UI thread, which passes its URL to the view.
 */
package co.galrilor.android.plugin.chat.presenter

import co.galrilor.android.plugin.chat.bean.Img
import co.galrilor.android.plugin.chat.utils.ImgUtil

import com.google.gson.Gson

import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class UpdateCardImgTask(
        private val presenter: ChatPresenter,
        private val imgPath: String
) : (AnkoAsyncContext<ChatPresenter>) -> Unit {

    override fun invoke(receiver: AnkoAsyncContext<ChatPresenter>) {
        val url = presenter.imgUrlPrefix + presenter.imgUrlEnd
        val params = HashMap<String, String>()
        // The local file path goes under the form key upfile, and the server reply is read as Img
        // JSON below.
        params["upfile"] = imgPath
        val reData = ImgUtil.formUpload(url, params)
        val img = Gson().fromJson<Img>(reData, Img::class.java)
        receiver.uiThread(UpdateCardImgUiTask(presenter, img))
    }

}
