/*
 * Binds each Chat to an item_chat row, and leftOrRight picks what the row shows. A value of 0
 * shows the left bubble with avatar, name and either text or an image. A value of 1 shows the
 * right bubble with name, delivery ticks, and text or an image with an upload spinner. Values 2
 * and 3 hide both bubbles. The time text is set on every row, and tapping an image on either side
 * opens CatPhotoActivity with the image URL under "imgUrl". Rows are recycled, so each branch sets
 * the visibility of both alternatives.
 */
package co.galrilor.android.plugin.chat.adapter

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import co.galrilor.adapter.recycler.BxRecyclerViewAdapter
import co.galrilor.adapter.recycler.base.RecyclerViewHolder
import co.galrilor.android.plugin.chat.R
import co.galrilor.android.plugin.chat.activity.CatPhotoActivity
import co.galrilor.android.plugin.chat.bean.Chat
import co.galrilor.android.plugin.chat.vicLog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ChatAdapter(var context: Context, dataList: List<Chat>?) : BxRecyclerViewAdapter<Chat>(context, R.layout.item_chat, dataList) {
    /**
     * The host sets this hook to react to a time tap on a leftOrRight 3 row; by default it does
     * nothing.
     */
    var _retryClick :()->Unit={}
    override fun convert(holder: RecyclerViewHolder?, item: Chat?, position: Int) {
        // The time is rendered as HTML, so any markup in it takes effect.
        holder?.getView<TextView>(R.id.chat_time)?.apply { text = Html.fromHtml("" + item?.time) }
        // A new listener is set on every bind, replacing the one from the row's previous item, and
        // it checks this bind's item.
        holder?.setOnClickListener(R.id.chat_time, View.OnClickListener {
            if (item?.leftOrRight == 3) {
                _retryClick()
            }
        })
        when {
            item?.leftOrRight == 0 -> {//都是左边的
                // A null or empty head_image falls back to the bundled kefu mipmap.
                if (item.head_image.isNullOrEmpty()) {
                    holder?.setImageResource(R.id.chat_left_photo, R.mipmap.kefu)
                } else {
                    Glide.with(context).load(item.head_image).into(holder?.getView(R.id.chat_left_photo))
                }
                holder?.setText(R.id.chat_left_name, item.name)
                // Text and image are exclusive here: a non-empty image hides the content view, and
                // no image hides the image view.
                if (item.image.isNullOrEmpty()) {
                    holder?.getView<TextView>(R.id.chat_left_content)?.apply { text = Html.fromHtml(item.content) }
                    holder?.setVisible(R.id.chat_left_image, false)?.setVisible(R.id.chat_left_content, true)
                } else {
                    // jia_zai shows while the image loads and notice shows if the load fails.
                    Glide.with(context).load(item.image).placeholder(R.mipmap.jia_zai).error(R.mipmap.notice).into(holder?.getView(R.id.chat_left_image))
                    holder?.setVisible(R.id.chat_left_image, true)?.setVisible(R.id.chat_left_content, false)
                    holder?.setOnClickListener(R.id.chat_left_image, View.OnClickListener {
                        context.startActivity(Intent(context,CatPhotoActivity::class.java).putExtra("imgUrl",item.image))
                    })
                }
                // Showing one side and hiding the other resets a recycled row that last showed the
                // opposite side.
                holder?.setVisible(R.id.chat_left, true)?.setVisible(R.id.chat_right, false)
            }
            item?.leftOrRight == 1 -> { //都是右边
                holder?.setText(R.id.chat_right_name, item.name)
                // A value of 1 puts one tick on both the text and image tick views, and 2 puts two
                // ticks. Any other value hides the ticks and shows the loading view instead.
                if (item.oneOrDouble == 1) {
                    holder?.setVisible(R.id.chat_right_gou, true)?.setImageResource(R.id.chat_right_gou, R.mipmap.one_gou)?.setVisible(R.id.chat_right_loading, false)?.setVisible(R.id.chat_right_gou_img, true)?.setImageResource(R.id.chat_right_gou_img, R.mipmap.one_gou)
                } else if (item.oneOrDouble == 2) {
                    holder?.setVisible(R.id.chat_right_gou, true)?.setImageResource(R.id.chat_right_gou, R.mipmap.two_gou)?.setVisible(R.id.chat_right_loading, false)?.setVisible(R.id.chat_right_gou_img, true)?.setImageResource(R.id.chat_right_gou_img, R.mipmap.two_gou)
                } else {
                    holder?.setVisible(R.id.chat_right_gou, false)?.setVisible(R.id.chat_right_loading, true)?.setVisible(R.id.chat_right_gou_img, false)
                }
                if (item.image.isNullOrEmpty()) {
                    holder?.getView<TextView>(R.id.chat_right_content)?.apply { text = Html.fromHtml(item?.content) }
                    holder?.setVisible(R.id.chat_right_content_rl, true)?.setVisible(R.id.chat_right_rl, false)
                } else {
                    // This is the same chat_right_loading view that the tick branch above toggles,
                    // so the imgStatic cases below override that choice for image rows.
                    val loading = holder?.getView<ImageView>(R.id.chat_right_loading)
                    // A value of -1 or 1 hides the indicator and stops its spin, 0 shows jia_zai
                    // spinning, and 2 shows notice without spinning.
                    when {
                        item.imgStatic == -1 -> {//失败
                            holder?.setVisible(R.id.chat_right_loading, false)
                            loading?.clearAnimation()
                        }
                        item.imgStatic == 0 -> {//上传中
                            Glide.with(context).load(R.mipmap.jia_zai).into(loading)
                            holder?.setVisible(R.id.chat_right_loading, true)
                            // One turn every 500 ms, repeated without end, keeps the spin going
                            // steadily; a view animation, so the clearAnimation calls stop it and
                            // a new bind replaces it.
                            val spin = RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                            spin.repeatCount = Animation.INFINITE
                            spin.interpolator = LinearInterpolator()
                            spin.duration = 500 //设置动画执行时长
                            loading?.startAnimation(spin)
                        }
                        item.imgStatic == 1 -> {//上传完毕
                            holder?.setVisible(R.id.chat_right_loading, false)
                            loading?.clearAnimation()
                        }
                        item.imgStatic == 2 -> {
                            holder?.setVisible(R.id.chat_right_loading, true)
                            Glide.with(context).load(R.mipmap.notice).into(loading)
                            loading?.clearAnimation()
                        }
                    }
                    vicLog("imgStatic", "imgStatic=" + item.imgStatic)
                    // Whatever imgStatic chose, once the image loads or fails this listener hides
                    // the indicator and stops its spin. Returning false lets Glide still place the
                    // image or error on the target.
                    Glide.with(context).load(item.image).listener(object : RequestListener<String, GlideDrawable> {
                        override fun onException(e: Exception?, model: String?, target: Target<GlideDrawable>?, isFirstResource: Boolean): Boolean {
                            holder?.setVisible(R.id.chat_right_loading, false)
                            loading?.clearAnimation()
                            return false
                        }
                        override fun onResourceReady(resource: GlideDrawable?, model: String?, target: Target<GlideDrawable>?, isFromMemoryCache: Boolean, isFirstResource: Boolean): Boolean {
                            holder?.setVisible(R.id.chat_right_loading, false)
                            loading?.clearAnimation()
                            return false
                        }
                    }).into(holder?.getView(R.id.chat_right_image))
                    holder?.setVisible(R.id.chat_right_rl, true)?.setVisible(R.id.chat_right_content_rl, false)
                    holder?.setOnClickListener(R.id.chat_right_image, View.OnClickListener {
                        context.startActivity(Intent(context,CatPhotoActivity::class.java).putExtra("imgUrl",item.image))
                    })
                }
                holder?.setVisible(R.id.chat_right, true)?.setVisible(R.id.chat_left, false)
            }
            // These rows show only the time, and only a 3 row's time tap triggers _retryClick.
            item?.leftOrRight == 2 || item?.leftOrRight == 3 -> { //都不可见
                holder?.setVisible(R.id.chat_left, false)?.setVisible(R.id.chat_right, false)
            }
        }
    }
}
