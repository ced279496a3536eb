/*
 * Binds forwarding candidates from a paged list into rows showing a name, a second line, a picture
 * and a check mark. Contacts and groups are told apart by a null groupId. Contacts get a resolved
 * name with the number, or the bare number as the name. Groups get their name and image from a
 * split name string, with an optional processed name taking over. The check mark mirrors
 * MessageForwardSelectedItems, and row taps go to the PickerListener, which toggles the selection
 * and refreshes the adapters.
 */
package com.elvalio.itelmobiledialer.chat.forward;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.data.CommonData;
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.material.databinding.MessageForwardSingleItemViewBinding;

import java.io.File;

public class MessageForwardItemAdapter extends PagedListAdapter<MessageForwardSingleItem, MessageForwardItemAdapter.ViewHolder> {

    private static DiffUtil.ItemCallback<MessageForwardSingleItem> DIFF = new DiffUtil.ItemCallback<MessageForwardSingleItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull MessageForwardSingleItem oldItem, @NonNull MessageForwardSingleItem newItem) {
            // Two items are the same entry when their groupId and number both match, with null
            // matching only null. For example, two contacts with a null groupId and the same
            // number count as one entry.
            return (oldItem.groupId == null ? newItem.groupId == null : oldItem.groupId.equals(newItem.groupId)) && (oldItem.number == null ? newItem.number == null : oldItem.number.equals(newItem.number));
        }

        @Override
        public boolean areContentsTheSame(@NonNull MessageForwardSingleItem oldItem, @NonNull MessageForwardSingleItem newItem) {
            // Always false, so DiffUtil rebinds every matched row on each new list and check marks
            // are redrawn.
            return false;
        }
    };

    private PickerListener pickerListener;
    private Context context;

    protected MessageForwardItemAdapter(PickerListener pickerListener) {
        super(DIFF);
        this.pickerListener = pickerListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept from the parent for binding, where it is cast to Activity, so this adapter must be
        // attached inside an activity.
        context = parent.getContext();
        MessageForwardSingleItemViewBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.message_forward_single_item_view, parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MessageForwardSingleItem item = getItem(position);
        // A null item is a paging placeholder not yet loaded. The row is only invalidated and gets
        // no click listener.
        if (item != null) {
            if (item.groupId == null) {
                String contactNameFromNumberOrEmail = NameResolver.getContactNameFromNumberOrEmail(item.number);
                // When a contact name resolves, the number shows as the second line. Otherwise
                // that line is blank and the number itself becomes the name.
                if (contactNameFromNumberOrEmail != null) {
                    holder.binding.tvNumber.setText(item.number);
                } else {
                    holder.binding.tvNumber.setText("");
                    contactNameFromNumberOrEmail = item.number;
                }
                // Stores the shown name on the item so the activity's joined recipient label shows
                // the same text.
                item.setName(contactNameFromNumberOrEmail);
                holder.binding.tvName.setText(contactNameFromNumberOrEmail);
                ImageUtil.setImageButTextImageOnException((Activity) context, ProfilePictureDataProvider.getProfilePicturePath(item.number), holder.binding.ivProfileImage, contactNameFromNumberOrEmail);
            } else {
                // group name and group image file name are joined by a separator
                String split[] = item.name.split("_:::\\*:::_");
                // Only a name that splits into exactly two parts with a non-empty second part
                // carries an image file. For example, "Team_:::*:::_pic.jpg" gives the name "Team"
                // and the file "pic.jpg".
                if (split.length == 2 && !TextUtils.isEmpty(split[1])) {
                    final String grpImgUrl = split[1];
                    // A literal "null" text is treated like a missing file name.
                    if (grpImgUrl != null && !"null".equals(grpImgUrl) && !"".equals(grpImgUrl) && !TextUtils.isEmpty(grpImgUrl)) {
                        File f = new File(ProfilePicUploadDownloadHelper.getGroupImageFolderDirectory(), grpImgUrl);
                        // Falls back to the text image when the file is not available locally.
                        boolean imageAvailable = ProfilePicUploadDownloadHelper.checkIfImageAvailable(f);
                        if (imageAvailable) {
                            ImageUtil.setImageButTextImageOnException((Activity) context, f.getAbsolutePath(), holder.binding.ivProfileImage, split[0]);
                        } else {
                            ImageUtil.setImageButTextImageOnException((Activity) context, null, holder.binding.ivProfileImage, split[0]);
                        }
                        holder.binding.tvName.setText(split[0]);
                    } else {
                        ImageUtil.setImageButTextImageOnException((Activity) context, null, holder.binding.ivProfileImage, split[0]);
                    }
                } else {
                    ImageUtil.setImageButTextImageOnException((Activity) context, null, holder.binding.ivProfileImage, split[0]);
                }

                // A processed group name, when present, replaces the split name set above.
                String processedName = CommonData.groupIdToProcessedGroupName.get(item.groupId);
                if (TextUtils.isEmpty(processedName)) {
                    holder.binding.tvName.setText(split[0]);
                } else {
                    holder.binding.tvName.setText(processedName);
                }
                holder.binding.tvNumber.setText(context.getString(R.string.group_chat));
            }
            // The tap only reports the item; the listener toggles the selection and refreshes the
            // adapter, which redraws this check mark.
            holder.binding.rootContent.setOnClickListener(v -> pickerListener.onPickerStateChanges(item));
            if (MessageForwardSelectedItems.getInstance().isItemSelected(item)) {
                holder.binding.check.setVisibility(View.VISIBLE);
            } else {
                holder.binding.check.setVisibility(View.GONE);
            }
        } else {
            holder.binding.getRoot().invalidate();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        MessageForwardSingleItemViewBinding binding;

        public ViewHolder(@NonNull MessageForwardSingleItemViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
