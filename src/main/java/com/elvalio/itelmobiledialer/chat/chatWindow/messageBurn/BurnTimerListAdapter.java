/*
 * Lists one row per entry of the burn-time display array, each with a text and a checkbox, and
 * checks only the row whose index equals the selected position. A click on either view of a row
 * reads that row's index from the text's tag. It makes that index the selection, redraws every row
 * and reports the index to the listener. The picker sets the first selection through
 * setSelectedIndexPosition once the stored value has loaded, which redraws the list.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.messageBurn;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.library.SmoothCheckBox;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.arch.Supplier;

class BurnTimerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private LayoutInflater layoutInflater;
    private String[] displayData = Supplier.getStringArray(R.array.burn_time_display_data);
    /**
     * Null until the picker sets it; clicks still update the checkmarks without it.
     */
    private OnItemClickListener onItemClickListener;
    private int selectedIndexPosition;

    BurnTimerListAdapter(Context context) {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        layoutInflater = ((Activity) context).getLayoutInflater();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.burn_timer_data_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ((ViewHolder) holder).bindView(position);
        }
    }

    public void setSelectedIndexPosition(int selectedIndexPosition) {
        this.selectedIndexPosition = selectedIndexPosition;
        // A full refresh is needed so the row that was checked before gets unchecked as well.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return displayData.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        final TextView tvTimer;
        final SmoothCheckBox cbTimer;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTimer = (TextView) itemView.findViewById(R.id.burn_timer_text);
            cbTimer = (SmoothCheckBox) itemView.findViewById(R.id.burn_timer_checkbox);

            // The text and the checkbox share one listener, so tapping either selects the row.
            View.OnClickListener clickListener = view -> {
                // The index comes from the tag that bindView sets, so it matches the position this
                // recycled holder shows now.
                selectedIndexPosition = (int) tvTimer.getTag();
                notifyDataSetChanged();
                if (onItemClickListener != null)
                    onItemClickListener.onItemClicked(selectedIndexPosition);
            };
            tvTimer.setOnClickListener(clickListener);
            cbTimer.setOnClickListener(clickListener);
        }

        public void bindView(int position) {
            tvTimer.setText(displayData[position]);
            // The tag must be set on every bind, because the click listener depends on it.
            tvTimer.setTag(position);
            cbTimer.setChecked(position == selectedIndexPosition, false);
        }
    }

    interface OnItemClickListener {
        void onItemClicked(int selectionIndexPosition);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
