package co.galrilor.ui.tocleanmvp.base

import android.app.Activity
import android.os.Bundle
import android.view.View

/**
 * Sets the layout that bindLayout names, then calls initView with it and initEvent.
 */
abstract class BaseActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(bindLayout(), null)
        setContentView(view)
        initView(view)
        initEvent()
    }

    abstract fun bindLayout(): Int

    abstract fun initView(view: View)

    open fun initEvent() {
    }
}
