/*
 * Shows the pickable reactions for one message and sends the user's choice. Each row shows the
 * reaction icon and, if the user already chose it, a selected marker. Tapping a row builds a
 * reaction JSON message with the user name, an index and the current time, sends it as a response
 * tied to the message's ocid, and closes the owning dialog. Tapping an already selected reaction
 * sends -1 in place of its index.
 */
package com.elvalio.itelmobiledialer.chat.chatReaction;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageBuilder;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonReactionMessage;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.material.databinding.ChatReactionInputSingleItemBinding;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ChatReactionInputAdapter extends RecyclerView.Adapter<ChatReactionInputAdapter.ViewHolder> {

    /**
     * Message the reactions apply to; only its ocid is read when sending.
     */
    Message message;
    private List<ReactionInput> reactions = new ArrayList<>();
    /**
     * Dialog that opened this list; it is dismissed after each tap.
     */
    private Dialog dialog;

    public ChatReactionInputAdapter(List<ReactionInput> reactions, Dialog dialog, Message message) {
        this.reactions = reactions;
        this.dialog =  dialog;
        this.message = message;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        ChatReactionInputSingleItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.chat_reaction_input_single_item, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final ReactionInput reaction = reactions.get(position);

        // A null entry only has its binding invalidated, with no icon, marker or click listener
        // set.
        if (reaction == null) {
            holder.binding.invalidateAll();
            return;
        }
        if (reaction.isSelected()) {
            holder.binding.selected.setVisibility(View.VISIBLE);
        } else {
            holder.binding.selected.setVisibility(View.GONE);
        }
        holder.binding.reaction.setImageResource(reaction.getDrawableId());

        holder.binding.getRoot().setOnClickListener((v)->{
            int index;
            // -1 is sent when the tapped reaction is already selected; any other tap sends that
            // reaction's own index.
            if (reaction.isSelected()) {
                index = -1;
            } else {
                index = reaction.getReactionIndex();
            }
            JsonReactionMessage jsonReactionMessage = new JsonReactionMessage(UserDataManager.getUserName(),index, System.currentTimeMillis());
            try {
                String jsonStr = JsonMessageBuilder.getJsonReaction(jsonReactionMessage);
                // If JSON building throws, the stack trace is printed, nothing is sent, and the
                // dialog still closes below.
                Sender.getAccess().sendResponseMessage(jsonStr, message.ocid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dialog.dismiss();
        });
    }

    @Override
    public int getItemCount() {
        return reactions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ChatReactionInputSingleItemBinding binding;

        public ViewHolder(ChatReactionInputSingleItemBinding b) {
            super(b.getRoot());
            binding = b;
        }
    }
}
