/*
 * Base RecyclerView adapter that inflates one data-binding layout for every row and updates its
 * backing list through DiffUtil, so only changed rows are notified. Subclasses bind each item and
 * define item identity and content equality. submitList passes those rules to DiffCallBack,
 * computes the diff against the current list, then replaces the list contents and dispatches the
 * changes.
 */
package com.elvalio.itelmobiledialer.util

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class DiffUtilRecyclerViewAdapter<T>(@param:LayoutRes @field:LayoutRes
                                                  val layoutResourceId: Int) : RecyclerView.Adapter<DiffUtilRecyclerViewHolder>() {
    /**
     * getItemCount and onBindViewHolder read this list; assigning or editing it directly skips
     * diffing, so the adapter is not notified.
     */
    var list = ArrayList<T>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DiffUtilRecyclerViewHolder {
        val viewDataBinding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), layoutResourceId, parent, false)
        return DiffUtilRecyclerViewHolder(viewDataBinding)
    }

    override fun onBindViewHolder(holder: DiffUtilRecyclerViewHolder, position: Int) {
        this.onBindViewHolder(holder, position, this.list[position])

    }

    abstract fun onBindViewHolder(holder: DiffUtilRecyclerViewHolder, position: Int, item: T)

    override fun getItemCount(): Int {
        return this.list!!.size
    }

    fun submitList(newList: List<T>) {
        // The diff must run before clear(), because DiffCallBack holds this same list as the old
        // snapshot; clearing first would leave the old side empty.
        val diff = DiffUtil.calculateDiff(DiffCallBack(this, this.list, newList))
        this.list.clear()
        this.list.addAll(newList)
        // Dispatched after the contents are replaced, so rows rebound by RecyclerView read the new
        // items.
        diff.dispatchUpdatesTo(this)
    }

    abstract fun areItemTheSame(oldItem: T, newItem: T): Boolean
    abstract fun areContentTheSame(oldItem: T, newItem: T): Boolean
}
