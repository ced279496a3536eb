package com.elvalio.itelmobiledialer.dashboard.search;

/**
 * Which dashboard list a search string is meant for.
 */
public enum SearchEvent {
    CALL_SEARCH,
    CONTACT_SEARCH,
    CHAT_SEARCH
}
