/*
 * Displays a message's reaction counts, one row per reaction with its icon and count. Rows for
 * zero counts are dropped when the adapter is built, so positions index only the reactions someone
 * used.
 */
package com.elvalio.itelmobiledialer.chat.chatReaction;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.material.databinding.ChatReactionViewSingleItemBinding;

import java.util.ArrayList;
import java.util.List;

public class ChatReactionViewAdapter extends RecyclerView.Adapter<ChatReactionViewAdapter.ViewHolder> {

    private List<ReactionView> reactions = new ArrayList<>();

    public ChatReactionViewAdapter(List<ReactionView> reactions) {
        // Only non-zero counts are kept, so a list from ReactionView.getInitialList with no counts
        // set gives an empty adapter.
        for (ReactionView reactionView : reactions) {
            if (reactionView.getCount() != 0) {
                this.reactions.add(reactionView);
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        ChatReactionViewSingleItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.chat_reaction_view_single_item, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final ReactionView reaction = reactions.get(position);

        if (reaction == null) {
            holder.binding.invalidateAll();
            return;
        }

        // The constructor already excludes zero counts. This check matters only if a kept
        // ReactionView's count is later set to 0, since the list holds the same objects the caller
        // passed.
        if (reaction.count == 0) {
            holder.binding.invalidateAll();
            return;
        }

        holder.binding.ivReaction.setImageResource(reaction.getDrawableId());
        // Count shows as plain text, for example 3 becomes "3".
        holder.binding.tvCount.setText("" + reaction.getCount());
    }
    @Override
    public int getItemCount() {
        return reactions.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ChatReactionViewSingleItemBinding binding;

        public ViewHolder(ChatReactionViewSingleItemBinding b) {
            super(b.getRoot());
            binding = b;
        }
    }
}
