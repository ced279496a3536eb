/*
 * Draws one indicator dot per tour page. The dot whose position equals selectedItem shows its
 * selected view, and every other dot shows its unselected view.
 */
package com.elvalio.itelmobiledialer.tour

import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.amberit.dialer.R

class TourIndicatorAdapter(var indicatorCount: Int) : RecyclerView.Adapter<TourIndicatorViewHolder>() {
    /**
     * Changing this value does not rebind any row, so the owner must call a notify method
     * afterwards.
     */
    var selectedItem = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TourIndicatorViewHolder {
        return TourIndicatorViewHolder(DataBindingUtil.inflate(LayoutInflater.from(parent.context), R.layout.tour_page_indicator_single_item, parent, false))
    }

    override fun getItemCount(): Int {
        return indicatorCount
    }

    /**
     * Both views are set on every bind, so a recycled holder never keeps its previous state.
     */
    override fun onBindViewHolder(holder: TourIndicatorViewHolder, position: Int) {
        if (position == selectedItem) {
            holder.binding.selected.visibility = VISIBLE
            holder.binding.unselected.visibility = GONE
        } else {
            holder.binding.selected.visibility = GONE
            holder.binding.unselected.visibility = VISIBLE
        }
    }
}
