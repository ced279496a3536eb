package com.elvalio.itelmobiledialer.appDatabase.repo;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.dao.SubscriberDao;
import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeySeedAndPrivateKeyHolder;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Contacts who use the app, keyed by number, with their presence, picture hash and keys.
 */
public class SubscriberRepo {
    private static final SubscriberRepo ourInstance = new SubscriberRepo();
    /** The presence the switch told of a number that had no row yet, for the row when it is added. */
    private final Map<String, Integer> toldPresence = new ConcurrentHashMap<>();

    private SubscriberRepo() {
    }

    public static SubscriberRepo get() {
        return ourInstance;
    }

    private static SubscriberDao dao() {
        return AppDatabase.get().subscriberDao();
    }

    /**
     * Adds the subscriber, with the presence the switch told (offline until it tells one), or
     * refreshes the stored row of the same number.
     */
    public synchronized long createSubscriber(Subscriber subscriber) {
        Subscriber existing = dao().getSubscriberByNumber(subscriber.number);
        if (existing != null && subscriber.number.equals(existing.number)) {
            subscriber._id = existing._id;
            if (subscriber.callerId == null) subscriber.callerId = existing.callerId;
            if (subscriber.subscriberImageHash == null) subscriber.subscriberImageHash = existing.subscriberImageHash;
            subscriber.presencesState = existing.presencesState;
            subscriber.lastOnlineTime = existing.lastOnlineTime;
        } else {
            Integer told = toldPresence.remove(subscriber.number);
            subscriber.presencesState = told == null ? PresenceState.Offline.getValue() : told;
        }
        return dao().insert(subscriber);
    }

    public long createSubscriber(String number) {
        return createSubscriber(number, null);
    }

    public long createSubscriber(String number, String callerId) {
        Subscriber subscriber = new Subscriber();
        subscriber.number = number;
        subscriber.name = number;
        subscriber.callerId = callerId;
        subscriber.presenceNote = "";
        subscriber.lookUpKey = "";
        return createSubscriber(subscriber);
    }

    public boolean checkForSubscriber(String number) {
        return isSubscriber(number);
    }

    public boolean isSubscriber(String number) {
        return dao().isSubscriber(number);
    }

    public Subscriber getSubscriberByNumber(String number) {
        return dao().getSubscriberByNumber(number);
    }

    public String getPresenceNote(String number) {
        return dao().getPresenceNote(number);
    }

    public String getSubscriberHash(String number) {
        return dao().getSubscriberHash(number);
    }

    public synchronized void updateSubscriber(String number, int presenceState, Long lastOnline) {
        if (!dao().isSubscriber(number)) toldPresence.put(number, presenceState);
        dao().updateSubscriber(number, presenceState, lastOnline);
    }

    public synchronized void updateSubscriber(String number, int presenceState, String presenceNote, Long lastOnline) {
        if (!dao().isSubscriber(number)) toldPresence.put(number, presenceState);
        dao().updateSubscriber(number, presenceState, presenceNote, lastOnline);
    }

    public void updateSubscriber(String number, String subscriberImageHash) {
        Subscriber subscriber = dao().getSubscriberByNumber(number);
        if (subscriber == null) return;
        subscriber.subscriberImageHash = subscriberImageHash;
        dao().update(subscriber);
    }

    public void updateE2EPublicKeyAndSeedForBuddy(String number, String publicKey, String seed) {
        dao().updateE2EPublicKeyAndSeedForBuddy(number, publicKey, seed);
    }

    public boolean isE2EPublicKeyAndSeedAvailableForBuddy(String number) {
        Subscriber subscriber = dao().getSubscriberByNumber(number);
        return subscriber != null && !TextUtils.isEmpty(subscriber.buddyPublicKey) && !TextUtils.isEmpty(subscriber.buddySeed);
    }

    public E2EPublicKeySeedAndPrivateKeyHolder getE2EPublicKeySeedAndPrivateKeyHolderForBuddy(String number) {
        Subscriber subscriber = dao().getSubscriberByNumber(number);
        if (subscriber == null) return new E2EPublicKeySeedAndPrivateKeyHolder();
        return new E2EPublicKeySeedAndPrivateKeyHolder(subscriber.buddyPublicKey, subscriber.buddySeed, null);
    }

    /**
     * Removes the subscriber with this number or caller id.
     */
    public void deleteSubscriber(String numberOrCallerId) {
        Subscriber subscriber = dao().getSubscriberByCallerId(numberOrCallerId);
        dao().deleteSubscriberByNumber(subscriber == null ? numberOrCallerId : subscriber.number);
    }

    public void deleteSubscriberByNumber(String number) {
        dao().deleteSubscriberByNumber(number);
    }

    public void deleteSubscriberHash(String number) {
        dao().deleteSubscriberHash(number);
    }

    public void deleteAllSubscribers() {
        dao()._deleteAllSubscribers();
    }

    public void resetSubscriber() {
        dao().resetSubscriber();
    }

    public Cursor getSubscriberCursor() {
        return AppDatabase.get().contactDao().getSubscriberListCursor(null, false);
    }

    public Cursor getSubscriberSearch(String search) {
        return AppDatabase.get().contactDao().getSubscriberListCursor("%" + search + "%", false);
    }

    public Cursor getE2ESubscriber() {
        return AppDatabase.get().contactDao().getSubscriberListCursor(null, true);
    }

    public Cursor getE2ESubscriberSearch(String search) {
        return AppDatabase.get().contactDao().getSubscriberListCursor("%" + search + "%", true);
    }

    public LiveData<List<Subscriber>> getLiveSubscriberRawDevTools() {
        return dao().getLiveSubscriberRawDevTools();
    }
}
