package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;
import androidx.lifecycle.LiveData;
import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;
import java.util.List;

public interface SubscriberDao extends BaseDao<Subscriber> {
    void updateE2EPublicKeyAndSeedForBuddy(String buddyId, String publicKey, String buddySeed);

    void deleteSubscriberHash(String number);

    void deleteSubscriberByNumber(String unumber);

    void updateSubscriber(String unumber, int pState, String pNote, Long lastOnline);

    void updateSubscriber(String unumber, int pState, Long lastOnline);

    void updateSubscriber(String unumber, String lookUp, String subscriberImageHash);

    void updateSubscriber(String unumber, int presenceId, String lookUpKey, String subscriberImageHash);

    void updateSubscriberName(String unumber, String name, String lookUp);

    void _deleteAllSubscribers();

    void _deleteSubscriber(String number);

    void resetSubscriber();

    void makeAllUserOffline();

    List<Subscriber> getSubscriber();

    Subscriber getSubscriberByNumber(String num);

    String getSubscriberNumber(String num);

    String getSubscriberCallerId(String num);

    Subscriber getSubscriberByCallerId(String cid);

    String getSubscriberHash(String number);

    LiveData<Boolean> isSubscriberLiveData(String unumber);

    String presenceNoteByNumber(String subscriberNumber);

    Subscriber checkForSubscriberNumberAndKey(String unumber, String lookUp);

    Cursor getSubscriberCursor();

    Cursor _searchSubscriberCursor(String searchItem);

    List<String> getSubscriberNumbers();

    List<Subscriber> getSubscribersHavingSpecifiedNumbers(String[] subscriberNumberList);

    Cursor getSubscribersExcludingSpecifiedNumbers(String[] subscriberNumberList);

    Cursor getNonSubscriberContacts();

    Cursor _getNonSubscriberContacts(String searchStr);

    long getLastOnlineTime(String unumber);

    String getPresenceNote(String unumber);

    List<String> isSubscriber(List<String> unumberList);

    default boolean isSubscriber(String unumber) {
        return !isSubscriber(java.util.Collections.singletonList(unumber)).isEmpty();
    }

    LiveData<List<Subscriber>> getSubscriberLive();

    LiveData<List<Subscriber>> getLiveSubscriberRawDevTools();
}
