/*
 * Shows the image whose address arrives in the "imgUrl" intent extra in a zoomable PhotoView, and
 * closes when the title bar's left icon is tapped.
 */
package co.galrilor.android.plugin.chat.activity

import android.view.View

import co.galrilor.android.commonlib.ui.TitleBar
import co.galrilor.android.plugin.chat.R
import co.galrilor.ui.tocleanmvp.base.BaseActivity

import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView

class CatPhotoActivity : BaseActivity(){
    override fun bindLayout(): Int = R.layout.activity_catphoto

    override  fun initView(view: View) {
        val imgUrl = intent.getStringExtra("imgUrl")
        val photoView = findViewById<PhotoView>(R.id.photoview)
        // A missing extra leaves imgUrl null, and that null is passed to Glide as is.
        Glide.with(this).load(imgUrl).into(photoView)
    }

    override fun initEvent() {
        super.initEvent()
        findViewById<TitleBar>(R.id.subordinate_title)
            .setOnLeftImageClick(View.OnClickListener {
                finish()
            })
    }
}
