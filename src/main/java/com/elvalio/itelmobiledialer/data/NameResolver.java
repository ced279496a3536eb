package com.elvalio.itelmobiledialer.data;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.entities.Group;
import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;

import java.util.List;

/**
 * Display names and photos of numbers, from the stored contacts.
 */
public class NameResolver {
    private NameResolver() {
    }

    /**
     * Keeps the CommonData tables in step with the contacts for as long as the owner lives.
     */
    public static void initialize(Context context, LifecycleOwner lifecycleOwner) {
        ContactRepo.get().getLiveContactRawDevTools().observe(lifecycleOwner, contacts -> Executor.ex(() -> fill(contacts)));
    }

    private static void fill(List<Contact> contacts) {
        for (Contact contact : contacts) {
            if (TextUtils.isEmpty(contact.processedNumber)) continue;
            if (contact.name != null) CommonData.contactNumberToContactName.put(contact.processedNumber, contact.name);
            if (contact.photoUri != null) CommonData.contactNumberToContactImageUri.put(contact.processedNumber, contact.photoUri);
        }
        for (Group group : GroupRepo.get().getAll()) {
            if (group.groupName != null) {
                CommonData.groupIdToProcessedGroupName.put(group.groupId, group.groupName.split("_:::\\*:::_")[0]);
            }
        }
        for (Subscriber subscriber : AppDatabase.get().subscriberDao().getSubscriber()) {
            CommonData.subscriberPhoneNumberToLookUpKey.put(subscriber.number, subscriber.lookUpKey == null ? "" : subscriber.lookUpKey);
        }
    }

    /**
     * The contact name of the number, else the number itself.
     */
    public static String getContactNameFromNumberOrEmail(String number) {
        if (TextUtils.isEmpty(number)) return number;
        String name = ContactRepo.get().getNameByNumber(number);
        if (TextUtils.isEmpty(name)) name = CommonData.contactNumberToContactName.get(number);
        return TextUtils.isEmpty(name) ? number : name;
    }

    public static String getProfilePhoto(String number) {
        Contact contact = ContactRepo.get().getByPhoneNumber(number);
        return contact == null || TextUtils.isEmpty(contact.photoUri) ? null : contact.photoUri;
    }

    public static String getProcessedNumberByPhoneNumber(String phoneNumber) {
        return ContactRepo.get().getContactProcessedNumberByPhoneNumber(phoneNumber);
    }

    public static String getPhoneNumberByProcessedNumber(String processedNumber) {
        Contact contact = ContactRepo.get().getByProcessedNumber(processedNumber);
        return contact == null ? null : contact.number;
    }

    public static boolean inInSavedNumberMap(String number) {
        return ContactRepo.get().getByPhoneNumber(number) != null;
    }
}
