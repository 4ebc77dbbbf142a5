/*
 * Adapts a StatusBarView into a function that sets its background to the given drawable, null
 * included.
 */
package co.galrilor.android.commonlib.ui

import android.graphics.drawable.Drawable

import co.galrilor.wedgit.StatusBarView

internal class StatusBarBackgroundSetter(private val view: StatusBarView) : Function1<Drawable?, Unit> {
    override fun invoke(drawable: Drawable?) {
        view.setBackgroundDrawable(drawable)
    }
}
