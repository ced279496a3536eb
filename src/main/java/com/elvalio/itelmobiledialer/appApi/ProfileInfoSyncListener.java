package com.elvalio.itelmobiledialer.appApi;

/**
 * Told when ProfileApi.syncUserProfileInfo ends: error is null on success.
 */
public interface ProfileInfoSyncListener {
    void onDone(Exception error);
}
