package com.elvalio.itelmobiledialer.chat.group.sync;

/**
 * Result of a group details request: exactly one of error and response is set.
 */
public interface GroupDetailsFetchListener {
    void onDone(Exception error, GroupDetailsResponse response);
}
