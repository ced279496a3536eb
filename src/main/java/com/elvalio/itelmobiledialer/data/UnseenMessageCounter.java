package com.elvalio.itelmobiledialer.data;

import android.app.Application;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.room.InvalidationTracker;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.util.Constants;

import java.util.Set;

/**
 * Tells the dashboard the count of unread messages whenever the messages change.
 */
public class UnseenMessageCounter {
    private static Application application;

    private static final InvalidationTracker.Observer observer = new InvalidationTracker.Observer("messages") {
        @Override
        public void onInvalidated(@NonNull Set<String> tables) {
            Executor.ex(() -> {
                Intent intent = new Intent(Constants.DASHBOARD_INTENT_FILTER);
                intent.putExtra(Constants.Broadcast.TYPE_UNSEEN_IMS_COUNT_SIGNAL, MessageRepo.get().getMessageNotificationCount());
                LocalBroadcastManager.getInstance(application).sendBroadcast(intent);
            });
        }
    };

    private UnseenMessageCounter() {
    }

    public static void register(Application app) {
        application = app;
        AppDatabase.get().getInvalidationTracker().addObserver(observer);
    }
}
