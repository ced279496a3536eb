/*
 * Holds the picked contacts for the whole process in a static HashSet, so an item equal to one
 * already held is not added twice. An optional maximum, with -1 meaning none, gates single adds.
 * One attached PickerListener hears of each successful add or remove, a finished bulk add, and
 * adds refused by the limit. addAll reads contacts from the database on the executor and merges
 * them later on the GUI thread. clear changes the set without notifying anyone.
 */
package com.elvalio.itelmobiledialer.contact.picker;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.contact.list.ContactListItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class PickedContacts {
    private static Set<ContactListItem> items = new HashSet<>();
    private static PickerListener listener;
    /**
     * -1 means no limit; any other value caps the set size that single add allows.
     */
    private static int MAX_LIMIT = -1;

    public static boolean add(ContactListItem item) {
        boolean successful = false;
        // With a limit of 3 and 3 items held, add is refused and onMaxLimit fires. Under the
        // limit, a duplicate returns false with no callback.
        if(MAX_LIMIT == -1 || items.size() < MAX_LIMIT) {
            successful = items.add(item);
            if (successful && listener != null) listener.onAdd(item);
        }else if (listener != null) {
            listener.onMaxLimit();
        }
        return successful;
    }

    public static boolean remove(ContactListItem item) {
        // onRemove fires only if the item was actually in the set.
        boolean success = items.remove(item);
        if (success && listener != null) listener.onRemove(item);
        return success;
    }

    public static boolean contains(ContactListItem item) {
        return items.contains(item);
    }

    /**
     * Returns at once; the contacts are read on the executor and the set is filled later on the
     * GUI thread, followed by onAddAll. It skips the limit and onAdd.
     */
    public static void addAll(List<String> selectedContactList) {
        final List<ContactListItem> list = new ArrayList<>();
        Executor.ex(() -> {
            List<Contact> contacts = AppDatabase.get().contactDao().getContactPhoneNumbersByFlatNumber(selectedContactList);
            for (Contact contact : contacts) {
                list.add(ContactListItem.from(contact, false));
            }
            Gui.get().run(() -> {
                items.addAll(list);
                if (listener != null) listener.onAddAll();
            });
        });
    }

    public static void clear() {
        items.clear();
    }

    public static Set<ContactListItem> getAll() {
        // Returns the live set rather than a copy, so callers see later changes and can change it
        // directly.
        return items;
    }


    public static String getCount() {
        return String.valueOf(items.size());
    }

    public static int size() {
        return items.size();
    }

    /**
     * Gathers processed numbers in the set's iteration order, which a HashSet does not fix.
     */
    public List<String> getNumbers(){
        List<String> numbers =new ArrayList<>();
        for (ContactListItem item: items){
            numbers.add(item.getProcessedNumber());
        }
        return numbers;
    }

    static void attachListener(PickerListener listener) {
        // Only one listener is kept; attaching replaces the previous one, and null stops all
        // callbacks.
        PickedContacts.listener = listener;
    }

    static void setMaxLimit(int limit) {
        // Lowering the limit keeps existing items; add simply refuses while the size is at or
        // above it.
        PickedContacts.MAX_LIMIT = limit;
    }

    static void resetMaxLimit() {
        PickedContacts.MAX_LIMIT = -1;
    }
}
