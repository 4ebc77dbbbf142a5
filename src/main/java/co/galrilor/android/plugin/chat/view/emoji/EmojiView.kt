/*
 * Shows a fixed list of emoji strings in a six-column grid and passes the tapped one to a single
 * registered listener. Each constructor calls init, which builds the string list and inflates the
 * layout into this view. It then attaches an EmojiAdapter over that same list to the layout's
 * RecyclerView. A tap gives an adapter position, which init maps back to a string by indexing its
 * local list, so the adapter's order must match that list. With no listener set, taps do nothing.
 */
package co.galrilor.android.plugin.chat.view.emoji

import android.content.Context
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import co.galrilor.adapter.recycler.base.OnItemClickListener
import co.galrilor.android.plugin.chat.R

class EmojiView : RelativeLayout {
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Null until setOnEmojiListener is called; read at tap time, so a listener set after init
     * still receives taps.
     */
    private var mOnEmojiListener: EmojiListener? = null

    fun init(context: Context) {
        // Each entry is one grid item and one string passed to the listener, even where it is
        // written as two or three escapes; the order here is the display order.
        val emojiList = arrayListOf<String>(
                "\uD83D\uDE04", "\uD83D\uDE06", "\uD83D\uDE0A", "\uD83D\uDE03", "\u263A", "\uD83D\uDE0F",
                "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE1A", "\uD83D\uDE33", "\uD83D\uDE0C",
                "\uD83D\uDE06", "\uD83D\uDE01", "\uD83D\uDE09", "\uD83D\uDE1C", "\uD83D\uDE1D",
                "\uD83D\uDE00", "\uD83D\uDE17", "\uD83D\uDE19", "\uD83D\uDE1B", "\uD83D\uDE34", "\uD83D\uDE1F",
                "\uD83D\uDE26", "\uD83D\uDE27", "\uD83D\uDE2E", "\uD83D\uDE2C", "\uD83D\uDE15", "\uD83D\uDE2F",
                "\uD83D\uDE11", "\uD83D\uDE12", "\uD83D\uDE05", "\uD83D\uDE13", "\uD83D\uDE25", "\uD83D\uDE29",
                "\uD83D\uDE14", "\uD83D\uDE1E", "\uD83D\uDE16","\uD83D\uDE28", "\uD83D\uDE30", "\uD83D\uDE23",
                "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE02", "\uD83D\uDE32", "\uD83D\uDE31", "\uD83D\uDE2B",
                "\uD83D\uDE20", "\uD83D\uDE21", "\uD83D\uDE24", "\uD83D\uDE2A", "\uD83D\uDE0B",
                "\uD83D\uDE37", "\uD83D\uDE0E", "\uD83D\uDE35", "\uD83D\uDC7F", "\uD83D\uDE08",
                "\uD83D\uDE10", "\uD83D\uDE36", "\uD83D\uDE07", "\uD83D\uDC7D", "\uD83D\uDC9B", "\uD83D\uDC99",
                "\uD83D\uDC9C", "\u2764\uFE0F", "\uD83D\uDC9A", "\uD83D\uDC94", "\uD83D\uDC93", "\uD83D\uDC97",
                "\uD83D\uDC95", "\uD83D\uDC9E", "\uD83D\uDC98", "\uD83D\uDC96", "\u2728", "\u2B50\uFE0F",
                "\uD83C\uDF1F", "\uD83D\uDCAB", "\uD83D\uDCA5", "\uD83D\uDCA5", "\uD83D\uDCA2",
                "\u2757\uFE0F", "\u2753", "\u2755", "\u2754", "\uD83D\uDCA4", "\uD83D\uDCA8", "\uD83D\uDCA6",
                "\uD83C\uDFB6", "\uD83C\uDFB5", "\uD83D\uDD25", "\uD83D\uDCA9", "\uD83D\uDCA9",
                "\uD83D\uDCA9", "\uD83D\uDC4D", "\uD83D\uDC4D", "\uD83D\uDC4E", "\uD83D\uDC4E", "\uD83D\uDC4C",
                "\uD83D\uDC4A", "\uD83D\uDC4A", "\u270A", "\u270C\uFE0F", "\uD83D\uDC4B",
                "\u270B", "\u270B", "\uD83D\uDC50", "\u261D\uFE0F", "\uD83D\uDC47", "\uD83D\uDC48", "\uD83D\uDC49",
                "\uD83D\uDE4C", "\uD83D\uDE4F", "\uD83D\uDC46", "\uD83D\uDC4F", "\uD83D\uDCAA",
                "\uD83E\uDD18", "\uD83D\uDD95", "\uD83C\uDFC3", "\uD83C\uDFC3", "\uD83D\uDC6B",
                "\uD83D\uDC6A", "\uD83D\uDC6C", "\uD83D\uDC6D", "\uD83D\uDC83", "\uD83D\uDC6F", "\uD83D\uDE46",
                "\uD83D\uDE45", "\uD83D\uDC81", "\uD83D\uDE4B", "\uD83D\uDC70", "\uD83D\uDE4E", "\uD83D\uDE4D",
                "\uD83D\uDE47", "\uD83D\uDC91", "\uD83D\uDC86", "\uD83D\uDC87", "\uD83D\uDC85",
                "\uD83D\uDC66", "\uD83D\uDC67", "\uD83D\uDC69", "\uD83D\uDC68", "\uD83D\uDC76",
                "\uD83D\uDC75", "\uD83D\uDC74", "\uD83D\uDC71", "\uD83D\uDC72", "\uD83D\uDC73", "\uD83D\uDC77",
                "\uD83D\uDC6E", "\uD83D\uDC7C", "\uD83D\uDC78", "\uD83D\uDE3A", "\uD83D\uDE38",
                "\uD83D\uDE3B", "\uD83D\uDE3D", "\uD83D\uDE3C", "\uD83D\uDE40", "\uD83D\uDE3F",
                "\uD83D\uDE39", "\uD83D\uDE3E", "\uD83D\uDC79", "\uD83D\uDC7A", "\uD83D\uDE48", "\uD83D\uDE49",
                "\uD83D\uDE4A", "\uD83D\uDC82", "\uD83D\uDC80", "\uD83D\uDC3E", "\uD83D\uDC44", "\uD83D\uDC8B",
                "\uD83D\uDCA7", "\uD83D\uDC42", "\uD83D\uDC40", "\uD83D\uDC43", "\uD83D\uDC45",
                "\uD83D\uDC8C", "\uD83D\uDC64", "\uD83D\uDC65", "\uD83D\uDCAC", "\uD83D\uDCAD")
        // Passing this as root attaches the layout to this view, so findViewById searches its
        // inflated children.
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_emoji_view, this)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recycler_view)
        // With six columns, position p lands in row p / 6 and column p % 6, counted from 0; e.g.
        // position 13 shows in row 2, column 1.
        recyclerView.layoutManager = GridLayoutManager(context, 6)
        val emojiAdapter = EmojiAdapter(context, emojiList)
        recyclerView.adapter = emojiAdapter
        // The handler closes over emojiList, so each position is resolved against the list built
        // above, not against anything read back from the adapter.
        emojiAdapter.setOnItemClickListener(object : OnItemClickListener() {
            override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                // position comes from the adapter and indexes emojiList directly, so the adapter's
                // data and this list must stay the same length and order, or the wrong string is
                // sent.
                val emojiText = emojiList[position]

                if (mOnEmojiListener != null) {
                    mOnEmojiListener?.onEmoji(emojiText)
                }
            }
        })
    }

    /**
     * Replaces any earlier listener; only the latest one receives taps.
     */
    fun setOnEmojiListener(onEmojiListener: EmojiListener) {
        mOnEmojiListener = onEmojiListener
    }

    interface EmojiListener {
        fun onEmoji(emojiText: String)
    }
}
