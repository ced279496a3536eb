/*
 * Shows a list of Level items in a RecyclerView, inflating each row from the layout id given at
 * construction and writing the Level's value into tvLevelName. The caller replaces the whole list
 * through swapData, which redraws every row. attachListener must be called before any row is
 * bound, because each row's click forwards its Level to that listener.
 */
package com.elvalio.itelmobiledialer.contact.advancedsearch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.contact.advancedsearch.api.Level

class AdvancedSearchLevelAdapter(private val layout: Int) :
    RecyclerView.Adapter<AdvancedSearchLevelAdapter.NextLevelViewHolder>() {
    private var data: List<Level> = arrayListOf()
    /**
     * Set only by attachListener; binding a row before that throws, since this lateinit is still
     * uninitialized.
     */
    private lateinit var clickListener: LevelClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NextLevelViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return NextLevelViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: NextLevelViewHolder, position: Int) {
        val level = data[position]
        holder.bind(level, clickListener)
    }

    fun swapData(data: List<Level>) {
        this.data = data
        notifyDataSetChanged()
    }

    fun attachListener(listener: LevelClickListener) {
        clickListener = listener
    }

    class NextLevelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvLevelName: TextView = itemView.findViewById(R.id.tvLevelName)

        fun bind(item: Level, clickListener: LevelClickListener) {
            tvLevelName.text = item.value
            // Rebinding a recycled row replaces its earlier click handler, so a click reports the
            // Level the row currently shows.
            itemView.setOnClickListener { clickListener.onLevelClick(item) }
        }
    }
}
