/*
 * Shows a poll's options inside a chat bubble as a RecyclerView list, each row with an option
 * label, a vote-share progress bar and a vote button. Each row is bound from a
 * PollBubbleOptionItem, whose flags choose the button's icon and whether a tap casts or undoes a
 * vote. A tap builds a JsonPollVoteMessage with the current user name and time, turns it into JSON
 * through JsonMessageBuilder and sends it with Sender as a response tied to the item's ocid. The
 * adapter keeps no vote state of its own: the displayed state changes only when a new item list is
 * supplied.
 */
package com.elvalio.itelmobiledialer.chat.pollMessage;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageBuilder;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonPollVoteMessage;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.material.databinding.PollVoteOptionSingleItemViewBinding;

import java.util.List;

import org.json.JSONException;

public class PollBubbleOptionAdapter extends RecyclerView.Adapter<PollBubbleOptionAdapter.PollBubbleOptionViewHolder> {
    /**
     * Backing list, held by reference; a null entry is allowed and renders as an unbound row.
     */
    List<PollBubbleOptionItem> itemList;

    public PollBubbleOptionAdapter(List<PollBubbleOptionItem> itemList) {
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public PollBubbleOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PollVoteOptionSingleItemViewBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.poll_vote_option_single_item_view,
                parent,
                false
        );
        return new PollBubbleOptionViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull PollBubbleOptionViewHolder holder, int position) {
        PollBubbleOptionItem item = itemList.get(position);
        // A null slot only refreshes the binding, so the row keeps whatever the recycled view last
        // showed.
        if (item==null){
            holder.binding.invalidateAll();
            return;
        }
        holder.binding.option.setText(item.optionName);
        // Size in sp is three times the chat text-size setting plus 10, so a setting of 2 gives
        // 16sp.
        holder.binding.option.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                ChatProperties.getTextSize() * 3 + 12 - 2);
        // Casted takes priority over castable for the icon; only an item that is neither gets the
        // disabled circle, though the button stays visible in every case.
        if (item.isCastable && !item.isCasted){
            holder.binding.castVote.setVisibility(View.VISIBLE);
            holder.binding.castVote.setImageResource(R.drawable.ic_blank_circle);
        } else if (item.isCasted) {
            holder.binding.castVote.setVisibility(View.VISIBLE);
            holder.binding.castVote.setImageResource(R.drawable.ic_check_selected);
        } else {
            holder.binding.castVote.setVisibility(View.VISIBLE);
            holder.binding.castVote.setImageResource(R.drawable.ic_blank_circle_disable);
        }
        // votePct goes straight to the progress bar, so it is read on that bar's scale (0 to its
        // max).
        holder.binding.progress.setProgress(item.votePct);
        // Clears any listener left from the item this recycled row showed before, so a
        // non-castable, non-undoable row does nothing on tap.
        holder.binding.castVote.setOnClickListener(null);
        if (item.isCastable) holder.binding.castVote.setOnClickListener(v -> castVote(item));
        // Set after the cast listener, so when both flags are true a tap undoes rather than casts.
        if (item.isUndoAble) holder.binding.castVote.setOnClickListener(v -> undoVote(item));
    }

    /**
     * Sends a vote message with index -1 in place of an option index, to the same ocid as a cast.
     */
    private void undoVote(PollBubbleOptionItem item) {
        JsonPollVoteMessage message;
        try {
            message = new JsonPollVoteMessage();
            message.setSender(UserDataManager.getUserName());
            message.setCastingTime(System.currentTimeMillis());
            message.setVoteIndex(-1);
            String jsonPollMessage = JsonMessageBuilder.getJsonPollVote(message);
            Sender.getAccess().sendResponseMessage(jsonPollMessage,item.ocid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the tapped option's voteIndex as a response to the poll identified by item.ocid.
     */
    private void castVote(PollBubbleOptionItem item) {
        JsonPollVoteMessage message;
        try {
            message = new JsonPollVoteMessage();
            message.setSender(UserDataManager.getUserName());
            message.setCastingTime(System.currentTimeMillis());
            message.setVoteIndex(item.voteIndex);
            String jsonPollMessage = JsonMessageBuilder.getJsonPollVote(message);
            Sender.getAccess().sendResponseMessage(jsonPollMessage,item.ocid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Holds the row binding so onBindViewHolder can reach the option text, icon and progress views
     * without lookups.
     */
    class PollBubbleOptionViewHolder extends RecyclerView.ViewHolder {
        PollVoteOptionSingleItemViewBinding binding;

        public PollBubbleOptionViewHolder(PollVoteOptionSingleItemViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

        }
    }
}
