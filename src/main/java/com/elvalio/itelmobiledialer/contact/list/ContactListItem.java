package com.elvalio.itelmobiledialer.contact.list;

import android.text.TextUtils;
import android.view.View;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.contact.list.adapter.QueryContactListItem;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;

import java.util.Locale;
import java.util.Objects;

/**
 * One row of a contact list. The public fields and getters are what the row layouts bind; two
 * items are equal when they stand for the same processed number.
 */
public class ContactListItem {
    public String contactId;
    public String name;
    public String number;
    public String processedNumber;
    public String phoneNumber;
    public String lookUpKey;
    public String imagePath;
    public String email;
    public String designation;
    public String officeName;
    public boolean isFavorite;
    public boolean isBlocked;
    public boolean isSubscriber;
    /**
     * An app user's presence; a contact who is none has no presence (-1), so that the list's diff,
     * which compares this and not isSubscriber, redraws a row that becomes an app user.
     */
    public int onlineStatus = -1;
    public String headingLetter = "";
    public int headerTextVisibility = View.GONE;
    public int onlineStatusVisibility = View.GONE;
    public int onlineOfflineStatusIndicatorDrawableId = R.drawable.offline_round;

    public static ContactListItem from(QueryContactListItem row, boolean isHeader) {
        ContactListItem item = new ContactListItem();
        item.contactId = row.contactId;
        item.name = row.name;
        item.number = row.number;
        item.processedNumber = row.processedNumber;
        item.phoneNumber = row.phoneNumber;
        item.lookUpKey = row.lookupKey;
        item.imagePath = row.photoUri;
        item.designation = row.designation;
        item.officeName = row.officeName;
        item.isFavorite = row.isFavorite;
        item.isBlocked = row.isBlocked;
        item.isSubscriber = row.isSubscriber;
        if (row.isSubscriber) item.onlineStatus = row.presenceState;
        if (row.isSubscriber && PresenceState.getState(row.presenceState) == PresenceState.Online) {
            item.onlineOfflineStatusIndicatorDrawableId = R.drawable.online_round;
        }
        item.onlineStatusVisibility = row.isSubscriber ? View.VISIBLE : View.GONE;
        item.setHeader(isHeader);
        return item;
    }

    public static ContactListItem from(Contact contact, boolean isHeader) {
        ContactListItem item = new ContactListItem();
        item.contactId = contact.contactId;
        item.name = contact.name;
        item.number = contact.number;
        item.processedNumber = contact.processedNumber;
        item.phoneNumber = contact.phoneNumber;
        item.lookUpKey = contact.lookupKey;
        item.imagePath = !TextUtils.isEmpty(contact.profilePicture) ? contact.profilePicture : contact.photoUri;
        item.email = contact.email;
        item.designation = contact.designation;
        item.officeName = contact.officeName;
        item.isFavorite = contact.isFavorite;
        item.isSubscriber = contact.isSignedUp;
        item.setHeader(isHeader);
        return item;
    }

    private void setHeader(boolean isHeader) {
        String label = !TextUtils.isEmpty(name) ? name : number;
        headingLetter = TextUtils.isEmpty(label) ? "#" : label.substring(0, 1).toUpperCase(Locale.ENGLISH);
        headerTextVisibility = isHeader ? View.VISIBLE : View.GONE;
    }

    public String getContactId() { return contactId; }
    public String getName() { return name; }
    public String getNumber() { return number; }
    public String getProcessedNumber() { return processedNumber; }
    public String getPhoneNumber() { return phoneNumber; }
    public String getLookUpKey() { return lookUpKey; }
    public String getImagePath() { return imagePath; }
    public String getEmail() { return email; }
    public String getDesignation() { return designation; }
    public String getOfficeName() { return officeName; }
    public String getHeadingLetter() { return headingLetter; }
    public int getHeaderTextVisibility() { return headerTextVisibility; }
    public int getOnlineStatus() { return onlineStatus; }
    public int getOnlineStatusVisibility() { return onlineStatusVisibility; }
    public int getOnlineOfflineStatusIndicatorDrawableId() { return onlineOfflineStatusIndicatorDrawableId; }

    public boolean isSubscribedNumber() {
        return isSubscriber;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ContactListItem)) return false;
        return Objects.equals(processedNumber, ((ContactListItem) o).processedNumber);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(processedNumber);
    }
}
