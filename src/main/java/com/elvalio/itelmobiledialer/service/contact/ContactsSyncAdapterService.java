/*
 * Gives the system sync framework the binder of a sync adapter, created on first bind and kept in
 * a static field so every instance of the service in the process returns the same adapter. The
 * adapter's onPerformSync only logs, so a sync run changes no data.
 */
package com.elvalio.itelmobiledialer.service.contact;

import android.accounts.Account;
import android.app.Service;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class ContactsSyncAdapterService extends Service{
    private static final String TAG = "SyncAdapterService";
    private static ContentResolver mContentResolver = null;
    /**
     * Static, so it outlives any one service instance, and later binds reuse it instead of
     * creating a new adapter.
     */
    private static SyncAdapter sSyncAdapter = null;
    public ContactsSyncAdapterService() {
        super();
        Log.i(TAG,"ContactsSyncAdapterService constructor");
    }
    public class SyncAdapter extends AbstractThreadedSyncAdapter {
        private Context mContext;
        public SyncAdapter(Context context, boolean autoInitialize) {
            super(context, autoInitialize);
            Log.i(TAG,"Sync adapter created");
            mContext = context;
        }

        @Override
        public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
            Log.i(TAG,"Sync adapter called");

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG,"ContatsSyncAdapterSerice onBind function");
        return getSyncAdapter().getSyncAdapterBinder();
    }

    private SyncAdapter getSyncAdapter(){
        Log.i(TAG,"ContatsSyncAdapterSerice getSyncAdapter");
        if(sSyncAdapter==null){
            sSyncAdapter = new SyncAdapter(this,true);
        }
        return sSyncAdapter;
    }
}
