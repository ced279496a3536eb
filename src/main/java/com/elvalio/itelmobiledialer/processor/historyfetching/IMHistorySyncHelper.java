/*
 * Tracks, for each user or group, the time spans whose message history is stored as
 * MessageHistoryTime rows, and sends history requests to fill the gaps. updateTimeLine reduces a
 * received batch to one earliest-to-latest span per user or group. recalibrateOverLappedEntries
 * then merges overlapping stored spans and rewrites the rows. For a single-conversation batch it
 * also requests history ending at the newest span's start. On login, checkForHistorySync adds a
 * login-time row per conversation, resets the checked map and starts the main request.
 * initHistorySync requests a conversation's history once, until that map is cleared.
 */
package com.elvalio.itelmobiledialer.processor.historyfetching;

import android.database.Cursor;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.sdkdb.SDKExecutor;
import com.elvalio.itelmobiledialer.sdkdb.entities.MessageHistoryTime;
import com.elvalio.itelmobiledialer.sdkdb.repository.MessageHistoryTimeRepo;
import com.elvalio.itelmobiledialer.signalling.SDKPrefManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class IMHistorySyncHelper {

    static void updateTimeLine(SIPProvider sipProvider, ArrayList<MessageEntry> mesaageEntries, ArrayList<MessageEntry> mesaageEntriesForGroups) {

        HashMap<String, IMTimeLineItem> imTimeLineItemHashMap = new HashMap<>();
        HashSet<String> uniqueGroupOrUserid = new HashSet<>();
        String firstUserOrGroup = null;
        // Becomes true as soon as any two entries, across both lists, have keys that differ when
        // compared ignoring case.
        boolean isFromMultipleUsers = false;

        for (int i = 0; i < mesaageEntries.size(); i++) {
            MessageEntry messageEntry = mesaageEntries.get(i);

            if(!isFromMultipleUsers) {
                if (firstUserOrGroup == null) {
                    firstUserOrGroup = messageEntry.number;
                } else if (!firstUserOrGroup.equalsIgnoreCase(messageEntry.number)) {
                    isFromMultipleUsers = true;
                }
            }

            IMTimeLineItem imTimeLineItem = imTimeLineItemHashMap.get(messageEntry.number);
            if(imTimeLineItem == null){
                // User entries are keyed by number. The first message sets both start and end to
                // its own time.
                imTimeLineItem = new IMTimeLineItem(messageEntry.number, messageEntry.time, messageEntry.time, messageEntry.number);
                imTimeLineItemHashMap.put(messageEntry.number, imTimeLineItem);
                uniqueGroupOrUserid.add(messageEntry.number);
            } else {
                // The else-if is enough because start never exceeds end. For example, times 50,
                // 30, 70 give [50,50], then [30,50], then [30,70].
                if(messageEntry.time < imTimeLineItem.getDateStart()){
                    imTimeLineItem.setDateStart(messageEntry.time);
                } else if(messageEntry.time > imTimeLineItem.getDateEnd()){
                    imTimeLineItem.setDateEnd(messageEntry.time);
                }
            }
        }

        for (int i = 0; i < mesaageEntriesForGroups.size(); i++) {
            MessageEntry messageEntry = mesaageEntriesForGroups.get(i);

            if(!isFromMultipleUsers) {
                if (firstUserOrGroup == null) {
                    firstUserOrGroup = messageEntry.groupId;
                } else if (!firstUserOrGroup.equalsIgnoreCase(messageEntry.groupId)) {
                    isFromMultipleUsers = true;
                }
            }

            IMTimeLineItem imTimeLineItem = imTimeLineItemHashMap.get(messageEntry.groupId);
            if(imTimeLineItem == null){
                imTimeLineItem = new IMTimeLineItem(messageEntry.groupId, messageEntry.time, messageEntry.time, messageEntry.groupId);
                imTimeLineItemHashMap.put(messageEntry.groupId, imTimeLineItem);
                uniqueGroupOrUserid.add(messageEntry.groupId);
            } else {
                if(messageEntry.time < imTimeLineItem.getDateStart()){
                    imTimeLineItem.setDateStart(messageEntry.time);
                } else if(messageEntry.time > imTimeLineItem.getDateEnd()){
                    imTimeLineItem.setDateEnd(messageEntry.time);
                }
            }

            // Every item reached from the group list is flagged as a group.
            // sendUserOrGroupHistoryRequest later uses that flag to pass the group ID.
            imTimeLineItem.setGroup(true);
        }


        // A batch covering several conversations asks the repo for new timeline entries on the
        // executor and clears the first-time main-history flag. Such a batch later skips the
        // per-conversation follow-up requests.
        if(isFromMultipleUsers){
            SDKExecutor.ex(() -> MessageHistoryTimeRepo.get().createNewTimeLineEntryForAllUniqueGroupIDOrUser(sipProvider));
            SDKPrefManager.setIsMainHistoryLoadingForFirstTime(false);
        }

        recalibrateOverLappedEntries(sipProvider, imTimeLineItemHashMap, uniqueGroupOrUserid, isFromMultipleUsers);

    }

    private static void recalibrateOverLappedEntries(SIPProvider sipProvider, HashMap<String, IMTimeLineItem> imTimeLineItemHashMap, HashSet<String> uniqueGroupOrUserid, boolean isFromMultipleUsers) {

        // The whole body is one task handed to SDKExecutor.ex, so the read, merge, delete and
        // rewrite run in that order within it.
        SDKExecutor.ex(() -> {
            // The merge below treats each list's last element as the newest span, so it relies on
            // these rows being ordered by start date within each user or group.
            List<MessageHistoryTime> messageTimes = MessageHistoryTimeRepo.get().getTimeLineItemOrderByUserOrGroupIDAndStartDate(uniqueGroupOrUserid);
            HashMap<String, ArrayList<IMTimeLineItem>> userOrGroupEntries = new HashMap<>();
            ArrayList<String> uniqueUserOrGroupIDs = new ArrayList<>();

            for(MessageHistoryTime messageHistoryTime:messageTimes){
                IMTimeLineItem imTimeLineItem = new IMTimeLineItem(Long.toString(messageHistoryTime.id), messageHistoryTime.fromDate.getTime(), messageHistoryTime.toDate.getTime(), messageHistoryTime.groupOrUser, messageHistoryTime.isGroupChat);

                ArrayList<IMTimeLineItem> storedImTimeLinestems = userOrGroupEntries.get(imTimeLineItem.getUserIDorGroupID());
                if(storedImTimeLinestems != null){
                    storedImTimeLinestems.add(imTimeLineItem);
                } else {
                    storedImTimeLinestems = new ArrayList<>();
                    storedImTimeLinestems.add(imTimeLineItem);
                    userOrGroupEntries.put(imTimeLineItem.getUserIDorGroupID(), storedImTimeLinestems);
                    uniqueUserOrGroupIDs.add(imTimeLineItem.getUserIDorGroupID());
                }
            }

            for (Map.Entry<String, ArrayList<IMTimeLineItem>> entry : userOrGroupEntries.entrySet()) {
                ArrayList<IMTimeLineItem> imTimelineItemList = entry.getValue();

                // A conversation with only one stored row is left as read: its start is not
                // extended and nothing is merged.
                if(imTimelineItemList.size() > 1) {
                    // extend the latest entry back to the earliest newly received message
                    IMTimeLineItem realItem = imTimeLineItemHashMap.get(entry.getKey());
                    // For example, if the newest row is [100,200] and the batch's earliest message
                    // for that ID is at 80, the row becomes [80,200].
                    if (imTimelineItemList.get(imTimelineItemList.size() - 1).getDateStart() > realItem.getDateStart()) {
                        imTimelineItemList.get(imTimelineItemList.size() - 1).setDateStart(realItem.getDateStart());
                    }

                    // Works from newest to oldest. Row i merges into i-1 when i starts at or
                    // before i-1 ends, and the merged row spans both rows. For
                    // example, [10,20] and [15,30] become [10,30]. The loop stops at the first
                    // gap, so older rows are never compared.
                    for (int i = imTimelineItemList.size() - 1; i > 0; i--) {
                        if (imTimelineItemList.get(i).getDateStart() <= imTimelineItemList.get(i - 1).getDateEnd()) {
                            imTimelineItemList.get(i - 1).setDateEnd(Math.max(imTimelineItemList.get(i - 1).getDateEnd(), imTimelineItemList.get(i).getDateEnd()));
                            imTimelineItemList.get(i - 1).setDateStart(Math.min(imTimelineItemList.get(i - 1).getDateStart(), imTimelineItemList.get(i).getDateStart()));
                            // Removing index i is safe here because the descending loop visits
                            // only lower indices next.
                            imTimelineItemList.remove(i);
                        } else if (imTimelineItemList.get(i).getDateStart() == imTimelineItemList.get(i - 1).getDateStart() && imTimelineItemList.get(i).getDateEnd() == imTimelineItemList.get(i - 1).getDateEnd()) {
                            imTimelineItemList.remove(i);
                        } else {
                            break;
                        }
                    }
                }
            }

            // All rows for these IDs are deleted, so rows absorbed by a merge disappear. The
            // surviving items are then written back through updateMessageTimeLine.
            MessageHistoryTimeRepo.get().deleteSelectedTimeLineEntries(uniqueUserOrGroupIDs);

            for (Map.Entry<String, ArrayList<IMTimeLineItem>> entry : userOrGroupEntries.entrySet()) {
                ArrayList<IMTimeLineItem> imTimelineItemList = entry.getValue();

                // If more than one span is left after merging, a gap remains below the newest
                // span. For a single-conversation batch, that span is pushed onto the stack, and
                // history ending at its start is requested.
                if(!isFromMultipleUsers && imTimelineItemList.size() > 1) {
                    HistoryFetchRequestSender.addToTImeLineItemsList(imTimelineItemList.get(imTimelineItemList.size() - 1));
                    Timber.i("sendUserOrGroupHistoryRequest from recalibrateOverLappedEntries for :" + imTimelineItemList.get(imTimelineItemList.size() - 1).getUserIDorGroupID() + " from: " + imTimelineItemList.get(imTimelineItemList.size() - 1).getDateStart());
                    sendUserOrGroupHistoryRequest(imTimelineItemList.get(imTimelineItemList.size() - 1).getUserIDorGroupID(), imTimelineItemList.get(imTimelineItemList.size() - 1).isGroup(), imTimelineItemList.get(imTimelineItemList.size() - 1).getDateStart());

                }

                // Every remaining span is written, including those untouched by the merge.
                for(int i = 0; i<imTimelineItemList.size(); i++){
                    MessageHistoryTimeRepo.get().updateMessageTimeLine(imTimelineItemList.get(i));
                }
            }
        });
    }

    private static void addTimeLineItem(String groupOrUser, long fromDate, long toDate, boolean isGroupChat) {
        MessageHistoryTimeRepo.get().addEntryInMessageTimeLine(groupOrUser, fromDate, toDate, isGroupChat);
    }

    /**
     * Reads only the first row of the cursor. If none exists, a row [fromDate,toDate] is inserted;
     * otherwise that row's end moves to toDate, and fromDate goes unused.
     */
    private static void updateEndDateOfLatestTimelineItem(String groupOrUser, long fromDate, long toDate, boolean isGroupChat) {

        Cursor cursor;

        try {

            cursor = MessageHistoryTimeRepo.get().getTimeLineItemByUserOrGroupID(groupOrUser);
            if (cursor == null || !cursor.moveToFirst()){
                MessageHistoryTimeRepo.get().addEntryInMessageTimeLine(groupOrUser, fromDate, toDate, isGroupChat);
            } else {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                MessageHistoryTimeRepo.get().updateTimeForTimelineByID(id, toDate);
            }
            if (cursor != null) {
                cursor.close();
            }

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public static void sendUserOrGroupHistoryRequest(String number, boolean isGroup, long to_date) {
        // The ID "-1" means the main history rather than a conversation.
        // sendIMMainHistoryRequestForAllMessageListEntry pushes an item carrying that ID.
        if (number.equalsIgnoreCase("-1")) {
            sendIMMainHistoryRequest(to_date);
        } else {
            // A group passes its ID as both number and group ID, while a user passes null for the
            // group. to_date is sent as a decimal string, such as "1700" for 1700L.
            IMHistoryFetchingHelper.getAccess().fetchUserIMHistory(Long.toString(to_date), number, isGroup ? number : null);
        }
    }

    public static void sendIMMainHistoryRequest(long to_date) {
        IMHistoryFetchingHelper.getAccess().fetchMainIMHistory(Long.toString(to_date));
    }

    /**
     * Keys the row by the group ID when it is non-empty, and by the number otherwise.
     */
    public static void handleIMHistorySync(String number, String groupId, long toDate) {
        if(!SIPProvider.getConfiguaration().getIsIMHistorySyncEnabled()) return;

        boolean onlineState = SDKPrefManager.getLastOnlineTime() != 0;

        // A non-zero last-online time adds a new zero-length row [toDate,toDate]. A zero time
        // instead stretches the existing first row's end to toDate, or creates the row.
        if(onlineState){
            addTimeLineItem(!TextUtils.isEmpty(groupId) ? groupId : number, toDate, toDate, !TextUtils.isEmpty(groupId));
            Timber.i("Updating last registration time to: "+0);
        } else {
            updateEndDateOfLatestTimelineItem(!TextUtils.isEmpty(groupId) ? groupId : number, toDate, toDate, !TextUtils.isEmpty(groupId));
        }
    }


    /**
     * Each conversation gets a row that starts and ends at loginTime. Clearing the checked map
     * lets initHistorySync request every conversation again.
     */
    public static void checkForHistorySync(long loginTime) {
        if(!SIPProvider.getConfiguaration().getIsIMHistorySyncEnabled()) return;

        Timber.i("checkForHistorySync: "+loginTime);

        List<MessageHistoryTime> messageHistoryTimeList = MessageHistoryTimeRepo.get().getEntriesGroupByGroupOrUser();

        for (MessageHistoryTime messageHistoryTime : messageHistoryTimeList) {

            MessageHistoryTimeRepo.get().addEntryInMessageTimeLine(messageHistoryTime.groupOrUser, loginTime, loginTime, messageHistoryTime.isGroupChat);
        }

        HistoryFetchRequestSender.clearUserOrGroupIDToHistoryCheckedHashMap();

        sendIMMainHistoryRequestForAllMessageListEntry();

    }

    private static void sendIMMainHistoryRequestForAllMessageListEntry() {
        if(!SIPProvider.getConfiguaration().getIsIMHistorySyncEnabled()) return;

        List<MessageHistoryTime> messageTimes = MessageHistoryTimeRepo.get().getAll();

        // Registers every stored conversation as not yet requested before the main request goes
        // out.
        for(MessageHistoryTime messageHistoryTime: messageTimes){
            HistoryFetchRequestSender.addToUserOrGroupIDToHistoryCheckedHashMap(messageHistoryTime.groupOrUser);
        }

        // The stack is LIFO, so the pop below returns this item. Its "-1" ID routes to
        // sendIMMainHistoryRequest, and its start of 0 becomes the to_date, giving
        // fetchMainIMHistory("0").
        HistoryFetchRequestSender.addToTImeLineItemsList(new IMTimeLineItem("whatever", 0L, 0L,  "-1", false));

        IMTimeLineItem imTimeLineItem = HistoryFetchRequestSender.getItemFromList();

        if(imTimeLineItem != null) {
            Timber.i("sendUserOrGroupHistoryRequest from sendIMMainHistoryRequestForAllMessageListEntry for :" + imTimeLineItem.getUserIDorGroupID() + " from: " + imTimeLineItem.getDateStart());
            sendUserOrGroupHistoryRequest(imTimeLineItem.getUserIDorGroupID(), imTimeLineItem.isGroup(), imTimeLineItem.getDateStart());
        }
    }

    public static void initHistorySync(String userOrGroup, boolean isGroup) {

        // Skips only IDs already marked true, so absent IDs and IDs marked false both proceed.
        if(!HistoryFetchRequestSender.isInUserOrGroupIDToHistoryCheckedHashMap(userOrGroup)){

            Cursor cursor;

            try {

                cursor = MessageHistoryTimeRepo.get().getTimeLineItemByUserOrGroupID(userOrGroup);
                if (cursor != null && cursor.moveToFirst()) {
                    // Uses the end time of the first row returned, and requests history up to that
                    // moment.
                    long to_date = cursor.getLong(cursor.getColumnIndex("to_date"));
                    Timber.i("sendUserOrGroupHistoryRequest from initHistorySync for :" + userOrGroup + " from: " + to_date);
                    sendUserOrGroupHistoryRequest(userOrGroup, isGroup, to_date);
                    // Marked only after a request is sent. A conversation without a row stays
                    // unmarked and is tried again on the next call.
                    HistoryFetchRequestSender.setUserOrGroupIDToHistoryCheckedHashMap(userOrGroup, true);
                }
                if (cursor != null) {
                    cursor.close();
                }

            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }
}
