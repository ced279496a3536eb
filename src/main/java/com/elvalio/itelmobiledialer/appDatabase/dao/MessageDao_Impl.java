package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.RoomDatabase;

import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.repo.QueryItemChatList;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomDateTypeConverter;
import com.elvalio.itelmobiledialer.chat.forward.MessageForwardSingleItem;
import com.elvalio.itelmobiledialer.appDatabase.typeConverter.RoomMimeTypeConverter;
import com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.chat.DashboardChatShortCutItem;

import java.util.ArrayList;
import java.util.List;

public final class MessageDao_Impl extends DaoSupport implements MessageDao {
  private static final String[] TABLES = {"messages"};
  /** A chat row's mute mark is read from message_notification_status, so a mute change loads the list again too. */
  private static final String[] CHAT_LIST_TABLES = {"messages", "group_table", "contacts", "message_notification_status"};
  private static final String COLUMNS = "`callerid`,`number`,`groupid`,`content`,`filepath`,`original_file_path`,`server_file_path`,`mime_type`,`messagetype`,`deliverystatus`,`date`,`received`,`seen_time`,`editcount`,`ocid`,`qcid`,`quote_from_user`,`quote_preview_content`,`quote_file_path`,`quote_mime_type`,`long_message`,`link_preview_info`,`is_encrypted`,`is_decrypted`,`futuresendtime`,`burn_time`,`burn_entry_time`,`send_original_timestamp_flag`,`notification`,`is_im_ready_for_view`,`broadcast_id`,`query_id`,`is_important`";
  /**
   * Matches the rows of one chat: a group by group id, a single chat by number.
   */
  private static final String TARGET = "(CASE WHEN ? THEN groupid = ? ELSE (groupid = '' AND number = ?) END)";
  private static final String CHAT_KEY = "(CASE WHEN m.groupid = '' THEN m.number ELSE m.groupid END)";
  private static final String CHAT_LIST = "SELECT m.*, c.name AS chatName, g.groupname AS chatGroupName, IFNULL(g.is_broadcast_group, 0) AS chatIsBroadcast, "
      + "(SELECT COUNT(*) FROM messages u WHERE u.notification = 1 AND (CASE WHEN m.groupid = '' THEN (u.groupid = '' AND u.number = m.number) ELSE u.groupid = m.groupid END)) AS chatUnread "
      + "FROM messages m LEFT JOIN group_table g ON (m.groupid <> '' AND g.groupid = m.groupid) "
      + "LEFT JOIN contacts c ON (m.groupid = '' AND c.processed_number = m.number) "
      + "WHERE m.date = (SELECT MAX(x.date) FROM messages x WHERE (CASE WHEN m.groupid = '' THEN (x.groupid = '' AND x.number = m.number) ELSE x.groupid = m.groupid END)) ";
  private static final String CHAT_FILTER = " AND (? IS NULL OR m.number LIKE ? OR c.name LIKE ? OR g.groupname LIKE ? OR m.content LIKE ?) GROUP BY " + CHAT_KEY + " ORDER BY m.date DESC";
  private static final String[] CHAT_KINDS = {
      "",
      "AND m.messagetype < 2 ",
      "AND m.messagetype >= 2 ",
      "AND IFNULL(g.is_broadcast_group, 0) = 1 "};

  static final RowMapper<Message> MAPPER = cursor -> {
    Message item = new Message();
    item.callerId = string(cursor, "callerid");
    item.number = string(cursor, "number");
    item.groupId = string(cursor, "groupid");
    item.content = string(cursor, "content");
    item.filePath = string(cursor, "filepath");
    item.originalFilePath = string(cursor, "original_file_path");
    item.serverFilePath = string(cursor, "server_file_path");
    item.mimeType = RoomMimeTypeConverter.toMimeType(string(cursor, "mime_type"));
    item.messageType = (int) number(cursor, "messagetype");
    item.deliveryStatus = (int) number(cursor, "deliverystatus");
    int dateIndex = cursor.getColumnIndex("date");
    item.date = RoomDateTypeConverter.toDate(cursor.isNull(dateIndex) ? null : cursor.getLong(dateIndex));
    item.receivedTime = number(cursor, "received");
    item.seenTime = number(cursor, "seen_time");
    item.editCount = (int) number(cursor, "editcount");
    item.ocid = string(cursor, "ocid");
    item.qcid = string(cursor, "qcid");
    item.quoteFromUser = string(cursor, "quote_from_user");
    item.quotePreviewContent = string(cursor, "quote_preview_content");
    item.quoteFilePath = string(cursor, "quote_file_path");
    item.quoteMimeType = string(cursor, "quote_mime_type");
    item.longMessage = string(cursor, "long_message");
    item.linkPreviewInfo = string(cursor, "link_preview_info");
    item.isEncrypted = number(cursor, "is_encrypted") == 1;
    item.isDecrypted = number(cursor, "is_decrypted") == 1;
    item.futureSendTime = number(cursor, "futuresendtime");
    item.burnTimerMillis = number(cursor, "burn_time");
    item.burnScheduledTimeStamp = number(cursor, "burn_entry_time");
    item.sendOriginalTimestampFlag = (int) number(cursor, "send_original_timestamp_flag");
    item.notification = (int) number(cursor, "notification");
    item.isImReadyForView = number(cursor, "is_im_ready_for_view") == 1;
    item.broadcastId = string(cursor, "broadcast_id");
    item.queryId = string(cursor, "query_id");
    item.isImportant = number(cursor, "is_important") == 1;
    return item;
  };

