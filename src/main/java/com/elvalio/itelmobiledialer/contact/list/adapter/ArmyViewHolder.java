/*
 * Extends the base contact row with designation and office-name text views. They are filled after
 * the base binding and hidden when the base class's isProperlySet check rejects the value.
 */
package com.elvalio.itelmobiledialer.contact.list.adapter;

import android.view.View;
import android.widget.TextView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.contact.list.ContactListItem;
import com.elvalio.itelmobiledialer.contact.list.ContactType;

class ArmyViewHolder extends BaseViewHolder {
    private TextView tvDesignation;
    private TextView tvOfficeName;

    ArmyViewHolder(View v, ContactType contactType) {
        super(v, contactType);
        tvDesignation = v.findViewById(R.id.tvDesignation);
        tvOfficeName = v.findViewById(R.id.tvOfficeName);
    }

    @Override
    public void bindView(final ContactListItem contactListItem) {
        // The base binding runs first even for a null item; only the extra fields are skipped for
        // null.
        super.bindView(contactListItem);
        if (contactListItem == null) return;
        designation(contactListItem);
        officeName(contactListItem);
    }

    /**
     * A rejected value sets the view to GONE, so a missing office name or designation takes no
     * space in the row.
     */
    private void officeName(ContactListItem contactListItem) {
        if (isProperlySet(contactListItem.getOfficeName())) {
            tvOfficeName.setVisibility(View.VISIBLE);
            tvOfficeName.setText(contactListItem.getOfficeName());
        } else tvOfficeName.setVisibility(View.GONE);
    }

    private void designation(ContactListItem contactListItem) {
        if (isProperlySet(contactListItem.getDesignation())) {
            tvDesignation.setVisibility(View.VISIBLE);
            tvDesignation.setText(contactListItem.getDesignation());
        } else tvDesignation.setVisibility(View.GONE);
    }

}
