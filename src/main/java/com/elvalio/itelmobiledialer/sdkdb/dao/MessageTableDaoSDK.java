/*
 * Adds SDKMessageEntry operations to SDKBaseDao: reading all entries or one by ID, bulk deletes,
 * and resetting retransmission counts.
 */
package com.elvalio.itelmobiledialer.sdkdb.dao;

import com.elvalio.itelmobiledialer.sdkdb.entities.SDKMessageEntry;

import java.util.List;

public interface MessageTableDaoSDK extends SDKBaseDao<SDKMessageEntry> {

    List<SDKMessageEntry> getAll();

    SDKMessageEntry getMessage(String msgID);

    void deleteOld();

    void resetRetransmissionCount();

    void deleteAll();
}
