/*
 * RecyclerView adapter that renders call-log rows for the details screen, with a formatted date, a
 * call-type icon and a duration. It keeps a reference to the caller's list rather than a copy,
 * replaced by setCallLogs. The caller must notify after replacing it.
 */
package com.elvalio.itelmobiledialer.contact.details;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.signalling.model.CallLog.CallLogType;
import com.elvalio.itelmobiledialer.util.TimeFormat;
import com.elvalio.material.databinding.AmberInfoHistorySingleItemBinding;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class AmberHistoryDetailsAdapter extends RecyclerView.Adapter<AmberHistoryDetailsAdapter.ViewModel> {

    private List<CallLog> callLogs;

    public AmberHistoryDetailsAdapter(List<CallLog> callLogs) {
        this.callLogs = callLogs;
    }

    /**
     * Only swaps the reference. AmberContactDetailsActivity calls notifyDataSetChanged afterwards.
     */
    public void setCallLogs(List<CallLog> callLogs) {
        this.callLogs = callLogs;
    }

    @Override
    public ViewModel onCreateViewHolder(ViewGroup parent, int viewType) {
        AmberInfoHistorySingleItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.amber_info_history_single_item, parent, false);

        return new ViewModel(binding);
    }

    @Override
    public void onBindViewHolder(ViewModel holder, int position) {
        CallLog callLog = callLogs.get(position);
        // A null entry only invalidates the row binding and skips setting the date, icon and
        // duration.
        if(callLog == null) {
            holder.binding.invalidateAll();
            return;
        }

        // A new formatter per row, in English locale: abbreviated weekday, day/month/year and
        // 24-hour time with seconds.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
        holder.binding.date.setText(dateFormat.format(callLog.date));
        // Only these four call types set an icon.
        switch (callLog.callLogType) {
            case CallLogType.OUTGOING:
                holder.binding.ivLogType.setImageResource(R.drawable.ic_calls_outgoing);
                break;

            case CallLogType.INCOMING:
                holder.binding.ivLogType.setImageResource(R.drawable.ic_calls_incoming);
                break;

            case CallLogType.MISSED:
                holder.binding.ivLogType.setImageResource(R.drawable.ic_calls_missed);
                break;

            case CallLogType.CALLTHROUGH:
                holder.binding.ivLogType.setImageResource(R.drawable.ic_calls_through);
                break;
        }

        holder.binding.duration.setText(TimeFormat.formatDuration(callLog.duration));
    }

    @Override
    public int getItemCount() {
        return callLogs.size();
    }

    /**
     * ViewHolder holding the row's data binding, so onBindViewHolder sets views without lookups.
     */
    public class ViewModel extends RecyclerView.ViewHolder {

        AmberInfoHistorySingleItemBinding binding;

        public ViewModel(AmberInfoHistorySingleItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