  private static final RowMapper<QueryItemChatList> CHAT_MAPPER = cursor -> {
    QueryItemChatList item = new QueryItemChatList();
    item.message = MAPPER.map(cursor);
    item.name = string(cursor, "chatName");
    item.groupName = string(cursor, "chatGroupName");
    item.unreadCount = (int) number(cursor, "chatUnread");
    item.isBroadcastGroup = number(cursor, "chatIsBroadcast") == 1;
    return item;
  };

  public MessageDao_Impl(RoomDatabase __db) {
    super(__db);
  }

  private static Object[] values(Message m) {
    return new Object[]{m.callerId, m.number, m.groupId == null ? "" : m.groupId, m.content, m.filePath,
        m.originalFilePath, m.serverFilePath, RoomMimeTypeConverter.toString(m.mimeType), m.messageType,
        m.deliveryStatus, RoomDateTypeConverter.toLong(m.date), m.receivedTime, m.seenTime, m.editCount, m.ocid,
        m.qcid, m.quoteFromUser, m.quotePreviewContent, m.quoteFilePath, m.quoteMimeType, m.longMessage,
        m.linkPreviewInfo, m.isEncrypted, m.isDecrypted, m.futureSendTime, m.burnTimerMillis,
        m.burnScheduledTimeStamp, m.sendOriginalTimestampFlag, m.notification, m.isImReadyForView, m.broadcastId,
        m.queryId, m.isImportant};
  }

  @Override
  public long insert(Message entity) {
    return insertRow("INSERT OR REPLACE INTO `messages` (" + COLUMNS + ") VALUES (" + placeholders(33) + ")", values(entity));
  }

  @Override
  public List<Long> insertAll(List<Message> entities) {
    return insertEach(entities, this::insert);
  }

  @Override
  public int delete(Message entity) {
    return execute("DELETE FROM `messages` WHERE `callerid` = ?", entity.callerId);
  }

  @Override
  public int update(Message entity) {
    Object[] values = values(entity);
    Object[] args = new Object[values.length + 1];
    System.arraycopy(values, 0, args, 0, values.length);
    args[values.length] = entity.callerId;
    return execute("UPDATE OR ABORT `messages` SET " + COLUMNS.replace("`,`", "` = ?,`") + " = ? WHERE `callerid` = ?", args);
  }

  @Override
  public Message getMessageByCallId(String callId) {
    return queryFirst(MAPPER, "SELECT * FROM messages WHERE callerid = ?", callId);
  }

  @Override
  public Cursor getMessageCursorByCallId(String callId) {
    return queryCursor("SELECT * FROM messages WHERE callerid = ?", callId);
  }

  @Override
  public List<Message> getMessagesByCallIdLike(String callIdPattern) {
    return queryList(MAPPER, "SELECT * FROM messages WHERE callerid LIKE ?", callIdPattern);
  }

  @Override
  public Message getMessageByOcid(String ocid) {
    return queryFirst(MAPPER, "SELECT * FROM messages WHERE ocid = ? OR callerid = ? LIMIT 1", ocid, ocid);
  }

  @Override
  public Message getMessageByQueryId(String queryId) {
    return queryFirst(MAPPER, "SELECT * FROM messages WHERE query_id = ? LIMIT 1", queryId);
  }

