/*
 * Watches phone rows and, on each change, runs a ContactLoaderTask on the shared thread pool
 * unless the static flag shows one running. The task's background step only sets and clears that
 * flag, then posts the CONTACT_LOADED signal on the main thread. On creation, once user data is
 * ready, it checks the local contact table through Executor and, if the table is null or empty,
 * posts the same load to the main thread after 500 ms.
 */
package com.elvalio.itelmobiledialer.service.contactmanager;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.util.Log;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.braodcast.SignalBroadcaster;
import com.elvalio.itelmobiledialer.data.UserDataManager;

import java.util.List;

public class ContactManagerServiceContact extends Service {

    /**
     * Static so the static task class can set it; it is shared by all instances in the process.
     */
    private static volatile boolean isContactLogLoading = false;

    private volatile boolean exit = false;

    private final ContentObserver contactsContentObserver = new ContentObserver(null) {

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Log.d("ContactManagerService", "on change called");
            loadContact();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Made on the main thread in onCreate, so the delayed loadContact runs there even though
        // the table check is handed to Executor.ex.
        final Handler handler = new Handler();

        getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, contactsContentObserver);
        if( UserDataManager.isReadyForUse() ) {
            Executor.ex(() -> {
                List<Contact> contacts = ContactRepo.get().getAllContacts();
                if (contacts == null || contacts.size() == 0) {
                    handler.postDelayed(() -> loadContact(), 500);
                }
            });
        }
    }

    private void loadContact() {
        if( !isContactLogLoading ) {
            // THREAD_POOL_EXECUTOR lets tasks run in parallel instead of one after another on the
            // default serial executor.
            new ContactLoaderTask().executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public void onDestroy() {
        Log.d("ContactManagerService", "onDestroy()");
        getContentResolver().unregisterContentObserver(contactsContentObserver);
        exit = true;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static final class ContactLoaderTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected void onPreExecute() {
            Log.e("Contact ", "Loader Task started");
        }

        @Override
        protected Void doInBackground(Object... params) {
            isContactLogLoading = true;

            isContactLogLoading = false;

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            SignalBroadcaster.sendSignal(SignalBroadcaster.SignalType.CONTACT_LOADED);
        }
    }
}
