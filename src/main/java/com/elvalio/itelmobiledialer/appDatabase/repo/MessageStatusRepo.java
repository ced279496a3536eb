package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.dao.MessageStatusDao;
import com.elvalio.itelmobiledialer.appDatabase.entities.MessageStatus;

/**
 * Per-recipient delivery and seen times of sent group messages.
 */
public class MessageStatusRepo {
    private static final MessageStatusRepo ourInstance = new MessageStatusRepo();

    private MessageStatusRepo() {
    }

    public static MessageStatusRepo get() {
        return ourInstance;
    }

    private static MessageStatusDao dao() {
        return AppDatabase.get().messageStatusDao();
    }

    private static MessageStatus getOrCreate(String callerId, String number) {
        MessageStatus status = dao().getMessageStatusByCallerIdAndNumber(callerId, number);
        if (status == null) {
            status = new MessageStatus();
            status.callerId = callerId;
            status.number = number;
        }
        return status;
    }

    public void delivered(String callerId, String number, long time) {
        MessageStatus status = getOrCreate(callerId, number);
        if (status.deliveryTime == 0) status.deliveryTime = time;
        dao().insert(status);
    }

    public void seen(String callerId, String number, long time) {
        MessageStatus status = getOrCreate(callerId, number);
        if (status.deliveryTime == 0) status.deliveryTime = time;
        status.seenTime = time;
        dao().insert(status);
    }

    public int getMessageSeenCountByCallerId(String callerId) {
        return dao().getMessageSeenCountByCallerId(callerId);
    }

    public int getMessageDeliverCountByCallerId(String callerId) {
        return dao().getMessageDeliverCountByCallerId(callerId);
    }
}