  @Override
  public Cursor getMessagesCursorByOcid(String ocid) {
    return queryCursor("SELECT * FROM messages WHERE ocid = ? OR callerid = ?", ocid, ocid);
  }

  @Override
  public Message getLastMessageOfGroup(String groupId) {
    return queryFirst(MAPPER, "SELECT * FROM messages WHERE groupid = ? ORDER BY date DESC LIMIT 1", groupId);
  }

  @Override
  public List<Message> getMessagesByDeliveryStatus(int messageType, int deliveryStatus) {
    return queryList(MAPPER, "SELECT * FROM messages WHERE messagetype = ? AND deliverystatus = ? ORDER BY date ASC", messageType, deliveryStatus);
  }

  @Override
  public Cursor getFailedLongMessagesCursor() {
    return queryCursor("SELECT * FROM messages WHERE long_message <> '' AND deliverystatus = 404");
  }

  @Override
  public boolean doesAPISMSExist(String queryId) {
    return queryLong("SELECT COUNT(*) FROM messages WHERE query_id = ?", queryId) > 0;
  }

  @Override
  public int countByNumber(String number) {
    return (int) queryLong("SELECT COUNT(*) FROM messages WHERE groupid = '' AND number = ?", number);
  }

  @Override
  public int countByGroupId(String groupId) {
    return (int) queryLong("SELECT COUNT(*) FROM messages WHERE groupid = ?", groupId);
  }

  @Override
  public int countWithMediaByGroupId(String groupId) {
    return (int) queryLong("SELECT COUNT(*) FROM messages WHERE groupid = ? AND mime_type IN ('Image','Video','Audio','Document')", groupId);
  }

  @Override
  public long getOldestDateByNumber(String number) {
    return queryLong("SELECT MIN(date) FROM messages WHERE groupid = '' AND number = ?", number);
  }

  @Override
  public long getOldestDateByGroupId(String groupId) {
    return queryLong("SELECT MIN(date) FROM messages WHERE groupid = ?", groupId);
  }

  @Override
  public List<String> getAllNumbers() {
    return queryStrings("SELECT DISTINCT number FROM messages WHERE groupid = '' AND messagetype < 2");
  }

  @Override
  public List<String> getAllGroupIds() {
    return queryStrings("SELECT DISTINCT groupid FROM messages WHERE groupid <> ''");
  }

  @Override
  public int getUnreadCount() {
    return (int) queryLong("SELECT COUNT(*) FROM messages WHERE notification = 1");
  }

  @Override
  public LiveData<Integer> getUnreadChatCountLive() {
    return liveValue(TABLES, cursor -> cursor.getInt(0),
        "SELECT COUNT(DISTINCT (CASE WHEN groupid = '' THEN number ELSE groupid END)) FROM messages WHERE notification = 1");
  }

  @Override
  public LiveData<List<String>> getUnseenCallerIds(String target, boolean isGroup, boolean isEncrypted) {
    return liveList(TABLES, cursor -> cursor.getString(0), "SELECT callerid FROM messages WHERE " + TARGET
        + " AND messagetype = 1 AND deliverystatus <> 3210 AND is_encrypted = ?", isGroup, target, target, isEncrypted);
  }

  @Override
  public int deleteByCallId(String callId) {
    return execute("DELETE FROM messages WHERE callerid = ?", callId);
  }

  @Override
  public void deleteByGroupId(String groupId) {
    execute("DELETE FROM messages WHERE groupid = ?", groupId);
  }

  @Override
  public void deleteByNumber(String number) {
    execute("DELETE FROM messages WHERE groupid = '' AND number = ?", number);
  }

  @Override
  public void renameCallId(String oldCallId, String newCallId) {
    execute("UPDATE messages SET callerid = ? WHERE callerid = ?", newCallId, oldCallId);
  }

  @Override
  public void updateDeliveryStatus(String callId, int deliveryStatus) {
    execute("UPDATE messages SET deliverystatus = ? WHERE callerid = ?", deliveryStatus, callId);
  }

  @Override
  public void updateDeliveryStatusWhere(int messageType, int oldStatus, int newStatus) {
    execute("UPDATE messages SET deliverystatus = ? WHERE messagetype = ? AND deliverystatus = ?", newStatus, messageType, oldStatus);
  }

  @Override
  public void updateContent(String callId, String content, boolean isDecrypted) {
    execute("UPDATE messages SET content = ?, is_decrypted = ? WHERE callerid = ?", content, isDecrypted, callId);
  }

