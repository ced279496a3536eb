/*
 * Callbacks from PickedContacts for adds, removals, a finished bulk add, and refused adds.
 */
package com.elvalio.itelmobiledialer.contact.picker;

import com.elvalio.itelmobiledialer.contact.list.ContactListItem;

interface PickerListener {
    void onAdd(ContactListItem item);
    void onRemove(ContactListItem item);
    void onAddAll();
    void onMaxLimit();
}
