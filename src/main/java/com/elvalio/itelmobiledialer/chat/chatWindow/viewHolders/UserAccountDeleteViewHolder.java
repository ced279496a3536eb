/*
 * Shows a chat row for a contact who can no longer be reached by chat or app call, or hides it.
 * bindView fills the row from a Message and ignores a null message.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;

public class UserAccountDeleteViewHolder extends RecyclerView.ViewHolder {
    TextView tvMessage;

    public UserAccountDeleteViewHolder(View itemView) {
        super(itemView);
        this.tvMessage = itemView.findViewById(R.id.tvMessage);
    }
    public void bindView(Message message) {
        if(message == null){
            return;
        }
        // Empty content collapses the row; otherwise message.name is put into the localized "not
        // available" text.
        if (message.content.length() > 0) {
            tvMessage.setText(String.format(itemView.getContext().getString(R.string.someone_is_not_available_for_chat_and_app_call), message.name));
            tvMessage.setVisibility(View.VISIBLE);
        } else {
            tvMessage.setVisibility(View.GONE);
        }
    }

}
