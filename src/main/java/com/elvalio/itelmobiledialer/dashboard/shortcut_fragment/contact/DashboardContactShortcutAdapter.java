/*
 * Shows favourite contacts as shortcut rows with a name and a picture, where a tap starts an audio
 * call to that contact's number. The Activity passed to the constructor serves as context for
 * every inflation and call.
 */
package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.contact;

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
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.CallMaker;

import java.util.List;

public class DashboardContactShortcutAdapter extends RecyclerView.Adapter<DashboardContactShortcutAdapter.DashboardShortViewHolder> {

    /**
     * Null until setItems; getItemCount then returns 0. Callers notify the adapter after each
     * setItems.
     */
    private List<Contact> items;
    private Context context;

    public DashboardContactShortcutAdapter(Activity activity) {
        this.context = activity;
    }

    public void setItems(List<Contact> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public DashboardShortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.single_dashboard_shortcut_item, parent, false);
        return new DashboardShortViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DashboardShortViewHolder holder, int position) {
        Contact data = items.get(position);
        String name = data.name;
        // A contact with no name is shown by its number, and that text also feeds the fallback
        // image.
        if (name == null) {
            name = data.number;
        }
        holder.tvName.setText(name);
        ImageUtil.setImageButTextImage((Activity) context, ProfilePictureDataProvider.getProfilePicturePath(data.number), holder.ivProfileImage, name);

        // The listener is replaced on every bind, so a recycled row calls the contact it currently
        // shows.
        holder.itemView.setOnClickListener(view -> {
            CallMaker.makeAudioCall((Activity)context, data.number);
        });

    }
    /**
     * This holder has no notification indicator, unlike the chat shortcut holder.
     */
    class DashboardShortViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivProfileImage;

        public DashboardShortViewHolder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tvName);
            this.ivProfileImage = itemView.findViewById(R.id.ivProfileImage);
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return  0;
        }
        return items.size();
    }

}
