/*
 * A RecyclerView adapter whose subclasses only implement convert. Rows are inflated from one
 * layout and bound by position. The click listener can be set or replaced at any time, because
 * each tap reads it anew.
 */
package co.galrilor.adapter.recycler

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import co.galrilor.adapter.recycler.base.OnItemClickListener
import co.galrilor.adapter.recycler.base.RecyclerViewHolder

/**
 * One layoutId row per item of dataList; convert binds it. A tap on a row goes to the item click
 * listener with its position.
 */
abstract class BxRecyclerViewAdapter<T>(
    private val context: Context,
    private val layoutId: Int,
    private val dataList: List<T>?
) : RecyclerView.Adapter<RecyclerViewHolder>() {
    private var onItemClickListener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder =
        RecyclerViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        // Reads adapterPosition at tap time, so a row that has moved since binding reports its
        // current place. With no listener set, taps do nothing.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(it, holder, holder.adapterPosition) }
        convert(holder, dataList?.get(position), position)
    }

    /**
     * A null dataList counts as empty, so onBindViewHolder never indexes it.
     */
    override fun getItemCount(): Int = dataList?.size ?: 0

    abstract fun convert(holder: RecyclerViewHolder?, t: T?, position: Int)

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }
}
