/*
 * Holds a row's data binding, using the binding's root as the item view.
 */
package com.elvalio.itelmobiledialer.util

import androidx.annotation.NonNull
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class DiffUtilRecyclerViewHolder(@NonNull val viewBinding: ViewDataBinding) : RecyclerView.ViewHolder(viewBinding.root)
