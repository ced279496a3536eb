/*
 * Declares the Room data access contract for per-group message notification settings, adding an
 * upsert and a single-value lookup to the inherited entity operations.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.elvalio.itelmobiledialer.appDatabase.entities.MessageNotificationStatus;

@Dao
public interface MessageNotificationStatusDao extends BaseDao<MessageNotificationStatus> {

    /**
     * REPLACE turns this into an upsert: an existing row with the same key is overwritten instead
     * of raising a conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void setNotificationStatus(MessageNotificationStatus messageNotificationStatus);

    @Query("SELECT notification_status from message_notification_status where number_group_id=:numberGroupId")
    int getNotificationStatus(String numberGroupId);
}
