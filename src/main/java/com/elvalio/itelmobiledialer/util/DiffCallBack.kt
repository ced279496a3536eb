/*
 * Adapts two list snapshots to DiffUtil by reporting their sizes and handing each old and new
 * index pair to the owning adapter's areItemTheSame and areContentTheSame, so the adapter subclass
 * alone decides identity and equality.
 */
package com.elvalio.itelmobiledialer.util

import androidx.recyclerview.widget.DiffUtil

class DiffCallBack<T>(private val adapter: DiffUtilRecyclerViewAdapter<T>,
                    private val oldList: List<T>,
                    private val newList: List<T>) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return adapter.areItemTheSame(oldList[oldItemPosition], newList[newItemPosition])
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return adapter.areContentTheSame(oldList[oldItemPosition], newList[newItemPosition])
    }

    /**
     * Returns the base callback's default, so changed rows are rebound in full rather than with a
     * partial payload.
     */
    override fun getChangePayload(oldPosition: Int, newPosition: Int): Any? {
        return super.getChangePayload(oldPosition, newPosition)
    }
}
