package com.elvalio.itelmobiledialer.contact.details;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A device contact gathered from its rows, one row per number.
 */
public class ContactDetails {
    private String name = "";
    private String imageUrl;
    private String lookUpKey;
    private boolean isFavorite;
    private final Set<String> processedNumbers = new LinkedHashSet<>();

    public static ContactDetails from(List<Contact> contacts) {
        ContactDetails details = new ContactDetails();
        if (contacts == null) return details;
        for (Contact contact : contacts) {
            if (TextUtils.isEmpty(details.name) && !TextUtils.isEmpty(contact.name)) details.name = contact.name;
            if (TextUtils.isEmpty(details.imageUrl)) {
                details.imageUrl = !TextUtils.isEmpty(contact.profilePicture) ? contact.profilePicture : contact.photoUri;
            }
            if (TextUtils.isEmpty(details.lookUpKey)) details.lookUpKey = contact.lookupKey;
            details.isFavorite |= contact.isFavorite;
            if (!TextUtils.isEmpty(contact.processedNumber)) details.processedNumbers.add(contact.processedNumber);
        }
        return details;
    }

    public String getName() { return name; }
    public String getImageUrl() { return imageUrl; }
    public String getLookUpKey() { return lookUpKey; }
    public boolean isFavorite() { return isFavorite; }
    public Set<String> getProcessedNumbers() { return processedNumbers; }
}
