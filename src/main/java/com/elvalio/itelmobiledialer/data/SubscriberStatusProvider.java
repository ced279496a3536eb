package com.elvalio.itelmobiledialer.data;

import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;

public class SubscriberStatusProvider {
    private SubscriberStatusProvider() {
    }

    /**
     * True when the number is a subscriber whose last known presence is Online.
     */
    public static boolean isOnline(String number) {
        Subscriber subscriber = SubscriberRepo.get().getSubscriberByNumber(number);
        return subscriber != null && subscriber.presencesState == PresenceState.Online.getValue();
    }
}
