/*
 * Binds chat shortcut rows. Group items take their name, and optionally an image file name, from
 * groupName. Other items resolve a contact name by number through Executor and then update the row
 * through Gui. The item set as the row's tag lets that late update skip a holder that has since
 * been rebound. A tap opens ChatWindowActivity for the item's number and group id.
 */
package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;

import java.io.File;
import java.util.List;

public class DashboardChatShortcutAdapter extends RecyclerView.Adapter<DashboardChatShortcutAdapter.DashboardShortViewHolder> {

    /**
     * Stays null until setItems is first called, and getItemCount reports 0 until then. The list
     * reference is kept as given, so the caller must call notifyDataSetChanged after each
     * setItems, as the fragment does.
     */
    private List<DashboardChatShortCutItem> items;
    /**
     * Taken from the parent in onCreateViewHolder. It is cast to Activity for image loading and is
     * used for startActivity, so the parent's context must be an Activity.
     */
    private Context context;


    public void setItems(List<DashboardChatShortCutItem> items) {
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
    public void onBindViewHolder(@NonNull final DashboardShortViewHolder holder, int position) {
        final DashboardChatShortCutItem item = items.get(position);
        // The tag is compared by identity in the async name callback; it is not used as a value.
        holder.itemView.setTag(item);
        // A non-null groupId selects the group branch, whatever the number holds.
        if (item.groupId != null) {
            //group
            // group name may carry the image file name after the delimiter
            if (item.groupName == null || !item.groupName.contains("_:::*:::_")) {
                ImageUtil.setImageButTextImage((Activity) context, null, holder.ivProfileImage, item.groupName);
                holder.tvName.setText(item.groupName);
            } else {
                // The '*' is escaped for the regex. For example, "Team_:::*:::_pic.jpg" splits
                // into ["Team", "pic.jpg"]. "Team_:::*:::_" yields only ["Team"], because split
                // drops trailing empty strings. That case, and any groupName holding more than one
                // delimiter, falls to the branch at 149, which shows the raw groupName.
                String s[] = item.groupName.split("_:::\\*:::_");
                if (s.length == 2 && !TextUtils.isEmpty(s[1])) {
                    String imageName = s[1];
                    // Also rejects the literal text "null" as an image name.
                    if (imageName != null && !"null".equals(imageName) && !"".equals(imageName) && !TextUtils.isEmpty(imageName)) {
                        File imageFileDirectory = ProfilePicUploadDownloadHelper.getGroupImageFolderDirectory();
                        File file = new File(imageFileDirectory, imageName);
                        // When the file is not there, the row still shows s[0] as both the name
                        // and the text image.
                        if (ProfilePicUploadDownloadHelper.checkIfImageAvailable(file)) {
                            ImageUtil.setImageButTextImage((Activity) context, file.getAbsolutePath(), holder.ivProfileImage, s[0]);
                            holder.tvName.setText(s[0]);
                        } else {
                            ImageUtil.setImageButTextImage((Activity) context, null, holder.ivProfileImage, s[0]);
                            holder.tvName.setText(s[0]);
                        }

                    } else {
                        ImageUtil.setImageButTextImage((Activity) context, null, holder.ivProfileImage, s[0]);
                        holder.tvName.setText(s[0]);
                    }

                } else {
                    ImageUtil.setImageButTextImage((Activity) context, null, holder.ivProfileImage, item.groupName);
                    holder.tvName.setText(item.groupName);
                }
            }

        } else {
            //single image
            Executor.ex(() -> {
                // When no contact matches, the raw number is shown instead.
                String name = ContactRepo.get().getNameByNumber(item.number);
                if (name == null) {
                    name = item.number;
                }
                // The name variable is reassigned above, so this final copy is what the lambda
                // captures.
                final String displayName = name;
                Gui.get().run(() -> {
                    // The holder may have been bound to another item while the lookup ran.
                    if (holder.itemView.getTag() != item) {
                        return;
                    }
                    holder.tvName.setText(displayName);
                    // The profile picture path is looked up by number, with displayName as the
                    // text fallback for the image.
                    ImageUtil.setImageButTextImage((Activity) context, ProfilePictureDataProvider.getProfilePicturePath(item.number), holder.ivProfileImage, displayName);
                });
            });
        }

        // Both branches set visibility because a recycled holder keeps the indicator state of its
        // previous item.
        if (item.notificationCount > 0) {
            holder.notificationIndicator.setVisibility(View.VISIBLE);
        } else {
            holder.notificationIndicator.setVisibility(View.GONE);
        }


        // The listener is replaced on every bind, so a recycled row opens the item it shows now.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ChatWindowActivity.class);
            // With SINGLE_TOP and CLEAR_TOP, an existing ChatWindowActivity is brought to the top
            // and reused rather than stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
            );
            // A per-click action string makes each Intent differ under Intent.filterEquals.
            intent.setAction(Long.toString(System.currentTimeMillis()));
            intent.putExtra("KEY_NUMBER", item.number);
            // Null for one-to-one chats, since only group items carry a groupId.
            intent.putExtra("KEY_GROUP_ID", item.groupId);
            // Every shortcut opens the chat with 0 under KEY_IS_ENCRYPTED.
            intent.putExtra("KEY_IS_ENCRYPTED", 0);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    /**
     * Caches the row's three views, so binding does not repeat findViewById calls.
     */
    class DashboardShortViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivProfileImage;
        ImageView notificationIndicator;

        public DashboardShortViewHolder(View itemView) {
            super(itemView);
            this.tvName = itemView.findViewById(R.id.tvName);
            this.ivProfileImage = itemView.findViewById(R.id.ivProfileImage);
            this.notificationIndicator = itemView.findViewById(R.id.ivNotification);
        }
    }
}
