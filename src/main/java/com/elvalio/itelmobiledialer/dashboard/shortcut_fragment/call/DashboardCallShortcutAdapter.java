/*
 * Binds frequent-caller items to shortcut rows. For each row it looks up a contact name on a
 * background executor, then posts back through Gui to set the title, picture and a tap-to-call
 * listener. The holder's boundItem lets late results for a recycled row be dropped.
 */
package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.call;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.CallMaker;

import java.util.List;

public class DashboardCallShortcutAdapter extends RecyclerView.Adapter<DashboardCallShortcutAdapter.DashboardShortViewHolder> {
    /**
     * Null until setItems is called; getItemCount treats null as an empty list.
     */
    private List<DashboardCallShortCutItem> items;
    /**
     * Taken from the parent and later cast to Activity for image loading and calling, so the
     * RecyclerView must live in an Activity.
     */
    private Context context;

    public void setItems(List<DashboardCallShortCutItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public DashboardShortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.single_dashboard_shortcut_item, parent, false);
        return new DashboardShortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DashboardShortViewHolder holder, int position) {
        DashboardCallShortCutItem item = items.get(position);
        // Marking the holder and clearing its old listener keeps a recycled row from dialing the
        // previous number while the name lookup is pending.
        holder.boundItem = item;
        holder.itemView.setOnClickListener(null);
        Executor.ex(() -> {
            final String name = ContactRepo.get().getNameByNumber(item.number);
            // With no saved contact the raw number is the title; for example, an unknown "5551234"
            // shows "5551234" and a text image built from it.
            final String title = name == null ? item.number : name;
            Gui.get().run(() -> {
                // If the holder was rebound to another item before the lookup finished, this stale
                // result is skipped.
                if (holder.boundItem != item) return;
                holder.tvName.setText(title);
                ImageUtil.setImageButTextImage((Activity) context, ProfilePictureDataProvider.getProfilePicturePath(item.number), holder.ivProfileImage, title);
                holder.itemView.setOnClickListener(v -> {
                    CallMaker.makeAudioCall((Activity) context, item.number);
                });
            });
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class DashboardShortViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivProfileImage;
        DashboardCallShortCutItem boundItem;

        public DashboardShortViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            ivProfileImage = itemView.findViewById(R.id.ivProfileImage);
        }
    }
}
