/*
 * Runs on the UI thread and gives the uploaded card image's URL to the view; nothing happens when
 * no view is attached.
 */
package co.galrilor.android.plugin.chat.presenter

import co.galrilor.android.plugin.chat.bean.Img

internal class UpdateCardImgUiTask(
        private val presenter: ChatPresenter,
        private val img: Img
) : (ChatPresenter) -> Unit {

    override fun invoke(p1: ChatPresenter) {
        presenter.mView?.setCardUrl(img.url)
    }
}
