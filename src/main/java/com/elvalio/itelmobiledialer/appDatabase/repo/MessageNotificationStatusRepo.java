/*
 * Saves and reads per-conversation notification status rows through one shared instance. It
 * forwards the work to the database's notification status DAO.
 */
package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.MessageNotificationStatus;

public class MessageNotificationStatusRepo {
    public static final MessageNotificationStatusRepo instance = new MessageNotificationStatusRepo();

    public static MessageNotificationStatusRepo get() {
        return instance;
    }

    /**
     * A status of zero deletes the row instead of storing it, so only non-zero statuses are
     * written through setNotificationStatus.
     */
    public void setNotificationStatus(MessageNotificationStatus msgStatus) {
        if (msgStatus.notificationStatus == 0) {
            AppDatabase.get().messageNotificationStatusDao().delete(msgStatus);
        } else {
            AppDatabase.get().messageNotificationStatusDao().setNotificationStatus(msgStatus);
        }
    }

    public int getNotificationStatus(String numberGroupId) {
        return AppDatabase.get().messageNotificationStatusDao().getNotificationStatus(numberGroupId);
    }
}
