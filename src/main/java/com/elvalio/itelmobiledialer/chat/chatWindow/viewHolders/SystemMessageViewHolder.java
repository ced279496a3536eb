package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageContentProvider;

/**
 * A centred notice in the chat (group changes, calls and the like), as readable text.
 */
public class SystemMessageViewHolder extends RecyclerView.ViewHolder {
    protected TextView tvMessage;

    public SystemMessageViewHolder(View itemView) {
        super(itemView);
        tvMessage = itemView.findViewById(R.id.tvMessage);
    }

    public void bindView(Message message) {
        if (message == null) return;
        tvMessage.setText(JsonMessageContentProvider.getReadableMessage(message.content));
    }
}
