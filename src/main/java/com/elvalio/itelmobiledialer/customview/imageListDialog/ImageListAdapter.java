/*
 * Renders the rows of a list dialog from ImageListItem entries, where each row is an icon, a label
 * and an optional divider. Each row has two icon views: when tinting is on, iv is shown and its
 * tint can change, and otherwise ivC is shown. Rows are recycled through a Holder stored as the
 * view tag. The Holder keeps the row's starting text colors and icon tint, so each bind restores
 * them before graying out entries for non-subscribers.
 */
package com.elvalio.itelmobiledialer.customview.imageListDialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.amberit.dialer.R;

import java.util.List;

public class ImageListAdapter extends ArrayAdapter<ImageListItem> {
    LayoutInflater layoutInflater;
    /**
     * applyTint is true in the short constructor, so only the long one can show the ivC icon.
     */
    private boolean showDivider = false, applyTint;
    private int textColor;
    private boolean hasTextColor;

    public ImageListAdapter(Context context, List<ImageListItem> imageListItems, boolean showDivider) {
        super(context, 0, imageListItems);
        // The context must be an Activity, or this cast throws ClassCastException.
        layoutInflater = ((Activity) context).getLayoutInflater();
        this.showDivider = showDivider;
        this.applyTint = true;
    }

    public ImageListAdapter(Context context, List<ImageListItem> imageListItems, boolean showDivider, int textColor, boolean applyTint) {
        super(context, 0, imageListItems);
        layoutInflater = ((Activity) context).getLayoutInflater();
        this.showDivider = showDivider;
        // textColor arrives as a color resource id and is stored as the resolved color int.
        this.textColor = ContextCompat.getColor(context, textColor);
        this.hasTextColor = true;
        this.applyTint = applyTint;
    }

    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.image_list_dialog_single_item, parent, false);
            holder = new Holder();
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.ivC = (ImageView) convertView.findViewById(R.id.ivC);
            if (applyTint)
                holder.ivC.setVisibility(View.GONE);
            else
                holder.iv.setVisibility(View.GONE);
            holder.tv = (TextView) convertView.findViewById(R.id.tv);
            if (hasTextColor)
                holder.tv.setTextColor(textColor);
            // The snapshot is taken after any custom color is applied, so a restore returns to
            // that color rather than the layout's default.
            holder.textColors = holder.tv.getTextColors();
            holder.tint = ImageViewCompat.getImageTintList(holder.iv);
            holder.divider = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();

        ImageListItem item = getItem(position);

        if (item != null) {
            // Both icon views get the drawable, and the visibility choice is repeated for each
            // bind.
            holder.iv.setImageResource(item.imageDrawableId);
            holder.ivC.setImageResource(item.imageDrawableId);
            if (applyTint)
                holder.ivC.setVisibility(View.GONE);
            else
                holder.iv.setVisibility(View.GONE);
            holder.tv.setText(item.itemName);
            // A recycled row may have been grayed for another item, so its saved colors and tint
            // are restored first.
            holder.tv.setTextColor(holder.textColors);
            ImageViewCompat.setImageTintList(holder.iv, holder.tint);
            // Non-subscriber items whose label matches the free_call or video_call string,
            // ignoring case, get gray text and a gray tint on iv.
            if (!item.isSubscriber && item.itemName.equalsIgnoreCase(getContext().getString(R.string.free_call))) {
                holder.tv.setTextColor(getContext().getColor(R.color.gray));
                ImageViewCompat.setImageTintList(holder.iv, ColorStateList.valueOf(ContextCompat
                        .getColor(getContext(), R.color.gray)));
            }
            if (!item.isSubscriber && item.itemName.equalsIgnoreCase(getContext().getString(R.string.video_call))) {
                holder.tv.setTextColor(getContext().getColor(R.color.gray));
                ImageViewCompat.setImageTintList(holder.iv, ColorStateList.valueOf(ContextCompat
                        .getColor(getContext(), R.color.gray)));
            }
            // The last row never shows a divider; for example, with 3 items, position 2 hides it
            // whatever showDivider says.
            if (position == getCount() - 1)
                holder.divider.setVisibility(View.GONE);
            else {
                if (showDivider)
                    holder.divider.setVisibility(View.VISIBLE);
                else
                    holder.divider.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Caches the row's views and the original colors, so binds neither repeat findViewById nor
     * lose the base styling.
     */
    private class Holder {

        ImageView iv, ivC;
        ColorStateList textColors, tint;
        TextView tv;
        View divider;
    }
}
