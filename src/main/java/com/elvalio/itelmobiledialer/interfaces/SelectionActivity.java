/*
 * Contract for a host that keeps one list of selected contacts, adding and removing individual
 * entries.
 */
package com.elvalio.itelmobiledialer.interfaces;

import com.elvalio.itelmobiledialer.model.Contact;

import java.util.ArrayList;

public interface SelectionActivity {
    void addItemToSelectionList(Contact selectedItem);

    void removeItemFromSelectionList(Contact unselectedItem);

    ArrayList<Contact> getSelectionList();
}