  @Override
  public void updateContent(String callId, String content, boolean isDecrypted, String longMessage, String mimeType, int deliveryStatus) {
    execute("UPDATE messages SET content = ?, is_decrypted = ?, long_message = ?, mime_type = ?, deliverystatus = ? WHERE callerid = ?",
        content, isDecrypted, longMessage, mimeType, deliveryStatus, callId);
  }

  @Override
  public void updateFilePath(String callId, String filePath) {
    execute("UPDATE messages SET filepath = ? WHERE callerid = ?", filePath, callId);
  }

  @Override
  public void updateMimeType(String callId, String mimeType) {
    execute("UPDATE messages SET mime_type = ? WHERE callerid = ?", mimeType, callId);
  }

  @Override
  public void updateImportant(String callId, boolean isImportant) {
    execute("UPDATE messages SET is_important = ? WHERE callerid = ?", isImportant, callId);
  }

  @Override
  public void updateLinkPreviewInfo(String callId, String linkPreviewInfo) {
    execute("UPDATE messages SET link_preview_info = ? WHERE callerid = ?", linkPreviewInfo, callId);
  }

  @Override
  public void updateNotification(String target, int notification) {
    execute("UPDATE messages SET notification = ? WHERE groupid = ? OR (groupid = '' AND number = ?)", notification, target, target);
  }

  @Override
  public void clearUnread(String target, boolean isGroup, boolean isEncrypted) {
    execute("UPDATE messages SET notification = 0 WHERE " + TARGET + " AND is_encrypted = ?", isGroup, target, target, isEncrypted);
  }

  @Override
  public void updateBurnEntryTime(String callId, long burnEntryTime) {
    execute("UPDATE messages SET burn_entry_time = ? WHERE callerid = ?", burnEntryTime, callId);
  }

  @Override
  public Cursor getBurnMessageInfoCursor() {
    return queryCursor("SELECT callerid, (CASE WHEN groupid = '' THEN number ELSE groupid END) AS number, "
        + "(CASE WHEN groupid = '' THEN 0 ELSE 1 END) AS entry_type, burn_time, burn_entry_time, 0 AS burn_timer_index, "
        + "messagetype, is_encrypted FROM messages WHERE burn_entry_time > 0");
  }

  @Override
  public void updateSmsDeliveryStatusByRequestId(String requestId, int status) {
    execute("UPDATE messages SET deliverystatus = ? WHERE callerid = ?", status, requestId);
  }

  @Override
  public void updateSmsDeliveryStatusByQueryId(String queryId, int status) {
    execute("UPDATE messages SET deliverystatus = ? WHERE query_id = ?", status, queryId);
  }

  @Override
  public void updateQueryIdByRequestId(String requestId, String queryId) {
    execute("UPDATE messages SET query_id = ? WHERE callerid = ?", queryId, requestId);
  }

  @Override
  public void deleteByQueryId(String queryId) {
    execute("DELETE FROM messages WHERE query_id = ?", queryId);
  }

  private static Object[] filterArgs(Object first, String filter) {
    List<Object> args = new ArrayList<Object>();
    if (first != null) args.add(first);
    for (int i = 0; i < 5; i++) args.add(filter);
    return args.toArray();
  }

  @Override
  public DataSource.Factory<Integer, QueryItemChatList> getChatList(int kind, String filter) {
    return paged(CHAT_LIST_TABLES, CHAT_MAPPER, CHAT_LIST + CHAT_KINDS[kind] + CHAT_FILTER, filterArgs(null, filter));
  }

  @Override
  public DataSource.Factory<Integer, QueryItemChatList> getGroupsInCommon(String number, String filter) {
    return paged(CHAT_LIST_TABLES, CHAT_MAPPER, CHAT_LIST + "AND m.groupid <> '' AND (';' || g.number || ';') LIKE ('%;' || ? || ';%') " + CHAT_FILTER,
        filterArgs(number, filter));
  }

  @Override
  public LiveData<List<DashboardChatShortCutItem>> getFrequentMessenger() {
    return liveList(new String[]{"messages", "group_table"}, cursor -> {
      DashboardChatShortCutItem item = new DashboardChatShortCutItem();
      item.number = string(cursor, "number");
      item.groupId = string(cursor, "groupId");
      item.groupName = string(cursor, "groupName");
      item.notificationCount = (int) number(cursor, "unread");
      return item;
    }, "SELECT m.number AS number, NULLIF(m.groupid, '') AS groupId, g.groupname AS groupName, SUM(m.notification) AS unread "
        + "FROM messages m LEFT JOIN group_table g ON (m.groupid <> '' AND g.groupid = m.groupid) WHERE m.messagetype < 2 "
        + "GROUP BY " + CHAT_KEY + " ORDER BY COUNT(*) DESC LIMIT 8");
  }

