package com.elvalio.itelmobiledialer.data;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.room.InvalidationTracker;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.util.Constants;

import java.util.Collections;
import java.util.Set;

/**
 * Counts the missed calls not yet seen, that is newer than the last look at the call log and than the
 * last answered or dialled call, and tells the dashboard whenever the call log changes or is seen.
 */
public class MissedCallCounter {
    private static final String KEY_SEEN_UNTIL = "missed_calls_seen_until";
    private static Application application;

    private static final InvalidationTracker.Observer observer = new InvalidationTracker.Observer("log") {
        @Override
        public void onInvalidated(@NonNull Set<String> tables) {
            Executor.ex(() -> {
                Intent intent = new Intent(Constants.DASHBOARD_INTENT_FILTER);
                intent.putExtra(Constants.Broadcast.TYPE_MISSED_CALL_COUNT_SIGNAL, getMissedCallCount());
                LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
            });
        }
    };

    private MissedCallCounter() {
    }

    public static void register(Application app) {
        application = app;
        AppDatabase.get().getInvalidationTracker().addObserver(observer);
    }

    /** The user looked at the call log: the missed calls so far no longer count. */
    public static void markSeen() {
        CommonPreference.quickPut(KEY_SEEN_UNTIL, System.currentTimeMillis());
        observer.onInvalidated(Collections.emptySet());
    }

    public static int getMissedCallCount() {
        try (Cursor cursor = AppDatabase.get().query("SELECT COUNT(*) FROM log WHERE type = ? AND is_deleted = 0 AND date > ? AND date > "
                + "IFNULL((SELECT MAX(date) FROM log WHERE type IN (?, ?) AND is_deleted = 0), 0)",
                new Object[]{2, CommonPreference.quickGet(KEY_SEEN_UNTIL, 0L), 0, 1})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
