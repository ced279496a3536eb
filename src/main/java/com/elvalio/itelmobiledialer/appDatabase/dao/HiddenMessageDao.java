/*
 * Declares, on top of BaseDao for HiddenMessage, queries that list hidden messages, test for them
 * by group id, number or number plus encryption, and delete them.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import com.elvalio.itelmobiledialer.appDatabase.entities.HiddenMessage;

import java.util.List;

public interface HiddenMessageDao extends BaseDao<HiddenMessage> {
    List<HiddenMessage> getAll();

    boolean checkIfHiddenChatByGroupId(String groupId);

    void deleteByGroupId(String groupId);

    /**
     * Returns an int, not a boolean like the other checks.
     */
    int checkIfHiddenChatByNumber(String number);

    boolean checkIfHiddenChatByNumberAndEncryption(String number, int encryption);

    void deleteByNumber(String number);

    void deleteAllHiddenMessage();
}
