package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.amberit.dialer.R;

import java.util.List;

/**
 * Text-only rows for the "how long" list of a timed online status, in the same row layout as
 * ImageListAdapter with the icons hidden.
 */
public class OnlineStatusTimerAdapter extends ArrayAdapter<String> {
    private final LayoutInflater layoutInflater;
    private final boolean showDivider;
    private final int textColor;

    /**
     * applyTint is accepted for parity with ImageListAdapter; these rows have no icon to tint.
     */
    public OnlineStatusTimerAdapter(Context context, List<String> items, boolean showDivider, int textColor, boolean applyTint) {
        super(context, 0, items);
        this.layoutInflater = LayoutInflater.from(context);
        this.showDivider = showDivider;
        this.textColor = ContextCompat.getColor(context, textColor);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.image_list_dialog_single_item, parent, false);
            convertView.findViewById(R.id.iv).setVisibility(View.GONE);
            convertView.findViewById(R.id.ivC).setVisibility(View.GONE);
        }
        TextView tv = convertView.findViewById(R.id.tv);
        tv.setText(getItem(position));
        tv.setTextColor(textColor);
        boolean last = position == getCount() - 1;
        convertView.findViewById(R.id.divider).setVisibility(showDivider && !last ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
