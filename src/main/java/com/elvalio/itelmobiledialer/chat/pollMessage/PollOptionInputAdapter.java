/*
 * RecyclerView adapter for editing a list of poll option strings, one input row per entry with its
 * 1-based number and a remove button. Each view holder owns one EditTextListener attached once at
 * creation; binding moves that listener to the row's current position so typed text is written
 * into the shared list at that position. Removing a row deletes from the list and rebinds every
 * row, which refreshes the numbering and the positions held by listeners and click handlers.
 */
package com.elvalio.itelmobiledialer.chat.pollMessage;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.material.databinding.PollOptionInputBinding;

import java.util.List;

public class PollOptionInputAdapter extends RecyclerView.Adapter<PollOptionInputAdapter.PollOptionInputViewHolder> {
    /**
     * Shared with the caller by reference, so edits and removals here are visible to it.
     */
    private List<String> pollOptions;

    public PollOptionInputAdapter(List<String> pollOptions) {
        this.pollOptions = pollOptions;
    }

    @NonNull
    @Override
    public PollOptionInputViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PollOptionInputBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.poll_option_input,
                parent,
                false
        );

        // A fresh listener per holder, so recycled rows never share one position.
        return new PollOptionInputViewHolder(binding, new EditTextListener());
    }

    @Override
    public void onBindViewHolder(@NonNull PollOptionInputViewHolder holder, int position) {
        String option = pollOptions.get(position);
        if (option == null) {
            holder.binding.invalidateAll();
            return;
        }
        holder.binding.index.setText("" + (position + 1));
        // Must come before setText: otherwise the watcher fired by setText would write this
        // option's text into the position the row held before.
        holder.listener.updatePosition(position);
        // A recycled row shows this position's text; the watcher writes the same value back.
        holder.binding.text.setText(option);
        // position is captured at bind time; notifyDataSetChanged rebinds all rows so later taps
        // use updated positions.
        holder.binding.ivRemove.setOnClickListener(v -> {
            pollOptions.remove(position);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return pollOptions.size();
    }

    class PollOptionInputViewHolder extends RecyclerView.ViewHolder {
        PollOptionInputBinding binding;
        EditTextListener listener;

        public PollOptionInputViewHolder(PollOptionInputBinding binding, EditTextListener listener) {
            super(binding.getRoot());
            this.binding = binding;
            this.listener = listener;
            binding.text.addTextChangedListener(listener);
        }
    }

    /**
     * Writes the edited text into pollOptions at the position last set by updatePosition.
     */
    class EditTextListener implements TextWatcher {
        int position;

        public void updatePosition(int position) {
            this.position = position;
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            pollOptions.set(position, s.toString());
        }
    }
}
