/*
 * Builds the bar in code. Its text comes from the android:text attribute, and clicks on the back
 * image go to whatever listener setOnLeftImageClick was last given.
 */
package co.galrilor.android.commonlib.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import co.galrilor.android.plugin.chat.R

/**
 * A screen's title bar: the back image on the left and the title, android:text, in the middle.
 */
class TitleBar(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private val leftImage = ImageView(context)

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        val title = TextView(context)
        title.text = a.getText(0)
        a.recycle()
        title.textSize = 18f
        title.setTextColor(Color.WHITE)
        leftImage.setImageResource(R.mipmap.title_back)
        // These paddings are raw pixels, not dp.
        leftImage.setPadding(24, 0, 24, 0)
        // Added first, the back image is child 0, which the tests click through getChildAt(0).
        addView(leftImage, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        // Centered in the whole bar, not beside the image.
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { addRule(CENTER_IN_PARENT) })
    }

    fun setOnLeftImageClick(listener: View.OnClickListener) {
        leftImage.setOnClickListener(listener)
    }
}
