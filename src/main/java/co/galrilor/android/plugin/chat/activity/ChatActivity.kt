/*
 * Runs the chat screen: a ChatPresenter drives the connection, and ChatAdapter shows the
 * presenter's chat list, scrolled to the newest row on each updateMessageUI. User actions go to
 * the presenter: sending text, typing, picking a picture, retrying and leaving. The presenter
 * calls back through ChatContract.View to refresh rows, show toasts and open the rating, card and
 * password dialogs. Card binding runs in order: bindCard opens its dialog, a picked photo returns
 * through onActivityResult to updateCardImg, setCardUrl records the photo's address for the
 * commit, and checkCardSuccess swaps to the password dialog.
 */
package co.galrilor.android.plugin.chat.activity

import android.app.Dialog
import android.content.Intent
import android.provider.MediaStore
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import co.galrilor.android.commonlib.ui.TitleBar
import co.galrilor.android.plugin.chat.R
import co.galrilor.android.plugin.chat.adapter.ChatAdapter
import co.galrilor.android.plugin.chat.presenter.ChatContract
import co.galrilor.android.plugin.chat.presenter.ChatPresenter
import co.galrilor.android.plugin.chat.utils.saveImage
import co.galrilor.android.plugin.chat.view.StarView
import co.galrilor.android.plugin.chat.view.emoji.EmojiView
import co.galrilor.ui.tocleanmvp.base.BaseActivity

/**
 * The chat screen. ChatPreActivity opens it with the chat server's address as the extra "url".
 */
class ChatActivity : BaseActivity(), ChatContract.View {

    /**
     * Set only by setPresenter. ChatPresenter(this) in initView must lead to that call, or the
     * first read of presenter throws for an uninitialized lateinit.
     */
    private lateinit var presenter: ChatContract.Presenter
    private lateinit var adapter: ChatAdapter
    private lateinit var chatList: RecyclerView
    private lateinit var input: EditText
    /**
     * Kept so that setCardUrl can show the photo address in the open card dialog and
     * checkCardSuccess can close it. It is null when no card dialog is open.
     */
    private var cardDialog: Dialog? = null
    /**
     * The uploaded card photo's address, which is sent with bindCardCommit. It stays empty until
     * setCardUrl runs for the current dialog.
     */
    private var cardUrl = ""

    override fun bindLayout(): Int = R.layout.activity_chat