  @Override
  public DataSource.Factory<Integer, Message> getChatMessages(String target, boolean isGroup, boolean isEncrypted) {
    return paged(TABLES, MAPPER, "SELECT * FROM messages WHERE " + TARGET
        + " AND is_encrypted = ? AND is_im_ready_for_view = 1 ORDER BY date DESC", isGroup, target, target, isEncrypted);
  }

  @Override
  public DataSource.Factory<Integer, Message> getImportantMessages(String target, boolean isGroup) {
    return paged(TABLES, MAPPER, "SELECT * FROM messages WHERE " + TARGET + " AND is_important = 1 ORDER BY date DESC", isGroup, target, target);
  }

  private static String mimeQuery(String target, boolean isGroup, List<String> mimeTypes, List<Object> args) {
    args.add(isGroup);
    args.add(target);
    args.add(target);
    args.addAll(mimeTypes);
    return "SELECT * FROM messages WHERE " + TARGET + (mimeTypes.isEmpty()
        ? " AND link_preview_info <> ''" : " AND mime_type IN (" + placeholders(mimeTypes.size()) + ")") + " ORDER BY date DESC";
  }

  @Override
  public List<Message> getByMimeTypes(String target, boolean isGroup, List<String> mimeTypes) {
    List<Object> args = new ArrayList<Object>();
    String sql = mimeQuery(target, isGroup, mimeTypes, args);
    return queryList(MAPPER, sql, args.toArray());
  }

  @Override
  public LiveData<List<Message>> getByMimeTypesLive(String target, boolean isGroup, List<String> mimeTypes) {
    List<Object> args = new ArrayList<Object>();
    String sql = mimeQuery(target, isGroup, mimeTypes, args);
    return liveList(TABLES, MAPPER, sql, args.toArray());
  }

  @Override
  public LiveData<List<Message>> getAllLive() {
    return liveList(TABLES, MAPPER, "SELECT * FROM messages");
  }

  private static final RowMapper<MessageForwardSingleItem> FORWARD_MAPPER = cursor -> {
    MessageForwardSingleItem item = new MessageForwardSingleItem();
    item.number = string(cursor, "number");
    item.groupId = string(cursor, "groupId");
    item.name = string(cursor, "name");
    return item;
  };

  @Override
  public DataSource.Factory<Integer, MessageForwardSingleItem> getForwardItems(String filter) {
    return paged(new String[]{"subscriber", "contacts", "group_table"}, FORWARD_MAPPER,
        "SELECT * FROM (SELECT s.number AS number, NULL AS groupId, IFNULL(c.name, s.name) AS name FROM subscriber s "
            + "LEFT JOIN contacts c ON c.processed_number = s.number GROUP BY s.number "
            + "UNION ALL SELECT NULL AS number, groupid AS groupId, groupname AS name FROM group_table WHERE member = 1) "
            + "WHERE (? IS NULL OR name LIKE ? OR number LIKE ?) ORDER BY name COLLATE NOCASE ASC", filter, filter, filter);
  }

  @Override
  public DataSource.Factory<Integer, MessageForwardSingleItem> getRecentForwardItems(String filter) {
    return paged(CHAT_LIST_TABLES, FORWARD_MAPPER,
        "SELECT * FROM (SELECT (CASE WHEN m.groupid = '' THEN m.number END) AS number, NULLIF(m.groupid, '') AS groupId, "
            + "(CASE WHEN m.groupid = '' THEN c.name ELSE g.groupname END) AS name, MAX(m.date) AS lastDate FROM messages m "
            + "LEFT JOIN group_table g ON (m.groupid <> '' AND g.groupid = m.groupid) "
            + "LEFT JOIN contacts c ON (m.groupid = '' AND c.processed_number = m.number) "
            + "WHERE m.messagetype < 2 AND (m.groupid = '' OR g.member = 1) GROUP BY " + CHAT_KEY + ") "
            + "WHERE (? IS NULL OR name LIKE ? OR number LIKE ?) ORDER BY lastDate DESC", filter, filter, filter);
  }
}
