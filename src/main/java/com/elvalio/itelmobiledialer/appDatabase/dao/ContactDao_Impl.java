package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.RoomDatabase;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.contact.list.adapter.QueryContactListItem;

import java.util.ArrayList;
import java.util.List;

public final class ContactDao_Impl extends DaoSupport implements ContactDao {
  private static final String[] TABLES = {"contacts", "subscriber", "block"};
  private static final String COLUMNS = "`contact_id`,`number`,`name`,`lookup_key`,`photo_uri`,`processed_number`,`is_favourite`,`buddy_public_key`,`buddy_seed`,`designation`,`office_name`,`is_deleted`,`is_signed_up`,`profile_picture`,`profile_hash`,`email`,`phoneNumber`,`sort_order`";
  /**
   * The list row of each contact: its subscriber state and block state come from the subscriber
   * and block tables.
   */
  private static final String LIST_SELECT = "SELECT c.*, (SELECT COUNT(*) FROM block b WHERE b.number = c.processed_number) AS isBlocked, "
      + "(SELECT COUNT(*) FROM subscriber s WHERE s.number = c.processed_number) AS isSubscriber, "
      + "IFNULL((SELECT s.presencestate FROM subscriber s WHERE s.number = c.processed_number LIMIT 1), 0) AS presenceState FROM contacts c";
  private static final String[] TYPE_CONDITIONS = {
      "1",
      "isSubscriber > 0",
      "isBlocked > 0",
      "isBlocked = 0",
      "is_favourite = 1"};

  private static final RowMapper<Contact> MAPPER = cursor -> {
    Contact item = Contact.newBuilder()
        .withContactId(string(cursor, "contact_id"))
        .withNumber(string(cursor, "number"))
        .withName(string(cursor, "name"))
        .withLookupKey(string(cursor, "lookup_key"))
        .withPhotoUri(string(cursor, "photo_uri"))
        .withPrecessedNumber(string(cursor, "processed_number"))
        .withIsFavorite(number(cursor, "is_favourite") == 1)
        .withDesignation(string(cursor, "designation"))
        .withOfficeName(string(cursor, "office_name"))
        .withIsDeleted(number(cursor, "is_deleted") == 1)
        .withIsSignedUp(number(cursor, "is_signed_up") == 1)
        .withProfilePicture(string(cursor, "profile_picture"))
        .withProfileHash(string(cursor, "profile_hash"))
        .withEmail(string(cursor, "email"))
        .withPhoneNumber(string(cursor, "phoneNumber"))
        .withSortOrder(string(cursor, "sort_order"))
        .build();
    item.publicKey = string(cursor, "buddy_public_key");
    item.seed = string(cursor, "buddy_seed");
    return item;
  };

  private static final RowMapper<QueryContactListItem> LIST_MAPPER = cursor -> {
    QueryContactListItem item = new QueryContactListItem();
    item.contactId = string(cursor, "contact_id");
    item.name = string(cursor, "name");
    item.number = string(cursor, "number");
    item.processedNumber = string(cursor, "processed_number");
    item.phoneNumber = string(cursor, "phoneNumber");
    item.lookupKey = string(cursor, "lookup_key");
    item.photoUri = string(cursor, "photo_uri");
    item.isFavorite = number(cursor, "is_favourite") == 1;
    item.isBlocked = number(cursor, "isBlocked") > 0;
    item.isSubscriber = number(cursor, "isSubscriber") > 0;
    item.presenceState = (int) number(cursor, "presenceState");
    item.designation = string(cursor, "designation");
    item.officeName = string(cursor, "office_name");
    return item;
  };

  public ContactDao_Impl(RoomDatabase __db) {
    super(__db);
  }

  private static String nonNull(String value) {
    return value == null ? "" : value;
  }

  @Override
  public long insert(Contact entity) {
    return insertRow("INSERT OR REPLACE INTO `contacts` (" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
        nonNull(entity.contactId), nonNull(entity.number), entity.name, entity.lookupKey, entity.photoUri,
        entity.processedNumber, entity.isFavorite, entity.publicKey, entity.seed, entity.designation, entity.officeName,
        entity.isDeleted, entity.isSignedUp, entity.profilePicture, entity.profileHash, entity.email, entity.phoneNumber,
        entity.sortOrder);
  }

