/*
 * Wraps any View as a function that sets its background drawable, passing null straight through.
 */
package co.galrilor.android.commonlib.ui

import android.graphics.drawable.Drawable
import android.view.View

internal class ViewBackgroundSetter(private val view: View) : Function1<Drawable?, Unit> {
    override fun invoke(drawable: Drawable?) {
        view.setBackgroundDrawable(drawable)
    }
}
