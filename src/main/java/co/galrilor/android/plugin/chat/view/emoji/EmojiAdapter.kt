/*
 * Binds each emoji string to the item_emoji layout of a RecyclerView, one grid item per string.
 */
package co.galrilor.android.plugin.chat.view.emoji

import android.content.Context

import co.galrilor.adapter.recycler.BxRecyclerViewAdapter
import co.galrilor.adapter.recycler.base.RecyclerViewHolder
import co.galrilor.android.plugin.chat.R

class EmojiAdapter(context: Context, dataList: MutableList<String>?) : BxRecyclerViewAdapter<String>(context,
        R.layout.item_emoji, dataList) {
    /**
     * Writes the string into emoji_text; a null holder is skipped.
     */
    override fun convert(holder: RecyclerViewHolder?, t: String?, position: Int) {
        holder?.setText(R.id.emoji_text, t)
    }
}
