/*
 * Holds the recipients picked for forwarding in a single process-wide instance shared by the
 * activity and its adapters. Items are matched with equals. Toggling through addOrRemoveItem keeps
 * each item in the list at most once.
 */
package com.elvalio.itelmobiledialer.chat.forward;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageForwardSelectedItems {
    private static final MessageForwardSelectedItems ourInstance = new MessageForwardSelectedItems();
    private List<MessageForwardSingleItem> selectedItemList=new ArrayList<>();
    HashMap<String,MessageForwardSelectedItems> messageForwardSelectedItemsHashMap=new HashMap<>();

    private MessageForwardSelectedItems() {

    }

    public static MessageForwardSelectedItems getInstance() {
        return ourInstance;
    }

    private void addItem(MessageForwardSingleItem item) {
        selectedItemList.add(item);
    }

    private void removeItem(MessageForwardSingleItem item) {
        for (MessageForwardSingleItem x : selectedItemList) {
            // Removes only the first match. Breaking right after the removal stops the for-each
            // before its next step would detect the modified list.
            if (x.equals(item)) {
                selectedItemList.remove(x);
                break;
            }
        }
    }

    public void reinitialize() {
        selectedItemList.clear();
    }

    public void addOrRemoveItem(MessageForwardSingleItem item) {
        if (isItemSelected(item)) {
            removeItem(item);
        } else {
            addItem(item);
        }
    }

    public boolean isItemSelected(MessageForwardSingleItem item) {
        for (MessageForwardSingleItem x : selectedItemList) {
            if (x.equals(item)) {
                return true;
            }
        }
        return false;
    }

    public List<MessageForwardSingleItem> getSelectedItemList() {
        // Returns the live list itself, so later toggles show up in lists held by callers,
        // including the forwarding loop.
        return selectedItemList;
    }
}
