/*
 * Keeps the app's contact table in step with rows from a contacts-provider cursor.
 * deleteContactIdByContactIdNotFound removes stored contacts whose contact id no longer appears in
 * the cursor. updateModifiedContact deletes the stored rows for every contact id in the cursor,
 * then rebuilds and reinserts them from the cursor's number, name, lookup key, starred and photo
 * columns with a digits-only number. Both methods are synchronized on the class, so they never run
 * concurrently, and the second also records a one-time loading summary through UserDataManager.
 */
package com.elvalio.itelmobiledialer.appDatabase;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.SOUT;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ContactAppDatabaseLoader {
    /**
     * Expects a cursor with a CONTACT_ID column, positioned before its first row.
     */
    public synchronized static void deleteContactIdByContactIdNotFound(Cursor contactTokenCursor) {
        List<String> unmatchedContactIds = ContactRepo.get().getAllContactIdList();

        // moveToNext is used rather than moveToFirst, so rows before the cursor's current position
        // are not read.
        if (contactTokenCursor.moveToNext()) {
            do {
                String contact_id = contactTokenCursor.getString(contactTokenCursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                // List.remove(Object) drops only the first matching entry, so each cursor row
                // cancels one stored occurrence of that id.
                unmatchedContactIds.remove(contact_id);
            } while (contactTokenCursor.moveToNext());
        }
        // Skips the repository call when every stored id was matched.
        if (unmatchedContactIds.size() > 0) {
            SOUT.Log("Delete Contacts Command for native delete:" + unmatchedContactIds.size());
            deleteContactsByContactIdList(unmatchedContactIds);
        }
    }

    private static void deleteContactsByContactIdList(List<String> contactIds) {
        SOUT.Log("Delete Contacts:" + contactIds.size());
        ContactRepo.get().deleteContactByContactIdList(contactIds);
    }

    public synchronized static void updateModifiedContact(Cursor contactTokenCursor) {
        List<String> contact_idList = new ArrayList<>();
        // The cursor is walked twice, first for ids and then for full rows, so both passes restart
        // with moveToFirst.
        if (contactTokenCursor.moveToFirst()) {
            do {
                String contact_id = contactTokenCursor.getString(contactTokenCursor.getColumnIndex(
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
                contact_idList.add(contact_id);
            } while (contactTokenCursor.moveToNext());
        }
        SOUT.Log("Delete Contacts Command for native modify:" + contact_idList.size());


        HashSet<String> contactIds = new HashSet<>();
        HashSet<String> processedContacts = new HashSet<>();

        // Deleting before reinserting stops stale rows from an edited contact remaining; an id
        // appears once per phone row, so duplicates can be passed here.
        deleteContactsByContactIdList(contact_idList);

        int contactCount = 0;
        long startTime = System.currentTimeMillis();
        String myContactNumber = UserDataManager.getUserName();
        int userCountryCode = UserDataManager.getUserCountryCode();
        List<Contact> contacts = new ArrayList<>();
        List<String> failed_numbers = new ArrayList<>();

        if (contactTokenCursor.moveToFirst()) {
            do {
                contactCount += 1;
                String pNumber = "";
                // Tracks whether pNumber is already in failed_numbers so that the catch block does
                // not add it a second time.
                boolean listedAsFailed = false;
                try {
                    pNumber = contactTokenCursor.getString(contactTokenCursor.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.NUMBER));
                    String name = contactTokenCursor.getString(contactTokenCursor.getColumnIndex(
                            ContactsContract.PhoneLookup.DISPLAY_NAME));

                    String lookup_key = contactTokenCursor.getString(contactTokenCursor.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));

                    String contact_id = contactTokenCursor.getString(contactTokenCursor.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                    int liked = contactTokenCursor.getInt(contactTokenCursor.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.STARRED));

                    contactIds.add(contact_id);

                    Uri photoUri = null;
                    String uriString = contactTokenCursor.getString(contactTokenCursor.getColumnIndex(
                            ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
                    if (uriString != null) {
                        photoUri = Uri.parse(uriString);
                    }
                    String photo_uri = photoUri == null ? "" : photoUri.toString();
                    // stays in the failed list unless processing below succeeds
                    failed_numbers.add(pNumber);
                    listedAsFailed = true;
                    String processed_number;
                    // A non-empty user name means logged in, so the number is translated with the
                    // user's country code; otherwise only non-digits are stripped, e.g. "+1 (555)
                    // 010-2000" becomes "15550102000".
                    if (myContactNumber.length() > 0) { //logged in
                        processed_number = Util.translateNumber(pNumber, userCountryCode);
                    } else {
                        processed_number = pNumber.replaceAll("\\D", "");
                    }
                    // Strips non-digits again so a translated number is also digits only.
                    processed_number = processed_number.replaceAll("\\D", "");
                    processedContacts.add(processed_number);
                    // Reached only when translation did not throw, so a failing number stays
                    // listed as failed.
                    failed_numbers.remove(pNumber);
                    listedAsFailed = false;

                    contacts.add(Contact.newBuilder().setContact_id(contact_id).setFavorite(liked == 1).setLookUpKey(
                            lookup_key).setName(name).setNumber(
                            pNumber).setPhotoUri(photo_uri).setProcessedNumber(processed_number).setPhoneNumber(processed_number).build());
                } catch (Exception e) {
                    // An exception thrown before the number was listed, such as while reading a
                    // column, is recorded here instead; pNumber stays "" if reading the number
                    // itself failed.
                    if (!listedAsFailed) {
                        failed_numbers.add(pNumber);
                    }

                    SOUT.Log("Contact Loading error : " + e.getMessage());
                    e.printStackTrace();
                }
            } while (contactTokenCursor.moveToNext());
        }

        StringBuilder description = new StringBuilder();
        description.append("Total Contact entry Found: " + contactCount + "\n");
        description.append("failed to process contacts:" + failed_numbers.size() + "\n");
        description.append("failed numbers:");
        for (String number : failed_numbers) {
            description.append(number + ",");
        }
        // processedContacts is a set, so this counts distinct numbers, which can be fewer than the
        // contacts inserted when rows share a number.
        description.append("\n").append("unique processed number:" + processedContacts.size() + "\n").append(
                "#################\n App contact = unique processed number= " + processedContacts.size());
        String appDescription = description.toString();
        String contact_loading_log = UserDataManager.quickGet("contact_loading_log", "");
        // Only the first summary is kept; later runs leave an existing log untouched.
        if (contact_loading_log.equals("")) {
            UserDataManager.quickPut("contact_loading_log", appDescription);
        }
        SOUT.Log("Native Contact found " + contactCount + " Unique contact id " + contactIds.size() + " Inserting Contacts " + contacts.size() + " unique processed number " + processedContacts.size() + " failed : " + failed_numbers.size());
        // All rebuilt contacts are inserted in one call after the loop; rows that failed are left
        // out, since their ids were already deleted above.
        AppDatabase.get().contactDao().insertAll(contacts);

    }
}
