/*
 * Tracks whether a chat is muted by storing a mute-until time and a show-notification flag in
 * preferences, and mirrors the muted state in a static map. Each chat key is the contact number
 * with isRandomChat appended, e.g. "123" and 1 give "1231", and "mute_chat" or "SHOW_NOTIFICATION"
 * is appended to that for the preference keys. isMutedChat and showNotificationOrNot treat an
 * expired time as unmuted and delete that chat's stored entries. putInMuteList and
 * removeFromMuteList update preferences and the map directly.
 */
package com.elvalio.itelmobiledialer.util;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;

import java.util.HashMap;

public class MuteChatData
{
    /**
     * Last known muted state per chat key, shared by all callers; entries are not checked against
     * the clock when read.
     */
    public static HashMap<String, Boolean> muteChatCache = new HashMap<>();

    public static boolean isMutedChat(String contactNumber, int isRandomChat)
    {
        long currentTimeMillis = System.currentTimeMillis();
        boolean isMuted = false;
        String chatKey = contactNumber + isRandomChat;

        // Defaulting to now makes a missing entry compare as not greater, so an unset chat reads
        // as unmuted; a mute holds only while the stored time is strictly later than now.
        if (PreferenceDataManager.quickGet(chatKey + "mute_chat", currentTimeMillis) > currentTimeMillis)
        {
            isMuted = true;
        } else
        {
            PreferenceDataManager.quickRemove(chatKey + "mute_chat");
            PreferenceDataManager.quickRemove(chatKey + "SHOW_NOTIFICATION");
            muteChatCache.remove(chatKey);
        }
        muteChatCache.put(chatKey,isMuted);
        return isMuted;
    }

    public static boolean showNotificationOrNot(String contactNumber, int isRandomChat)
    {
        long currentTimeMillis = System.currentTimeMillis();
        boolean showNotification = true;
        String chatKey = contactNumber + isRandomChat;
        if (PreferenceDataManager.quickGet(chatKey + "mute_chat", currentTimeMillis) > currentTimeMillis)
        {
            // While the chat is muted, the stored flag decides and a missing flag means false;
            // outside a mute the method returns true.
            showNotification = PreferenceDataManager.quickGet(chatKey + "SHOW_NOTIFICATION", false);
        } else
        {
            PreferenceDataManager.quickRemove(chatKey + "mute_chat");
            PreferenceDataManager.quickRemove(chatKey + "SHOW_NOTIFICATION");
            // The cache entry is removed rather than set to false, so the next cache read falls
            // through to isMutedChat.
            muteChatCache.remove(chatKey);
        }

        return showNotification;
    }

    public static boolean getMuteStatusFromCache(String contactNumber, int isRandomChat)
    {
        // A cached value is returned without checking expiry, so a mute that has since run out
        // still reads true until isMutedChat or showNotificationOrNot recomputes it.
        if (muteChatCache.containsKey(contactNumber + isRandomChat))
        {
            return muteChatCache.get(contactNumber + isRandomChat);
        }
        else
        {
            return isMutedChat(contactNumber, isRandomChat);
        }
    }

    public static void removeFromMuteList(String contactNumber, int isRandomChat)
    {
        String chatKey = contactNumber + isRandomChat;
        PreferenceDataManager.quickRemove(chatKey + "mute_chat");
        PreferenceDataManager.quickRemove(chatKey + "SHOW_NOTIFICATION");

        muteChatCache.remove(chatKey);
    }

    public static void putInMuteList(String contactNumber, int isRandomChat, long muteUntil, boolean showNotification)
    {
        String chatKey = contactNumber + isRandomChat;
        PreferenceDataManager.quickPut(chatKey + "mute_chat", muteUntil);
        PreferenceDataManager.quickPut(chatKey + "SHOW_NOTIFICATION", showNotification);

        // Cached as muted right away, without comparing muteUntil to the current time.
        muteChatCache.put(chatKey,true);
    }
}
