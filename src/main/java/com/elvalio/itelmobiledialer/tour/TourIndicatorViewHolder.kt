package com.elvalio.itelmobiledialer.tour

import androidx.recyclerview.widget.RecyclerView
import com.elvalio.material.databinding.TourPageIndicatorSingleItemBinding

class TourIndicatorViewHolder(val binding: TourPageIndicatorSingleItemBinding) : RecyclerView.ViewHolder(binding.root)
