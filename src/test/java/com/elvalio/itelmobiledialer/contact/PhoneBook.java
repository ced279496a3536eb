package com.elvalio.itelmobiledialer.contact;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

/**
 * The device's contacts provider, which Robolectric lacks: one row per phone number, with the
 * columns of the phone, contact and lookup views that the app reads. Adding or changing a contact
 * notifies the observers of the contacts and phones URIs.
 */
public class PhoneBook extends ContentProvider {
    private SQLiteDatabase db;
    private int nextContact;
    private final AtomicReference<Runnable> duringRead = new AtomicReference<>();
    private final AtomicReference<Runnable> afterNextAdd = new AtomicReference<>();

    public static PhoneBook install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        return Robolectric.buildContentProvider(PhoneBook.class).create(info).get();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id TEXT, display_name TEXT, data1 TEXT, starred INTEGER,"
                + " lookup TEXT, photo_uri TEXT, contact_last_updated_timestamp INTEGER, has_phone_number INTEGER DEFAULT 1)");
        return true;
    }

    /** Adds a contact with one number; returns its contact id. */
    public String add(String name, String number, boolean starred) {
        return add(name, number, starred, System.currentTimeMillis());
    }

    /**
     * Adds a contact just after the next one added, as a phone book that stores one change at a time
     * does when the app's next read of the changed contacts comes between stamping its row and
     * storing it: stamped once that one is stored, before the app hears of it, and stored just after
     * that read.
     */
    public void addJustAfterNext(String name, String number) {
        afterNextAdd.set(() -> {
            long stamped = System.currentTimeMillis();
            try {
                Thread.sleep(5); // the app's read starts a little later
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            duringNextRead(() -> add(name, number, false, stamped));
        });
    }

    private String add(String name, String number, boolean starred, long stamped) {
        String id = String.valueOf(++nextContact);
        ContentValues v = new ContentValues();
        v.put("contact_id", id);
        v.put("display_name", name);
        v.put("data1", number);
        v.put("starred", starred ? 1 : 0);
        v.put("lookup", "lookup-" + id);
        v.put("contact_last_updated_timestamp", stamped);
        db.insert("phones", null, v);
        Runnable next = afterNextAdd.getAndSet(null);
        if (next != null) next.run();
        changed();
        return id;
    }

    /** Makes a change once, as the user does just after the app's next read of the changed contacts (a read by update time) and before that read ends. */
    public void duringNextRead(Runnable change) {
        duringRead.set(change);
    }

    /** Gives a contact's number a new value, as editing it in the phone book does. */
    public void changeNumber(String contactId, String number) {
        ContentValues v = new ContentValues();
        v.put("data1", number);
        v.put("contact_last_updated_timestamp", System.currentTimeMillis());
        db.update("phones", v, "contact_id = ?", new String[]{contactId});
        changed();
    }

    /** Stars a contact, as starring it in the phone book does. */
    public void star(String contactId) {
        ContentValues v = new ContentValues();
        v.put("starred", 1);
        v.put("contact_last_updated_timestamp", System.currentTimeMillis());
        db.update("phones", v, "contact_id = ?", new String[]{contactId});
        changed();
    }

    private void changed() {
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        getContext().getContentResolver().notifyChange(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uri.getPath().startsWith("/data/emails")) selection = "0";
        if (uri.getPath().startsWith("/phone_lookup/")) {
            selection = "REPLACE(REPLACE(REPLACE(data1, ' ', ''), '-', ''), '+', '') LIKE ?";
            selectionArgs = new String[]{"%" + uri.getLastPathSegment().replaceAll("\\D", "")};
        }
        String order = sortOrder == null ? null : sortOrder.replace("COLLATE LOCALIZED", "");
        Cursor rows = db.query("phones", projection, selection, selectionArgs, null, null, order);
        if (selection != null && selection.contains("contact_last_updated_timestamp")) {
            Runnable change = duringRead.getAndSet(null);
            if (change != null) {
                rows.getCount(); // the rows are read before the change
                change.run();
            }
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
