/*
 * Loads a drawable from a URL through ImageLoader. The drawable goes to succ, and noSucc runs
 * instead on an empty URL, a null resource or a failed load.
 */
package co.galrilor.tools

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget

fun setGlideBgDrawble(
    ctx: Context,
    url: String,
    succ: (Drawable) -> Unit,
    noSucc: () -> Unit
) {
    // An empty URL never reaches the loader.
    if (url.isEmpty()) {
        noSucc()
        return
    }
    ImageLoader.loadGlideTarget(ctx, url, object : SimpleTarget<Drawable>() {
        override fun onResourceReady(
            it: Drawable?,
            glideAnimation: GlideAnimation<in Drawable>?
        ) {
            it?.apply { succ(it) } ?: noSucc()
        }

        override fun onLoadFailed(e: Exception?, errorDrawable: Drawable?) {
            noSucc()
        }
    })
}
