/*
 * Keeps a per-user and per-group table of message-history time ranges by delegating each call to
 * the timeline DAO of the shared SDKDatabase, through one eagerly created instance. Entries are
 * built from millisecond timestamps wrapped in Date objects and are inserted either directly, from
 * an IMTimeLineItem, or by a seeding pass. The seeding pass compares the identifiers already in
 * the timeline with the numbers and group IDs that the configured database hook finds in stored
 * messages. Any identifier missing from the timeline gets a new entry that starts and ends at the
 * current time.
 */
package com.elvalio.itelmobiledialer.sdkdb.repository;

import android.database.Cursor;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.processor.historyfetching.IMTimeLineItem;
import com.elvalio.itelmobiledialer.sdkdb.SDKDatabase;
import com.elvalio.itelmobiledialer.sdkdb.entities.MessageHistoryTime;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class MessageHistoryTimeRepo {
    private static final MessageHistoryTimeRepo ourInstance = new MessageHistoryTimeRepo();

    private MessageHistoryTimeRepo() {
    }

    public static MessageHistoryTimeRepo get() {

        return ourInstance;
    }


    /**
     * Both timestamps are epoch milliseconds and are wrapped in Date before the row is built;
     * isGroupChat is stored as given and is not inferred from the identifier.
     */
    public void addEntryInMessageTimeLine(String groupOrUser, long fromDate, long toDate, boolean isGroupChat) {

        SDKDatabase.get().messageHistoryTimeDao().insert(MessageHistoryTime.newBuilder()
                .withGroupOrUser(groupOrUser)
                .withFromDate(new Date(fromDate))
                .withToDate(new Date(toDate))
                .withIsGroupChat(isGroupChat)
                .build());
    }

    /**
     * The existing identifiers are read once before both loops and are not refreshed as rows are
     * added, so a value that appears twice in a message list is inserted once for each time it
     * appears.
     */
    public void createNewTimeLineEntryForAllUniqueGroupIDOrUser(SIPProvider sipProvider) {

        List<String> mesagehistorytime = SDKDatabase.get().messageHistoryTimeDao().getAllGroupOrNumber();

        List<String> numberfrommessage = SIPProvider.getConfiguaration().getDatabaseHook().getOnlyNumberListFromMessage();
        List<String> groupidfrommessage = SIPProvider.getConfiguaration().getDatabaseHook().getOnlyGroupIDListFromMessage();

        // Numbers are not filtered, so an empty or null number that is not already in the timeline
        // still gets a row.
        for (String s : numberfrommessage) {
            if (!mesagehistorytime.contains(s))
                addEntryInMessageTimeLine(s, System.currentTimeMillis(), System.currentTimeMillis(), false);
        }

        // Group IDs that are null or empty are skipped, so messages without a group never create a
        // group timeline row.
        for (String s : groupidfrommessage) {
            if (!TextUtils.isEmpty(s) && !mesagehistorytime.contains(s))
                addEntryInMessageTimeLine(s, System.currentTimeMillis(), System.currentTimeMillis(), true);
        }
    }

    /**
     * Builds the same row shape as addEntryInMessageTimeLine, taking the identifier, both bounds
     * and the group flag from the item.
     */
    public void updateMessageTimeLine(IMTimeLineItem imTimeLineItem) {

        SDKDatabase.get().messageHistoryTimeDao().insert(MessageHistoryTime.newBuilder()
                .withGroupOrUser(imTimeLineItem.getUserIDorGroupID())
                .withFromDate(new Date(imTimeLineItem.getDateStart()))
                .withToDate(new Date(imTimeLineItem.getDateEnd()))
                .withIsGroupChat(imTimeLineItem.isGroup())
                .build());
    }

    public void deleteSelectedTimeLineEntries(ArrayList<String> idList) {

        SDKDatabase.get().messageHistoryTimeDao().deleteSelectedTimeLineEntries(idList);
    }

    public List<MessageHistoryTime> getTimeLineItemOrderByUserOrGroupIDAndStartDate(HashSet<String> idSet) {

        // The set is copied into a list because the DAO method takes a List.
        List<String> idList = new ArrayList<>(idSet);

        return SDKDatabase.get().messageHistoryTimeDao().getTimeLineItemOrderByUserOrGroupIDAndStartDate(idList);
    }

    /**
     * The returned Cursor belongs to the caller, who must close it.
     */
    public Cursor getTimeLineItemByUserOrGroupID(String userOrGroupId) {
        return SDKDatabase.get().messageHistoryTimeDao().getTimeLineItemByUserOrGroupID(userOrGroupId);
    }


    public void updateTimeForTimelineByID(String id, long dateTime) {

        SDKDatabase.get().messageHistoryTimeDao().updateTimeForTimelineByID(id, dateTime);
    }

    public List<MessageHistoryTime> getEntriesGroupByGroupOrUser() {

        return SDKDatabase.get().messageHistoryTimeDao().getEntriesGroupByGroupOrUser();
    }

    public List<MessageHistoryTime> getAll(){

        return SDKDatabase.get().messageHistoryTimeDao().getAll();
    }
}
