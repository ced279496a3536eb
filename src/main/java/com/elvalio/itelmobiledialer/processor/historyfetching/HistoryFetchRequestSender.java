/*
 * Keeps two static structures shared by the history-fetch code in this package: a stack of
 * timeline items waiting for a history request, and a map from a user or group ID to whether its
 * history has already been requested. Items pushed last are popped first. An absent ID reads the
 * same as one stored as false.
 */
package com.elvalio.itelmobiledialer.processor.historyfetching;

import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

public class HistoryFetchRequestSender {

    private static Stack<IMTimeLineItem> timeLineItemsStack = new Stack<>();
    private static ConcurrentHashMap<String, Boolean>  userOrGroupIDToHistoryCheckedHashMap = new ConcurrentHashMap<>();

    static void addToTImeLineItemsList(IMTimeLineItem imTimeLineItem){
        timeLineItemsStack.push(imTimeLineItem);
        Timber.i("Adding in stack: "+imTimeLineItem.getUserIDorGroupID()+" stack Size: "+timeLineItemsStack.size());
    }

    static IMTimeLineItem getItemFromList(){
        // Checked first because Stack.pop throws EmptyStackException on an empty stack, so callers
        // get null instead.
        if(timeLineItemsStack.isEmpty()){
            return null;
        }
        return timeLineItemsStack.pop();
    }

    static void addToUserOrGroupIDToHistoryCheckedHashMap(String userOrGroupID){
        Timber.i("UserOrGroupIDToHistoryCheckedHashMap Added: "+userOrGroupID+" value: "+"false");
        // Registers the ID as not yet requested, overwriting a true left from an earlier round.
        userOrGroupIDToHistoryCheckedHashMap.put(userOrGroupID, false);
    }

    static void setUserOrGroupIDToHistoryCheckedHashMap(String userOrGroupID, boolean val){
        Timber.i("UserOrGroupIDToHistoryCheckedHashMap Added: "+userOrGroupID+" value: "+val);
        userOrGroupIDToHistoryCheckedHashMap.put(userOrGroupID, val);
    }

    /**
     * A missing ID and an ID stored as false both give false, so only
     * setUserOrGroupIDToHistoryCheckedHashMap with true makes this return true.
     */
    static boolean isInUserOrGroupIDToHistoryCheckedHashMap(String userIDorGroupID){
        Boolean isChecked = userOrGroupIDToHistoryCheckedHashMap.get(userIDorGroupID);

        if(isChecked == null){
            return false;
        }
        return isChecked;
    }

    static void clearUserOrGroupIDToHistoryCheckedHashMap(){
        userOrGroupIDToHistoryCheckedHashMap.clear();

        Timber.i("UserOrGroupIDToHistoryCheckedHashMap Cleared");
    }
}
