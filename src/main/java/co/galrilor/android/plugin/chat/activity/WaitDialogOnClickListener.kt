/*
 * Shared click listener that does nothing when a view is clicked.
 */
package co.galrilor.android.plugin.chat.activity

import android.view.View

internal object WaitDialogOnClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
