package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.room.RoomDatabase;

import com.elvalio.itelmobiledialer.appDatabase.entities.SubscriberSenderEntity;
import com.elvalio.itelmobiledialer.appDatabase.repo.ProcessedNumberNamePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the @Query statements of SubscriberSenderEntityDao with their named arguments bound in
 * order.
 */
public final class SubscriberSenderEntityDao_Impl extends DaoSupport implements SubscriberSenderEntityDao {
  private static final RowMapper<ProcessedNumberNamePair> PAIR = cursor -> {
    ProcessedNumberNamePair pair = new ProcessedNumberNamePair();
    String processedNumber = cursor.getString(0);
    String name = cursor.getString(1);
    pair.setProcessedNumber(processedNumber == null ? "" : processedNumber);
    pair.setName(name == null ? "" : name);
    return pair;
  };

  public SubscriberSenderEntityDao_Impl(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public long insert(SubscriberSenderEntity entity) {
    return insertRow("INSERT OR REPLACE INTO `subscriber_sender_entity` (`processedNumber`,`name`,`callerId`,`isNumberInNativeContact`,`lastSendTime`,`subscriberSendingStatus`,`unSubscriberSendingStatus`,`disableStatus`) VALUES (?,?,?,?,?,?,?,?)",
        entity.processedNumber, entity.name, entity.callerId, entity.isNumberInNativeContact, entity.lastSendTime,
        entity.subscriberSendingStatus, entity.unSubscriberSendingStatus, entity.disableStatus);
  }

  @Override
  public List<Long> insertAll(List<SubscriberSenderEntity> entities) {
    return insertEach(entities, this::insert);
  }

  @Override
  public int delete(SubscriberSenderEntity entity) {
    return execute("DELETE FROM `subscriber_sender_entity` WHERE `processedNumber` = ?", entity.processedNumber);
  }

  @Override
  public int update(SubscriberSenderEntity entity) {
    return execute("UPDATE OR ABORT `subscriber_sender_entity` SET `name` = ?,`callerId` = ?,`isNumberInNativeContact` = ?,`lastSendTime` = ?,`subscriberSendingStatus` = ?,`unSubscriberSendingStatus` = ?,`disableStatus` = ? WHERE `processedNumber` = ?",
        entity.name, entity.callerId, entity.isNumberInNativeContact, entity.lastSendTime, entity.subscriberSendingStatus,
        entity.unSubscriberSendingStatus, entity.disableStatus, entity.processedNumber);
  }

  @Override
  public List<ProcessedNumberNamePair> getNewNumberList() {
    return queryList(PAIR, "SELECT processedNumber, name FROM subscriber_sender_entity where isNumberInNativeContact = 1 AND callerId is null");
  }

  @Override
  public void handlerForNumberDeleted() {
    execute("UPDATE subscriber_sender_entity SET isNumberInNativeContact = 0 where isNumberInNativeContact = 1 AND disableStatus = 1");
  }

  @Override
  public void handlerForSendSubscriberNumberDeleted() {
    execute("UPDATE subscriber_sender_entity SET unSubscriberSendingStatus = 0 where unSubscriberSendingStatus = -1 AND disableStatus = 1");
  }

  @Override
  public List<String> getSubscriberProcessedNumberForCallerIdAllocation(int numberLimit) {
    return queryStrings("SELECT processedNumber FROM subscriber_sender_entity where callerId is null AND DisableStatus = 0 AND isNumberInNativeContact = 1 LIMIT ?", numberLimit);
  }

  @Override
  public List<String> getUnSubscriberProcessedNumberForCallerIdAllocation(int numberLimit) {
    return queryStrings("SELECT processedNumber FROM subscriber_sender_entity where callerId is null AND DisableStatus = 1 AND unSubscriberSendingStatus <> -1 LIMIT ?", numberLimit);
  }

  @Override
  public void setCallerId(String callerId, List<String> numberList) {
    List<Object> args = new ArrayList<Object>(numberList.size() + 1);
    args.add(callerId);
    args.addAll(numberList);
    execute("UPDATE subscriber_sender_entity SET callerId = ? where processedNumber IN (" + placeholders(numberList.size()) + ")", args.toArray());
  }

  @Override
  public List<ProcessedNumberNamePair> getNameAndNumberPairForCallerId(String callerId) {
    return queryList(PAIR, "SELECT processedNumber, name FROM subscriber_sender_entity where callerId = ?", callerId);
  }

  @Override
  public List<String> getCallerIdForSubscriberPacket(long currentTime) {
    return queryStrings("SELECT callerId FROM subscriber_sender_entity where lastSendTime < ? - 7200000 AND DisableStatus = 0  LIMIT 100", currentTime);
  }

  @Override
  public List<String> getCallerIdForUnSubscriberPacket(long currentTime) {
    return queryStrings("SELECT callerId FROM subscriber_sender_entity where DisableStatus = 1 AND unSubscriberSendingStatus = 1 AND lastSendTime < ? - 7200000 LIMIT 100", currentTime);
  }

  @Override
  public void sentMessageForCallerId(String callerId, long currentTime) {
    execute("UPDATE subscriber_sender_entity SET lastSendTime = ?,  DisableStatus = 1 , unSubscriberSendingStatus = 0  where DisableStatus = 0 AND callerId = ? AND unSubscriberSendingStatus =-1", currentTime, callerId);
  }

  @Override
  public void receivedSubscriberMessage(String callerId) {
    execute("UPDATE subscriber_sender_entity SET subscriberSendingStatus = 1 , DisableStatus = 0 where callerId = ?", callerId);
  }

  @Override
  public void receivedUnSubscriberMessage(String callerId) {
    execute("UPDATE subscriber_sender_entity SET unSubscriberSendingStatus = 1 where callerId = ?", callerId);
  }
}
