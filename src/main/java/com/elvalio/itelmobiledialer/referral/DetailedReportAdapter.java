/*
 * Shows referral report entries as RecyclerView rows, each built from an inflated data-binding
 * layout. For each row, the friend's label is worked out first inside Executor.ex by looking the
 * PIN up in ContactRepo. The text, channel label, bonus amount, optional day header and date are
 * then written to the row's views inside Gui.get().run. The list given to the constructor is kept
 * by reference and drives both the row count and binding.
 */
package com.elvalio.itelmobiledialer.referral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.material.databinding.ReferHistorySingleItemBinding;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DetailedReportAdapter extends RecyclerView.Adapter<DetailedReportAdapter.DetailedReportViewHolder> {

    private List<ReferralDetailedReport> reportList;

    public DetailedReportAdapter(List<ReferralDetailedReport> reportList) {
        this.reportList = reportList;
    }

    @Override
    public DetailedReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView adds the row view itself.
        ReferHistorySingleItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.refer_history_single_item,
                parent,
                false
        );
        return new DetailedReportViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(DetailedReportViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        ReferralDetailedReport report = reportList.get(position);
        // The lookup runs inside Executor.ex and the view writes are handed on to Gui.get().run,
        // so the row's text is set only after the lookup returns.
        Executor.ex(() -> {
            String number;

            // A friend PIN of the literal text "null" means the raw contact is shown. Otherwise
            // the PIN is looked up as a number in the contacts, and the PIN itself is shown when
            // no name matches.
            if (report.getFriendPin().equals("null")) {
                number = report.getFriendContact();
            } else {
                number = ContactRepo.get().getNameByNumber(report.getFriendPin());
                if (number == null)
                    number = report.getFriendPin();
            }

            // Copied into an effectively final local so the inner lambda can capture it.
            String finalNumber = number;
            Gui.get().run(() -> {
                holder.binding.tvNumber.setText(finalNumber);
                holder.binding.tvType.setText(channelName(report.getChannelId(), report.getEventID()));
                holder.binding.tvAmount.setText(String.format(context.getString(R.string.referral_amount), report.getReferrerBonusAmount()));
                // GONE rather than INVISIBLE, so a hidden day header takes no space.
                holder.binding.tvDay.setVisibility(report.isDayVisible() ? View.VISIBLE : View.GONE);
                holder.binding.tvDay.setText(report.getDay());


                // eventTime is read as epoch milliseconds and printed as zero-padded
                // day/month/year. The fixed English locale gives the same digits on every device.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
                Date resultDate = new Date(report.getEventTime());

                holder.binding.tvDate.setText(simpleDateFormat.format(resultDate));
            });
        });
    }

    @Override
    public int getItemCount() {
        return reportList.size();
    }

    /**
     * eventID is checked first: 2 and 7 give fixed labels, and 6 picks an invite label from
     * channelId 3 to 6. Anything else, including eventID 6 with another channelId, stays "Invite".
     * Example: eventID 6 with channelId 6 gives "SMS Invite".
     */
    String channelName(int channelId, int eventID) {
        String name = "Invite";

        if (eventID == 2)
            name = "On Share";
        else if (eventID == 7)
            name = "On Recharge";
        else if (eventID == 6) {
            switch (channelId) {
                case 3:
                    name = "Twitter Invite";
                    break;
                case 4:
                    name = "Facebook Invite";
                    break;
                case 5:
                    name = "LinkedIn Invite";
                    break;
                case 6:
                    name = "SMS Invite";
                    break;
            }
        }

        return name;
    }

    class DetailedReportViewHolder extends RecyclerView.ViewHolder {

        ReferHistorySingleItemBinding binding;

        public DetailedReportViewHolder(ReferHistorySingleItemBinding tempBinding) {
            super(tempBinding.getRoot());
            binding = tempBinding;
        }
    }
}
