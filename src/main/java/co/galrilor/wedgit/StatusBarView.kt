package co.galrilor.wedgit

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * The strip under the system status bar.
 */
class StatusBarView(context: Context, attrs: AttributeSet? = null) : View(context, attrs)
