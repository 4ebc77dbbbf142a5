/*
 * Defines the two-way contract between the chat screen and its presenter: the presenter takes user
 * actions such as sending text, images, ratings, card details or a password, and answers through
 * the View callbacks, for example setCardUrl once an uploaded card image has a URL.
 */
package co.galrilor.android.plugin.chat.presenter

import co.galrilor.android.plugin.chat.bean.Chat
import co.galrilor.ui.tocleanmvp.base.BasePresenter
import co.galrilor.ui.tocleanmvp.base.BaseView

interface ChatContract {
    interface View : BaseView<Presenter> {
        fun bindCard()
        fun checkCardSuccess()
        fun updateMessageUI()
        fun successStartChat()
        fun errorMessage(msg: String)
        fun showAssess()
        fun getUrl(): String
        fun setCardUrl(url: String)
    }

    interface Presenter : BasePresenter {
        fun getChatList(): MutableList<Chat>
        fun startChat()
        fun updateImg(imgPath: String)
        fun updateCardImg(imgPath: String)
        fun sendMessage(msg: String)
        fun closeChat()
        fun sendAssess(content: String, starNum: Int)
        fun sendNoAssess()
        fun sendPredict()
        fun bindCardCommit(name: String, cardNo: String, url: String)
        fun commitSetPwd(pwd: String)
    }
}
