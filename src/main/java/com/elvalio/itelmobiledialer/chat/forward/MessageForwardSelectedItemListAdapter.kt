/*
 * Shows the contacts picked for forwarding a message as a list in which each row has a name, a
 * profile image and a remove control. The row count and each row's data come from the shared
 * MessageForwardSelectedItems instance, so the list must be changed there before the adapter is
 * told to refresh. Tapping a row's remove control passes that row's item to the PickerListener.
 */
package com.elvalio.itelmobiledialer.chat.forward

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil
import com.elvalio.material.databinding.MessageForwardSelectedSingleItemBinding

class MessageForwardSelectedItemListAdapter(val listener: PickerListener) : RecyclerView.Adapter<MessageForwardSelectedItemViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageForwardSelectedItemViewHolder {
        val binding = DataBindingUtil.inflate<MessageForwardSelectedSingleItemBinding>(LayoutInflater.from(parent.context), R.layout.message_forward_selected_single_item, parent, false)
        return MessageForwardSelectedItemViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // Row count and row binding both read the same shared list, so the binding at any position
        // stays in range only while that list is unchanged between notifications.
        return MessageForwardSelectedItems.getInstance().getSelectedItemList().size
    }

    override fun onBindViewHolder(holder: MessageForwardSelectedItemViewHolder, position: Int) {
        val item = MessageForwardSelectedItems.getInstance().getSelectedItemList()[position]
        holder.binding.tvName.text = item.displayName
        // The row's context is cast to Activity, so the RecyclerView must sit in an Activity and
        // not in some other context.
        ImageUtil.setImageButTextImageOnException(holder.binding.root.context as Activity, ProfilePictureDataProvider.getProfilePicturePath(item.number), holder.binding.ivProfileImage, item.displayName)
        // The item is captured when the row is bound, so the listener gets the entry that was
        // shown at that moment.
        holder.binding.flRemove.setOnClickListener(View.OnClickListener { _ ->
            listener.onPickerStateChanges(item)
        })
    }
}
