package co.galrilor.android.plugin.chat

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import standin.ChatServer

/**
 * The chat screen's rows as its adapter binds them, one text each: the time line, then the bubble
 * ("left name: text", "right name: text ✓✓"), with [picture] for a picture.
 */
fun rows(activity: Activity): List<String> {
    val list = activity.findViewById<RecyclerView>(R.id.chat_list)
    return (0 until list.adapter!!.itemCount).map { position ->
        val row = row(activity, position)
        fun text(id: Int) = row.findViewById<TextView>(id).text.toString()
        fun shown(id: Int) = row.findViewById<View>(id).visibility == View.VISIBLE
        fun ticks(id: Int) = if (!shown(id)) "" else when (shadowOf(row.findViewById<ImageView>(id).drawable).createdFromResId) {
            R.mipmap.one_gou -> " ✓"
            R.mipmap.two_gou -> " ✓✓"
            else -> ""
        }
        text(R.id.chat_time) + when {
            shown(R.id.chat_left) -> " | left " + text(R.id.chat_left_name) + ": " +
                if (shown(R.id.chat_left_image)) "[picture]" else text(R.id.chat_left_content)
            shown(R.id.chat_right) -> " | right " + text(R.id.chat_right_name) + ": " +
                if (shown(R.id.chat_right_rl)) "[picture]" + (if (shown(R.id.chat_right_loading)) " …" else "") + ticks(R.id.chat_right_gou_img) else text(R.id.chat_right_content) + ticks(R.id.chat_right_gou)
            else -> ""
        }
    }
}

/**
 * The row at position, as the chat screen's adapter binds it.
 */
fun row(activity: Activity, position: Int): View {
    val list = activity.findViewById<RecyclerView>(R.id.chat_list)
    val holder = list.adapter!!.createViewHolder(list, 0)
    list.adapter!!.bindViewHolder(holder, position)
    return holder.itemView
}

/**
 * The next frame of that ConnetcType that the user sent, waiting for it; frames before it are dropped.
 */
fun ChatServer.next(type: String): JSONObject {
    while (true) {
        waitUntil { fromUser.isNotEmpty() }
        val frame = fromUser.remove()
        if (frame.optString("ConnetcType") == type) {
            return frame
        }
    }
}
