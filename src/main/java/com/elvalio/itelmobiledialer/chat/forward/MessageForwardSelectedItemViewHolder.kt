package com.elvalio.itelmobiledialer.chat.forward

import androidx.recyclerview.widget.RecyclerView
import com.elvalio.material.databinding.MessageForwardSelectedSingleItemBinding

/**
 * One chosen forward target in the strip of selected targets.
 */
class MessageForwardSelectedItemViewHolder(val binding: MessageForwardSelectedSingleItemBinding) : RecyclerView.ViewHolder(binding.root)
