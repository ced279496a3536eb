package com.elvalio.itelmobiledialer.appDatabase;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.elvalio.itelmobiledialer.appDatabase.dao.*;
import com.elvalio.itelmobiledialer.databaseentry.DatabaseConstants;
import com.elvalio.itelmobiledialer.util.AppContext;

/**
 * The app's Room database, one instance per process, opened on first use with the application
 * context. A file of another version is rebuilt empty.
 */
public abstract class AppDatabase extends RoomDatabase {
    private static volatile AppDatabase appDatabase;

    public static AppDatabase get() {
        if (appDatabase == null) {
            synchronized (AppDatabase.class) {
                if (appDatabase == null) {
                    appDatabase = Room.databaseBuilder(AppContext.getAccess().getContext().getApplicationContext(),
                            AppDatabase.class, DatabaseConstants.DATABASE_NAME)
                            .allowMainThreadQueries()
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        return appDatabase;
    }

    public abstract CallLogDao callLogDao();

    public abstract ContactDao contactDao();

    public abstract CustomNotificationParamsDao customNotificationParamsDao();

    public abstract DIDDao didDao();

    public abstract GoogleInAppPurchaseDao googleInAppPurchaseDao();

    public abstract GroupMessageEligibleDao groupMessageEligibleDao();

    public abstract HiddenMessageDao hiddenMessageDao();

    public abstract MessageNotificationStatusDao messageNotificationStatusDao();

    public abstract MessageStatusDao messageStatusDao();

    public abstract PersistentDao persistentDao();

    public abstract RateDao rateDao();

    public abstract ReactionDao reactionDao();

    public abstract RechargeDao rechargeDao();

    public abstract SubscribedPackageDao subscribedPackageDao();

    public abstract SubscriberDao subscriberDao();

    public abstract SubscriberLookUpDao subscriberLookUpDao();

    public abstract VoiceMailDao voiceMailDao();

    public abstract SubscriberSenderEntityDao subscriberSenderEntityDao();

    public abstract BurnTimerDao burnTimerDao();

    public abstract ShortcutEntityDao shortcutEntityDao();

    public abstract MessageDao messageDao();

    public abstract GroupDao groupDao();

    public abstract BlockDao blockDao();

    public abstract RetryDao retryDao();

    public abstract LocationRequestDao locationRequestDao();
}