  @Override
  public List<Long> insertAll(List<Contact> entities) {
    return insertEach(entities, this::insert);
  }

  @Override
  public int delete(Contact entity) {
    return execute("DELETE FROM `contacts` WHERE `contact_id` = ? AND `number` = ?", nonNull(entity.contactId), nonNull(entity.number));
  }

  @Override
  public int update(Contact entity) {
    return execute("UPDATE OR ABORT `contacts` SET `name` = ?,`lookup_key` = ?,`photo_uri` = ?,`processed_number` = ?,`is_favourite` = ?,`buddy_public_key` = ?,`buddy_seed` = ?,`designation` = ?,`office_name` = ?,`is_deleted` = ?,`is_signed_up` = ?,`profile_picture` = ?,`profile_hash` = ?,`email` = ?,`phoneNumber` = ?,`sort_order` = ? WHERE `contact_id` = ? AND `number` = ?",
        entity.name, entity.lookupKey, entity.photoUri, entity.processedNumber, entity.isFavorite, entity.publicKey,
        entity.seed, entity.designation, entity.officeName, entity.isDeleted, entity.isSignedUp, entity.profilePicture,
        entity.profileHash, entity.email, entity.phoneNumber, entity.sortOrder, nonNull(entity.contactId), nonNull(entity.number));
  }

  @Override
  public List<Contact> getAll() {
    return queryList(MAPPER, "SELECT * FROM contacts ORDER BY name COLLATE NOCASE ASC");
  }

  @Override
  public LiveData<List<Contact>> getAllLive() {
    return liveList(new String[]{"contacts"}, MAPPER, "SELECT * FROM contacts");
  }

  @Override
  public List<Contact> getContactPhoneNumbersByFlatNumber(List<String> numbers) {
    List<Object> args = new ArrayList<Object>(numbers);
    args.addAll(numbers);
    return queryList(MAPPER, "SELECT * FROM contacts WHERE processed_number IN (" + placeholders(numbers.size())
        + ") OR phoneNumber IN (" + placeholders(numbers.size()) + ") GROUP BY processed_number", args.toArray());
  }

  @Override
  public List<Contact> getByPhoneNumbers(List<String> numbers) {
    List<Object> args = new ArrayList<Object>(numbers);
    args.addAll(numbers);
    return queryList(MAPPER, "SELECT * FROM contacts WHERE number IN (" + placeholders(numbers.size())
        + ") OR processed_number IN (" + placeholders(numbers.size()) + ") GROUP BY processed_number", args.toArray());
  }

  @Override
  public Contact getByPhoneNumber(String number) {
    return queryFirst(MAPPER, "SELECT * FROM contacts WHERE number = ? OR processed_number = ? OR phoneNumber = ? LIMIT 1", number, number, number);
  }

  @Override
  public Contact getByProcessedNumber(String processedNumber) {
    return queryFirst(MAPPER, "SELECT * FROM contacts WHERE processed_number = ? LIMIT 1", processedNumber);
  }

  @Override
  public List<Contact> getByContactId(String contactId) {
    return queryList(MAPPER, "SELECT * FROM contacts WHERE contact_id = ?", contactId);
  }

  @Override
  public List<String> getAllContactIdList() {
    return new ArrayList<String>(queryStrings("SELECT DISTINCT contact_id FROM contacts"));
  }

  @Override
  public void deleteByContactIds(List<String> contactIds) {
    execute("DELETE FROM contacts WHERE contact_id IN (" + placeholders(contactIds.size()) + ")", contactIds.toArray());
  }

  @Override
  public int getCount() {
    return (int) queryLong("SELECT COUNT(*) FROM contacts");
  }

  @Override
  public String getNameByNumber(String number) {
    return queryString("SELECT name FROM contacts WHERE processed_number = ? OR number = ? OR phoneNumber = ? LIMIT 1", number, number, number);
  }

