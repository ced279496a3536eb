/*
 * Declares data access for MessageHistoryTime on top of SDKBaseDao: reading the whole table, one
 * entry per group or user, the distinct group-or-user values and the rows for given IDs, plus a
 * to_date update by ID and bulk deletion by group or user.
 */
package com.elvalio.itelmobiledialer.sdkdb.dao;

import android.database.Cursor;

import com.elvalio.itelmobiledialer.sdkdb.entities.MessageHistoryTime;

import java.util.List;

public interface MessageHistoryTimeDaoSDK extends SDKBaseDao<MessageHistoryTime> {

    List<MessageHistoryTime> getAll();

    List<MessageHistoryTime> getEntriesGroupByGroupOrUser();

    List<String> getAllGroupOrNumber();

    List<MessageHistoryTime> getTimeLineItemOrderByUserOrGroupIDAndStartDate(List<String> groupOrUserIDs);

    Cursor getTimeLineItemByUserOrGroupID(String userOrGroupID);

    void updateTimeForTimelineByID(String id, long newToDate);

    void deleteSelectedTimeLineEntries(List<String> groupOrUserIDs);
}
