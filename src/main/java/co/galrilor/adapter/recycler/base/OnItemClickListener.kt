/*
 * An abstract class, so callers implement it as object : OnItemClickListener().
 */
package co.galrilor.adapter.recycler.base

import android.support.v7.widget.RecyclerView
import android.view.View

abstract class OnItemClickListener {
    abstract fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int)
}
