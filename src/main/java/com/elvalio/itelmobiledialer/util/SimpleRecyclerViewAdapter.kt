/*
 * Base RecyclerView adapter that inflates one data-binding layout for every row and leaves binding
 * each list item to a subclass. It has no update method, so callers that change list must notify
 * the adapter themselves.
 */
package com.elvalio.itelmobiledialer.util

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

abstract class SimpleRecyclerViewAdapter<T>(@param:LayoutRes @field:LayoutRes
                                                  val layoutResourceId: Int) : RecyclerView.Adapter<SimpleRecyclerViewHolder>() {
    /**
     * Read directly at bind time and for the item count, so any change here needs a matching
     * notify call.
     */
    var list = ArrayList<T>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleRecyclerViewHolder {
        val viewDataBinding = DataBindingUtil.inflate<ViewDataBinding>(LayoutInflater.from(parent.context), layoutResourceId, parent, false)
        return SimpleRecyclerViewHolder(viewDataBinding)
    }

    override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int) {
        this.onBindViewHolder(holder, position, this.list[position])

    }

    abstract fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int, item: T)

    override fun getItemCount(): Int {
        return this.list!!.size
    }

}
