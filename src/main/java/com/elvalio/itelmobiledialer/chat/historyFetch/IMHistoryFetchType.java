package com.elvalio.itelmobiledialer.chat.historyFetch;

/**
 * Why a message history fetch runs, which decides what IMHistoryFetchManager asks for.
 */
public enum IMHistoryFetchType {
    IM_HISTORY_FETCH_INACTIVITY,
    IM_HISTORY_FETCH_ALL_AFTER_SIGN_UP,
    IM_HISTORY_FETCH_USER_WISE,
    IM_HISTORY_REFRESH_MANUAL_CHAT_LIST
}
