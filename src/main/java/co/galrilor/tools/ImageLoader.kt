package co.galrilor.tools

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.target.Target

object ImageLoader {
    /**
     * Loads url into target; Glide hands it a GlideDrawable, which is a Drawable.
     */
    @Suppress("UNCHECKED_CAST")
    fun loadGlideTarget(ctx: Context, url: String, target: SimpleTarget<Drawable>) {
        Glide.with(ctx).load(url).into(target as Target<GlideDrawable>)
    }
}
