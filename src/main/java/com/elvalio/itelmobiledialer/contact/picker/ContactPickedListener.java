package com.elvalio.itelmobiledialer.contact.picker;

import com.elvalio.itelmobiledialer.contact.list.ContactListItem;

import java.util.List;

/**
 * Gets the contacts picked in ContactPickerActivity: their processed numbers and their rows, in
 * the same order.
 */
public interface ContactPickedListener {
    void onContactPicked(List<String> contactPhoneNumberList, List<ContactListItem> contactListItemList);
}
