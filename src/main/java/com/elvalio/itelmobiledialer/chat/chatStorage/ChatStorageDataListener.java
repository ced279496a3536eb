package com.elvalio.itelmobiledialer.chat.chatStorage;

/**
 * Told when ChatStorageData has finished computing the storage list.
 */
public interface ChatStorageDataListener {
    void doOnDataLoaded();
}
