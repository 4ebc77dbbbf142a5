/*
 * Looks up a row's views by id on each call; every setter returns this holder, so calls can be
 * chained.
 */
package co.galrilor.adapter.recycler.base

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * A row's views by id; the setters chain.
 */
class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Searches the row every time, with no cache. An id that is not in the row gives null, and the
     * setters then do nothing.
     */
    fun <T : View> getView(viewId: Int): T? = itemView.findViewById(viewId)

    fun setText(viewId: Int, text: CharSequence?): RecyclerViewHolder {
        getView<TextView>(viewId)?.text = text
        return this
    }

    fun setVisible(viewId: Int, visible: Boolean): RecyclerViewHolder {
        // GONE, not INVISIBLE, so a hidden view takes no room.
        getView<View>(viewId)?.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    fun setImageResource(viewId: Int, resId: Int): RecyclerViewHolder {
        getView<ImageView>(viewId)?.setImageResource(resId)
        return this
    }

    fun setOnClickListener(viewId: Int, listener: View.OnClickListener): RecyclerViewHolder {
        getView<View>(viewId)?.setOnClickListener(listener)
        return this
    }
}