  @Override
  public String getContactIdByNumber(String number) {
    return queryString("SELECT contact_id FROM contacts WHERE processed_number = ? OR number = ? LIMIT 1", number, number);
  }

  @Override
  public String getPhoneNumber(String number) {
    // number is digits only, as a caller strips a phone book number ("01811-000002" comes as "01811000002")
    return queryString("SELECT phoneNumber FROM contacts WHERE processed_number = ? OR phoneNumber = ? "
        + "OR REPLACE(REPLACE(REPLACE(REPLACE(REPLACE(number, ' ', ''), '-', ''), '(', ''), ')', ''), '+', '') = ? LIMIT 1", number, number, number);
  }

  @Override
  public String getProcessedNumberByPhoneNumber(String phoneNumber) {
    return queryString("SELECT processed_number FROM contacts WHERE phoneNumber = ? OR number = ? LIMIT 1", phoneNumber, phoneNumber);
  }

  @Override
  public void updatePhoneNumber(String oldNumber, String newNumber) {
    execute("UPDATE contacts SET phoneNumber = ? WHERE processed_number = ? OR phoneNumber = ?", newNumber, oldNumber, oldNumber);
  }

  @Override
  public void setFavoriteByProcessedNumber(String processedNumber, boolean favorite) {
    execute("UPDATE contacts SET is_favourite = ? WHERE processed_number = ?", favorite, processedNumber);
  }

  @Override
  public void setFavoriteByProcessedNumberAndLookUpKey(String processedNumber, String lookUpKey, boolean favorite) {
    execute("UPDATE contacts SET is_favourite = ? WHERE processed_number = ? AND lookup_key = ?", favorite, processedNumber, lookUpKey);
  }

  @Override
  public LiveData<List<Contact>> getFavoritesLive() {
    return liveList(new String[]{"contacts"}, MAPPER, "SELECT * FROM contacts WHERE is_favourite = 1 GROUP BY processed_number ORDER BY name COLLATE NOCASE ASC");
  }

  private static String listQuery(String columns, int type, List<String> exceptList) {
    return "SELECT " + columns + " FROM (" + LIST_SELECT + ") WHERE " + TYPE_CONDITIONS[type]
        + " AND (? IS NULL OR name LIKE ? OR number LIKE ? OR processed_number LIKE ?)"
        + " AND processed_number NOT IN (" + placeholders(exceptList.size()) + ")"
        + " GROUP BY processed_number ORDER BY name COLLATE NOCASE ASC";
  }

  private static Object[] listArgs(String filter, List<String> exceptList) {
    List<Object> args = new ArrayList<Object>();
    args.add(filter);
    args.add(filter);
    args.add(filter);
    args.add(filter);
    args.addAll(exceptList);
    return args.toArray();
  }

  @Override
  public DataSource.Factory<Integer, QueryContactListItem> getPagedFiltered(int type, String filter, List<String> exceptList) {
    return paged(TABLES, LIST_MAPPER, listQuery("*", type, exceptList), listArgs(filter, exceptList));
  }

  @Override
  public Cursor getSubscriberListCursor(String filter, boolean withKeysOnly) {
    return queryCursor("SELECT s.*, s.number AS subscribed_number, IFNULL(c.name, s.name) AS name, c.photo_uri AS photo_uri, "
        + "IFNULL(c.processed_number, s.number) AS processed_number FROM subscriber s LEFT JOIN contacts c ON c.processed_number = s.number "
        + "WHERE (? = 0 OR (s.buddy_public_key <> '' AND s.buddy_seed <> '')) AND (? IS NULL OR s.number LIKE ? OR s.name LIKE ? OR c.name LIKE ?) "
        + "GROUP BY s.number ORDER BY s.presencestate ASC, name COLLATE NOCASE ASC", withKeysOnly, filter, filter, filter, filter);
  }

  @Override
  public LiveData<List<String>> getNamesFiltered(int type, String filter, List<String> exceptList) {
    return liveList(TABLES, (Cursor cursor) -> cursor.getString(0), listQuery("name", type, exceptList), listArgs(filter, exceptList));
  }
}
