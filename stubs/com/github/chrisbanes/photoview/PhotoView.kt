// Stand-in for PhotoView (served only from JitPack): an ImageView; the library's zoom is not rebuilt.
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

class PhotoView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs)