    override fun initView(view: View) {
        ChatPresenter(this)
        chatList = findViewById(R.id.chat_list)
        input = findViewById(R.id.chat_input)
        chatList.layoutManager = LinearLayoutManager(this)
        // Built before startChat, so the rows the connection adds have an adapter to show them.
        adapter = ChatAdapter(this, presenter.getChatList())
        // A tap on the retry row calls startChat again.
        adapter._retryClick = { presenter.startChat() }
        chatList.adapter = adapter
        presenter.startChat()
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<TitleBar>(R.id.subordinate_title).setOnLeftImageClick {
            // closeChat comes before finish, so the socket closes as the screen leaves.
            presenter.closeChat()
            finish()
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Fires on every edit, including the clearing after a send and each appended
                // emoji. The tests show predict frames go out only while the agent asks for
                // typing.
                presenter.sendPredict()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        findViewById<View>(R.id.chat_send).setOnClickListener {
            val message = input.text.toString()
            // Empty input sends nothing and is left as it is.
            if (message.isNotEmpty()) {
                presenter.sendMessage(message)
                // Clearing the field also fires onTextChanged, which adds one more sendPredict.
                input.setText("")
            }
        }
        val emojiView = findViewById<EmojiView>(R.id.emoji_view)
        emojiView.setOnEmojiListener(object : EmojiView.EmojiListener {
            override fun onEmoji(emojiText: String) {
                input.append(emojiText)
            }
        })
        findViewById<View>(R.id.chat_emoji).setOnClickListener {
            emojiView.visibility = if (emojiView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        findViewById<View>(R.id.chat_picture).setOnClickListener { pickImage(PICK_IMAGE) }
    }

    private fun pickImage(requestCode: Int) {
        startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick changes nothing. So does a picture that saveImage cannot store, because
        // it then returns null.
        if (resultCode != RESULT_OK) {
            return
        }
        val path = saveImage(data?.data) ?: return
        // Every request code except PICK_CARD, PICK_IMAGE included, goes to updateImg.
        if (requestCode == PICK_CARD) {
            presenter.updateCardImg(path)
        } else {
            presenter.updateImg(path)
        }
    }

    override fun onDestroy() {
        presenter.onDestory()
        super.onDestroy()
    }

    override fun setPresenter(presenter: ChatContract.Presenter) {
        this.presenter = presenter
    }

    override fun getUrl(): String = intent.getStringExtra("url") ?: ""

    override fun updateMessageUI() {
        adapter.notifyDataSetChanged()
        // Keeps the newest row in view: with 3 rows, it scrolls to position 2.
        chatList.scrollToPosition(adapter.itemCount - 1)
    }

    override fun successStartChat() {
    }

    override fun errorMessage(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    /**
     * The rating dialog: submit sends the stars and the comment, closing it otherwise sends no rating.
     */
    override fun showAssess() {
        val view = layoutInflater.inflate(R.layout.dialog_assess, null)
        val dialog = Dialog(this)
        dialog.setContentView(view)
        // Must be true before the dismiss listener runs, so submit sets it before calling dismiss.
        // The close button or a back press leaves it false, and sendNoAssess follows.
        var submitted = false
        dialog.setOnDismissListener {
            if (!submitted) {
                presenter.sendNoAssess()
            }
        }
        view.findViewById<View>(R.id.assess_close).setOnClickListener { dialog.dismiss() }
        view.findViewById<View>(R.id.assess_commit).setOnClickListener {
            submitted = true
            val content = view.findViewById<EditText>(R.id.assess_content).text.toString()
            presenter.sendAssess(content, view.findViewById<StarView>(R.id.assess_star).starNum)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * The card dialog: name, card number and the uploaded photo of the card.
     */
    override fun bindCard() {
        val view = layoutInflater.inflate(R.layout.dialog_bind_card, null)
        // Cleared for each new dialog, so an earlier dialog's photo address is not reused.
        cardUrl = ""
        view.findViewById<View>(R.id.card_photo).setOnClickListener { pickImage(PICK_CARD) }
        view.findViewById<View>(R.id.card_commit).setOnClickListener {
            val name = view.findViewById<EditText>(R.id.card_name).text.toString()
            val cardNum = view.findViewById<EditText>(R.id.card_num).text.toString()
            // cardUrl is still empty if no photo has been uploaded. The dialog stays open until
            // checkCardSuccess closes it.
            presenter.bindCardCommit(name, cardNum, cardUrl)
        }
        cardDialog = Dialog(this).apply {
            setContentView(view)
            show()
        }
    }

    override fun setCardUrl(url: String) {
        cardUrl = url
        // card_photo is read here as a TextView and shows the address. With no open dialog, only
        // cardUrl changes.
        cardDialog?.findViewById<TextView>(R.id.card_photo)?.text = url
    }

    /**
     * The card is bound: its dialog closes and the password dialog opens.
     */
    override fun checkCardSuccess() {
        // Nulled after dismiss, so a later setCardUrl does not touch the closed dialog.
        cardDialog?.dismiss()
        cardDialog = null
        val view = layoutInflater.inflate(R.layout.dialog_set_pwd, null)
        val pwd = view.findViewById<EditText>(R.id.pwd_input)
        pwd.addTextChangedListener(
            PasswordStrengthWatcher(view.findViewById(R.id.pwd_weak), view.findViewById(R.id.pwd_mid), view.findViewById(R.id.pwd_strong))
        )
        val dialog = Dialog(this)
        dialog.setContentView(view)
        view.findViewById<View>(R.id.pwd_commit).setOnClickListener {
            presenter.commitSetPwd(pwd.text.toString())
            dialog.dismiss()
        }
        dialog.show()
    }

    companion object {
        /**
         * These codes tell onActivityResult which flow asked for the picture.
         */
        private const val PICK_IMAGE = 1
        private const val PICK_CARD = 2
    }
}
