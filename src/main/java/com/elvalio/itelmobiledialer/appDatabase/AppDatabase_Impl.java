package com.elvalio.itelmobiledialer.appDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.elvalio.itelmobiledialer.appDatabase.dao.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of AppDatabase, in the form room-compiler generates: the schema, its
 * validation, the invalidation tracker and one lazily made instance of each DAO.
 */
public final class AppDatabase_Impl extends AppDatabase {
  private volatile CallLogDao _callLogDao;

  private volatile ContactDao _contactDao;

  private volatile CustomNotificationParamsDao _customNotificationParamsDao;

  private volatile DIDDao _didDao;

  private volatile GoogleInAppPurchaseDao _googleInAppPurchaseDao;

  private volatile GroupMessageEligibleDao _groupMessageEligibleDao;

  private volatile HiddenMessageDao _hiddenMessageDao;

  private volatile MessageNotificationStatusDao _messageNotificationStatusDao;

  private volatile MessageStatusDao _messageStatusDao;

  private volatile PersistentDao _persistentDao;

  private volatile RateDao _rateDao;

  private volatile ReactionDao _reactionDao;

  private volatile RechargeDao _rechargeDao;

  private volatile SubscribedPackageDao _subscribedPackageDao;

  private volatile SubscriberDao _subscriberDao;

  private volatile SubscriberLookUpDao _subscriberLookUpDao;

  private volatile VoiceMailDao _voiceMailDao;

  private volatile SubscriberSenderEntityDao _subscriberSenderEntityDao;

  private volatile BurnTimerDao _burnTimerDao;

  private volatile ShortcutEntityDao _shortcutEntityDao;

  private volatile MessageDao _messageDao;

  private volatile GroupDao _groupDao;

  private volatile BlockDao _blockDao;

  private volatile RetryDao _retryDao;

  private volatile LocationRequestDao _locationRequestDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(AppDatabaseDefault.DATABASE_VERSION) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `log` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `callId` TEXT, `number` TEXT, `type` INTEGER NOT NULL, `call_type` INTEGER NOT NULL, `call_rate` REAL NOT NULL, `is_video_call` INTEGER NOT NULL, `date` INTEGER, `duration` INTEGER NOT NULL, `processed_number` TEXT, `record_file_path` TEXT, `groupid` TEXT, `is_deleted` INTEGER NOT NULL, `consecutive_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `contacts` (`contact_id` TEXT NOT NULL, `number` TEXT NOT NULL, `name` TEXT, `lookup_key` TEXT, `photo_uri` TEXT, `processed_number` TEXT, `is_favourite` INTEGER NOT NULL, `buddy_public_key` TEXT, `buddy_seed` TEXT, `designation` TEXT, `office_name` TEXT, `is_deleted` INTEGER NOT NULL, `is_signed_up` INTEGER NOT NULL, `profile_picture` TEXT, `profile_hash` TEXT, `email` TEXT, `phoneNumber` TEXT, `sort_order` TEXT, PRIMARY KEY(`contact_id`, `number`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscriber` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `name` TEXT, `lookup_key` TEXT, `presencestate` INTEGER NOT NULL, `presencenote` TEXT, `subscriberimagehash` TEXT, `last_online_time` INTEGER, `isfavourite` INTEGER NOT NULL, `buddy_public_key` TEXT, `buddy_seed` TEXT, `callerid` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `block` (`number` TEXT NOT NULL, PRIMARY KEY(`number`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `custom_notification_param` (`target` TEXT NOT NULL, `call_ring_tone` TEXT, `call_vibration` INTEGER NOT NULL, `popup_notification` INTEGER NOT NULL, `message_ring_tone` TEXT, `message_vibration` INTEGER NOT NULL, `notification_id` TEXT, `custom_notification_enable` INTEGER NOT NULL, `group_notification_allowed` INTEGER NOT NULL, `call_sound` INTEGER NOT NULL, PRIMARY KEY(`target`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `did_table` (`did_id` TEXT NOT NULL, `didOwner` TEXT, `didNumber` TEXT, `forwardedNumber` TEXT, `expiredDate` TEXT, PRIMARY KEY(`did_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `googleinapppurchase` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `amount` TEXT, `token` TEXT, `product_id` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_message_eligible_table` (`_id` INTEGER NOT NULL, `callerid` TEXT, `groupid` TEXT, `eligibleCount` INTEGER NOT NULL, PRIMARY KEY(`_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message_notification_status` (`number_group_id` TEXT NOT NULL, `notification_status` INTEGER NOT NULL, PRIMARY KEY(`number_group_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `message_status_table` (`_id` INTEGER NOT NULL, `callerid` TEXT NOT NULL, `number` TEXT NOT NULL, `delivery_time` INTEGER NOT NULL, `seen_time` INTEGER NOT NULL, PRIMARY KEY(`callerid`, `number`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `persistent` (`id` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `rate_table` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `country` TEXT, `operator` TEXT, `call_rate` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reaction` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ocid` TEXT, `sender` TEXT, `reaction_time` INTEGER NOT NULL, `reaction_index` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `recharge_table` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `amount` TEXT, `currency_code` TEXT, `transaction_id` TEXT, `payment_method` TEXT, `status` INTEGER NOT NULL, `refund_text` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscribed_packages` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `package_id` TEXT, `package_name` TEXT, `package_value` TEXT, `package_activation_time` TEXT, `package_deactivation_time` TEXT, `group_id` TEXT, `thumbnail` TEXT, `valid_till` TEXT, `subtitle` TEXT, `unused_balance` TEXT, `available_minutes` TEXT, `package_type` TEXT, `unused_minutes` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscriber_lookup_table` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `lookup_key` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `voice_mail` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Sender` TEXT, `ReceivedTimeStamp` TEXT, `FileName` TEXT, `FileURL` TEXT, `Receiver` TEXT, `ReadTimeStamp` TEXT, `status` TEXT, `voiceMailID` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `subscriber_sender_entity` (`processedNumber` TEXT NOT NULL, `name` TEXT, `callerId` TEXT, `isNumberInNativeContact` INTEGER NOT NULL, `lastSendTime` INTEGER NOT NULL, `subscriberSendingStatus` INTEGER NOT NULL, `unSubscriberSendingStatus` INTEGER NOT NULL, `disableStatus` INTEGER NOT NULL, PRIMARY KEY(`processedNumber`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`callerid` TEXT NOT NULL, `number` TEXT, `groupid` TEXT, `content` TEXT, `filepath` TEXT, `original_file_path` TEXT, `server_file_path` TEXT, `mime_type` TEXT, `messagetype` INTEGER NOT NULL, `deliverystatus` INTEGER NOT NULL, `date` INTEGER, `received` INTEGER NOT NULL, `seen_time` INTEGER NOT NULL, `editcount` INTEGER NOT NULL, `ocid` TEXT, `qcid` TEXT, `quote_from_user` TEXT, `quote_preview_content` TEXT, `quote_file_path` TEXT, `quote_mime_type` TEXT, `long_message` TEXT, `link_preview_info` TEXT, `is_encrypted` INTEGER NOT NULL, `is_decrypted` INTEGER NOT NULL, `futuresendtime` INTEGER NOT NULL, `burn_time` INTEGER NOT NULL, `burn_entry_time` INTEGER NOT NULL, `send_original_timestamp_flag` INTEGER NOT NULL, `notification` INTEGER NOT NULL, `is_im_ready_for_view` INTEGER NOT NULL, `broadcast_id` TEXT, `query_id` TEXT, `is_important` INTEGER NOT NULL, PRIMARY KEY(`callerid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `group_table` (`groupid` TEXT NOT NULL, `callerid` TEXT, `groupname` TEXT, `number` TEXT, `creatorsNumber` TEXT, `creator` INTEGER NOT NULL, `member` INTEGER NOT NULL, `group_type` INTEGER NOT NULL, `is_encrypted_group` INTEGER NOT NULL, `is_broadcast_group` INTEGER NOT NULL, `group_admins` TEXT, `group_image_path` TEXT, `buddy_public_key` TEXT, `buddy_seed` TEXT, `group_private_key` TEXT, PRIMARY KEY(`groupid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `burn_timer` (`target` TEXT NOT NULL, `burn_timer_index` INTEGER NOT NULL, `burn_time` INTEGER NOT NULL, PRIMARY KEY(`target`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `shortcut_entity` (`shortcut_id` TEXT NOT NULL, `groupid` TEXT, `number` TEXT, PRIMARY KEY(`shortcut_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hidden_message` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` TEXT, `groupid` TEXT, `is_encrypted` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `retry_table` (`callerid` TEXT NOT NULL, `retry_time_gap` INTEGER NOT NULL, `groupid` TEXT, `is_group` INTEGER NOT NULL, `retry_count` INTEGER NOT NULL, PRIMARY KEY(`callerid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location_request_table` (`number` TEXT NOT NULL, `location_request_expire_time` INTEGER NOT NULL, PRIMARY KEY(`number`))");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS contacts_sender_insert AFTER INSERT ON contacts WHEN NEW.processed_number IS NOT NULL AND NEW.processed_number <> '' BEGIN INSERT OR IGNORE INTO subscriber_sender_entity (processedNumber, name, callerId, isNumberInNativeContact, lastSendTime, subscriberSendingStatus, unSubscriberSendingStatus, disableStatus) VALUES (NEW.processed_number, NEW.name, NULL, 1, 0, 0, -1, 0); UPDATE subscriber_sender_entity SET isNumberInNativeContact = 1, disableStatus = 0, unSubscriberSendingStatus = -1 WHERE processedNumber = NEW.processed_number AND disableStatus = 1; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS contacts_sender_delete AFTER DELETE ON contacts BEGIN UPDATE subscriber_sender_entity SET disableStatus = 1 WHERE processedNumber = OLD.processed_number AND NOT EXISTS (SELECT 1 FROM contacts WHERE processed_number = OLD.processed_number); END");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '62079a732ebe4d33fb02d4ef3b62ee90')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `log`");
        _db.execSQL("DROP TABLE IF EXISTS `contacts`");
        _db.execSQL("DROP TABLE IF EXISTS `subscriber`");
        _db.execSQL("DROP TABLE IF EXISTS `block`");
        _db.execSQL("DROP TABLE IF EXISTS `custom_notification_param`");
        _db.execSQL("DROP TABLE IF EXISTS `did_table`");
        _db.execSQL("DROP TABLE IF EXISTS `googleinapppurchase`");
        _db.execSQL("DROP TABLE IF EXISTS `group_message_eligible_table`");
        _db.execSQL("DROP TABLE IF EXISTS `message_notification_status`");
        _db.execSQL("DROP TABLE IF EXISTS `message_status_table`");
        _db.execSQL("DROP TABLE IF EXISTS `persistent`");
        _db.execSQL("DROP TABLE IF EXISTS `rate_table`");
        _db.execSQL("DROP TABLE IF EXISTS `reaction`");
        _db.execSQL("DROP TABLE IF EXISTS `recharge_table`");
        _db.execSQL("DROP TABLE IF EXISTS `subscribed_packages`");
        _db.execSQL("DROP TABLE IF EXISTS `subscriber_lookup_table`");
        _db.execSQL("DROP TABLE IF EXISTS `voice_mail`");
        _db.execSQL("DROP TABLE IF EXISTS `subscriber_sender_entity`");
        _db.execSQL("DROP TABLE IF EXISTS `messages`");
        _db.execSQL("DROP TABLE IF EXISTS `group_table`");
        _db.execSQL("DROP TABLE IF EXISTS `burn_timer`");
        _db.execSQL("DROP TABLE IF EXISTS `shortcut_entity`");
        _db.execSQL("DROP TABLE IF EXISTS `hidden_message`");
        _db.execSQL("DROP TABLE IF EXISTS `retry_table`");
        _db.execSQL("DROP TABLE IF EXISTS `location_request_table`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        RoomOpenHelper.ValidationResult _result;
        final HashMap<String, TableInfo.Column> _columns_log = new HashMap<String, TableInfo.Column>(14);
        _columns_log.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_log.put("callId", new TableInfo.Column("callId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_log.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_log.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_log.put("call_type", new TableInfo.Column("call_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_log.put("call_rate", new TableInfo.Column("call_rate", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_log.put("is_video_call", new TableInfo.Column("is_video_call", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_log.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_log.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_log.put("processed_number", new TableInfo.Column("processed_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_log.put("record_file_path", new TableInfo.Column("record_file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_log.put("groupid", new TableInfo.Column("groupid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_log.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_log.put("consecutive_id", new TableInfo.Column("consecutive_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("log", _columns_log, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_contacts = new HashMap<String, TableInfo.Column>(18);
        _columns_contacts.put("contact_id", new TableInfo.Column("contact_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_contacts.put("number", new TableInfo.Column("number", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_contacts.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_contacts.put("lookup_key", new TableInfo.Column("lookup_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_contacts.put("photo_uri", new TableInfo.Column("photo_uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_contacts.put("processed_number", new TableInfo.Column("processed_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_contacts.put("is_favourite", new TableInfo.Column("is_favourite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_contacts.put("buddy_public_key", new TableInfo.Column("buddy_public_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_contacts.put("buddy_seed", new TableInfo.Column("buddy_seed", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_contacts.put("designation", new TableInfo.Column("designation", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_contacts.put("office_name", new TableInfo.Column("office_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_contacts.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_contacts.put("is_signed_up", new TableInfo.Column("is_signed_up", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_contacts.put("profile_picture", new TableInfo.Column("profile_picture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_contacts.put("profile_hash", new TableInfo.Column("profile_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_contacts.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_contacts.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_contacts.put("sort_order", new TableInfo.Column("sort_order", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("contacts", _columns_contacts, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_subscriber = new HashMap<String, TableInfo.Column>(12);
        _columns_subscriber.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber.put("lookup_key", new TableInfo.Column("lookup_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber.put("presencestate", new TableInfo.Column("presencestate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber.put("presencenote", new TableInfo.Column("presencenote", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber.put("subscriberimagehash", new TableInfo.Column("subscriberimagehash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber.put("last_online_time", new TableInfo.Column("last_online_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber.put("isfavourite", new TableInfo.Column("isfavourite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber.put("buddy_public_key", new TableInfo.Column("buddy_public_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber.put("buddy_seed", new TableInfo.Column("buddy_seed", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber.put("callerid", new TableInfo.Column("callerid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("subscriber", _columns_subscriber, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_block = new HashMap<String, TableInfo.Column>(1);
        _columns_block.put("number", new TableInfo.Column("number", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("block", _columns_block, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_custom_notification_param = new HashMap<String, TableInfo.Column>(10);
        _columns_custom_notification_param.put("target", new TableInfo.Column("target", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_custom_notification_param.put("call_ring_tone", new TableInfo.Column("call_ring_tone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_custom_notification_param.put("call_vibration", new TableInfo.Column("call_vibration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_custom_notification_param.put("popup_notification", new TableInfo.Column("popup_notification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_custom_notification_param.put("message_ring_tone", new TableInfo.Column("message_ring_tone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_custom_notification_param.put("message_vibration", new TableInfo.Column("message_vibration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_custom_notification_param.put("notification_id", new TableInfo.Column("notification_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_custom_notification_param.put("custom_notification_enable", new TableInfo.Column("custom_notification_enable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_custom_notification_param.put("group_notification_allowed", new TableInfo.Column("group_notification_allowed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_custom_notification_param.put("call_sound", new TableInfo.Column("call_sound", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("custom_notification_param", _columns_custom_notification_param, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_did_table = new HashMap<String, TableInfo.Column>(5);
        _columns_did_table.put("did_id", new TableInfo.Column("did_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_did_table.put("didOwner", new TableInfo.Column("didOwner", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_did_table.put("didNumber", new TableInfo.Column("didNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_did_table.put("forwardedNumber", new TableInfo.Column("forwardedNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_did_table.put("expiredDate", new TableInfo.Column("expiredDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("did_table", _columns_did_table, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_googleinapppurchase = new HashMap<String, TableInfo.Column>(4);
        _columns_googleinapppurchase.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_googleinapppurchase.put("amount", new TableInfo.Column("amount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_googleinapppurchase.put("token", new TableInfo.Column("token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_googleinapppurchase.put("product_id", new TableInfo.Column("product_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("googleinapppurchase", _columns_googleinapppurchase, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_group_message_eligible_table = new HashMap<String, TableInfo.Column>(4);
        _columns_group_message_eligible_table.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_group_message_eligible_table.put("callerid", new TableInfo.Column("callerid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_group_message_eligible_table.put("groupid", new TableInfo.Column("groupid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_group_message_eligible_table.put("eligibleCount", new TableInfo.Column("eligibleCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("group_message_eligible_table", _columns_group_message_eligible_table, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_message_notification_status = new HashMap<String, TableInfo.Column>(2);
        _columns_message_notification_status.put("number_group_id", new TableInfo.Column("number_group_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_message_notification_status.put("notification_status", new TableInfo.Column("notification_status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("message_notification_status", _columns_message_notification_status, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_message_status_table = new HashMap<String, TableInfo.Column>(5);
        _columns_message_status_table.put("_id", new TableInfo.Column("_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_message_status_table.put("callerid", new TableInfo.Column("callerid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_message_status_table.put("number", new TableInfo.Column("number", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_message_status_table.put("delivery_time", new TableInfo.Column("delivery_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_message_status_table.put("seen_time", new TableInfo.Column("seen_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("message_status_table", _columns_message_status_table, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_persistent = new HashMap<String, TableInfo.Column>(2);
        _columns_persistent.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_persistent.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("persistent", _columns_persistent, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_rate_table = new HashMap<String, TableInfo.Column>(4);
        _columns_rate_table.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_rate_table.put("country", new TableInfo.Column("country", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_rate_table.put("operator", new TableInfo.Column("operator", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_rate_table.put("call_rate", new TableInfo.Column("call_rate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("rate_table", _columns_rate_table, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_reaction = new HashMap<String, TableInfo.Column>(5);
        _columns_reaction.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_reaction.put("ocid", new TableInfo.Column("ocid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_reaction.put("sender", new TableInfo.Column("sender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_reaction.put("reaction_time", new TableInfo.Column("reaction_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_reaction.put("reaction_index", new TableInfo.Column("reaction_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("reaction", _columns_reaction, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_recharge_table = new HashMap<String, TableInfo.Column>(7);
        _columns_recharge_table.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_recharge_table.put("amount", new TableInfo.Column("amount", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_recharge_table.put("currency_code", new TableInfo.Column("currency_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_recharge_table.put("transaction_id", new TableInfo.Column("transaction_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_recharge_table.put("payment_method", new TableInfo.Column("payment_method", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_recharge_table.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_recharge_table.put("refund_text", new TableInfo.Column("refund_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("recharge_table", _columns_recharge_table, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_subscribed_packages = new HashMap<String, TableInfo.Column>(14);
        _columns_subscribed_packages.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscribed_packages.put("package_id", new TableInfo.Column("package_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscribed_packages.put("package_name", new TableInfo.Column("package_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscribed_packages.put("package_value", new TableInfo.Column("package_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscribed_packages.put("package_activation_time", new TableInfo.Column("package_activation_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscribed_packages.put("package_deactivation_time", new TableInfo.Column("package_deactivation_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscribed_packages.put("group_id", new TableInfo.Column("group_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscribed_packages.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscribed_packages.put("valid_till", new TableInfo.Column("valid_till", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscribed_packages.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscribed_packages.put("unused_balance", new TableInfo.Column("unused_balance", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscribed_packages.put("available_minutes", new TableInfo.Column("available_minutes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscribed_packages.put("package_type", new TableInfo.Column("package_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscribed_packages.put("unused_minutes", new TableInfo.Column("unused_minutes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("subscribed_packages", _columns_subscribed_packages, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_subscriber_lookup_table = new HashMap<String, TableInfo.Column>(3);
        _columns_subscriber_lookup_table.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber_lookup_table.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber_lookup_table.put("lookup_key", new TableInfo.Column("lookup_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("subscriber_lookup_table", _columns_subscriber_lookup_table, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_voice_mail = new HashMap<String, TableInfo.Column>(9);
        _columns_voice_mail.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_voice_mail.put("Sender", new TableInfo.Column("Sender", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_voice_mail.put("ReceivedTimeStamp", new TableInfo.Column("ReceivedTimeStamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_voice_mail.put("FileName", new TableInfo.Column("FileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_voice_mail.put("FileURL", new TableInfo.Column("FileURL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_voice_mail.put("Receiver", new TableInfo.Column("Receiver", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_voice_mail.put("ReadTimeStamp", new TableInfo.Column("ReadTimeStamp", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_voice_mail.put("status", new TableInfo.Column("status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_voice_mail.put("voiceMailID", new TableInfo.Column("voiceMailID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("voice_mail", _columns_voice_mail, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_subscriber_sender_entity = new HashMap<String, TableInfo.Column>(8);
        _columns_subscriber_sender_entity.put("processedNumber", new TableInfo.Column("processedNumber", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber_sender_entity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber_sender_entity.put("callerId", new TableInfo.Column("callerId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber_sender_entity.put("isNumberInNativeContact", new TableInfo.Column("isNumberInNativeContact", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber_sender_entity.put("lastSendTime", new TableInfo.Column("lastSendTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber_sender_entity.put("subscriberSendingStatus", new TableInfo.Column("subscriberSendingStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber_sender_entity.put("unSubscriberSendingStatus", new TableInfo.Column("unSubscriberSendingStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_subscriber_sender_entity.put("disableStatus", new TableInfo.Column("disableStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("subscriber_sender_entity", _columns_subscriber_sender_entity, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_messages = new HashMap<String, TableInfo.Column>(33);
        _columns_messages.put("callerid", new TableInfo.Column("callerid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("groupid", new TableInfo.Column("groupid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("filepath", new TableInfo.Column("filepath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("original_file_path", new TableInfo.Column("original_file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("server_file_path", new TableInfo.Column("server_file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("mime_type", new TableInfo.Column("mime_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("messagetype", new TableInfo.Column("messagetype", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("deliverystatus", new TableInfo.Column("deliverystatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("date", new TableInfo.Column("date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("received", new TableInfo.Column("received", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("seen_time", new TableInfo.Column("seen_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("editcount", new TableInfo.Column("editcount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("ocid", new TableInfo.Column("ocid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("qcid", new TableInfo.Column("qcid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("quote_from_user", new TableInfo.Column("quote_from_user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("quote_preview_content", new TableInfo.Column("quote_preview_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("quote_file_path", new TableInfo.Column("quote_file_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("quote_mime_type", new TableInfo.Column("quote_mime_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("long_message", new TableInfo.Column("long_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("link_preview_info", new TableInfo.Column("link_preview_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("is_encrypted", new TableInfo.Column("is_encrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("is_decrypted", new TableInfo.Column("is_decrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("futuresendtime", new TableInfo.Column("futuresendtime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("burn_time", new TableInfo.Column("burn_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("burn_entry_time", new TableInfo.Column("burn_entry_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("send_original_timestamp_flag", new TableInfo.Column("send_original_timestamp_flag", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("notification", new TableInfo.Column("notification", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("is_im_ready_for_view", new TableInfo.Column("is_im_ready_for_view", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("broadcast_id", new TableInfo.Column("broadcast_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("query_id", new TableInfo.Column("query_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_messages.put("is_important", new TableInfo.Column("is_important", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("messages", _columns_messages, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_group_table = new HashMap<String, TableInfo.Column>(15);
        _columns_group_table.put("groupid", new TableInfo.Column("groupid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_group_table.put("callerid", new TableInfo.Column("callerid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_group_table.put("groupname", new TableInfo.Column("groupname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_group_table.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_group_table.put("creatorsNumber", new TableInfo.Column("creatorsNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_group_table.put("creator", new TableInfo.Column("creator", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_group_table.put("member", new TableInfo.Column("member", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_group_table.put("group_type", new TableInfo.Column("group_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_group_table.put("is_encrypted_group", new TableInfo.Column("is_encrypted_group", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_group_table.put("is_broadcast_group", new TableInfo.Column("is_broadcast_group", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_group_table.put("group_admins", new TableInfo.Column("group_admins", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_group_table.put("group_image_path", new TableInfo.Column("group_image_path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_group_table.put("buddy_public_key", new TableInfo.Column("buddy_public_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_group_table.put("buddy_seed", new TableInfo.Column("buddy_seed", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_group_table.put("group_private_key", new TableInfo.Column("group_private_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("group_table", _columns_group_table, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_burn_timer = new HashMap<String, TableInfo.Column>(3);
        _columns_burn_timer.put("target", new TableInfo.Column("target", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_burn_timer.put("burn_timer_index", new TableInfo.Column("burn_timer_index", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_burn_timer.put("burn_time", new TableInfo.Column("burn_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("burn_timer", _columns_burn_timer, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_shortcut_entity = new HashMap<String, TableInfo.Column>(3);
        _columns_shortcut_entity.put("shortcut_id", new TableInfo.Column("shortcut_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_shortcut_entity.put("groupid", new TableInfo.Column("groupid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_shortcut_entity.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("shortcut_entity", _columns_shortcut_entity, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_hidden_message = new HashMap<String, TableInfo.Column>(4);
        _columns_hidden_message.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_hidden_message.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_hidden_message.put("groupid", new TableInfo.Column("groupid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_hidden_message.put("is_encrypted", new TableInfo.Column("is_encrypted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("hidden_message", _columns_hidden_message, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_retry_table = new HashMap<String, TableInfo.Column>(5);
        _columns_retry_table.put("callerid", new TableInfo.Column("callerid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_retry_table.put("retry_time_gap", new TableInfo.Column("retry_time_gap", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_retry_table.put("groupid", new TableInfo.Column("groupid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_retry_table.put("is_group", new TableInfo.Column("is_group", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_retry_table.put("retry_count", new TableInfo.Column("retry_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("retry_table", _columns_retry_table, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        final HashMap<String, TableInfo.Column> _columns_location_request_table = new HashMap<String, TableInfo.Column>(2);
        _columns_location_request_table.put("number", new TableInfo.Column("number", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columns_location_request_table.put("location_request_expire_time", new TableInfo.Column("location_request_expire_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _result = check(_db, new TableInfo("location_request_table", _columns_location_request_table, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0)));
        if (!_result.isValid) {
          return _result;
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "62079a732ebe4d33fb02d4ef3b62ee90", "6f3f62ef613d72d73e5301fae6f476c0");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  private static RoomOpenHelper.ValidationResult check(SupportSQLiteDatabase _db, TableInfo _info) {
    final TableInfo _existing = TableInfo.read(_db, _info.name);
    if (!_info.equals(_existing)) {
      return new RoomOpenHelper.ValidationResult(false, _info.name + "\n"
              + " Expected:\n" + _info + "\n"
              + " Found:\n" + _existing);
    }
    return new RoomOpenHelper.ValidationResult(true, null);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "log","contacts","subscriber","block","custom_notification_param","did_table","googleinapppurchase","group_message_eligible_table","message_notification_status","message_status_table","persistent","rate_table","reaction","recharge_table","subscribed_packages","subscriber_lookup_table","voice_mail","subscriber_sender_entity","messages","group_table","burn_timer","shortcut_entity","hidden_message","retry_table","location_request_table");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `log`");
      _db.execSQL("DELETE FROM `contacts`");
      _db.execSQL("DELETE FROM `subscriber`");
      _db.execSQL("DELETE FROM `block`");
      _db.execSQL("DELETE FROM `custom_notification_param`");
      _db.execSQL("DELETE FROM `did_table`");
      _db.execSQL("DELETE FROM `googleinapppurchase`");
      _db.execSQL("DELETE FROM `group_message_eligible_table`");
      _db.execSQL("DELETE FROM `message_notification_status`");
      _db.execSQL("DELETE FROM `message_status_table`");
      _db.execSQL("DELETE FROM `persistent`");
      _db.execSQL("DELETE FROM `rate_table`");
      _db.execSQL("DELETE FROM `reaction`");
      _db.execSQL("DELETE FROM `recharge_table`");
      _db.execSQL("DELETE FROM `subscribed_packages`");
      _db.execSQL("DELETE FROM `subscriber_lookup_table`");
      _db.execSQL("DELETE FROM `voice_mail`");
      _db.execSQL("DELETE FROM `subscriber_sender_entity`");
      _db.execSQL("DELETE FROM `messages`");
      _db.execSQL("DELETE FROM `group_table`");
      _db.execSQL("DELETE FROM `burn_timer`");
      _db.execSQL("DELETE FROM `shortcut_entity`");
      _db.execSQL("DELETE FROM `hidden_message`");
      _db.execSQL("DELETE FROM `retry_table`");
      _db.execSQL("DELETE FROM `location_request_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(CallLogDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ContactDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(CustomNotificationParamsDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(DIDDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(GoogleInAppPurchaseDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(GroupMessageEligibleDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(HiddenMessageDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(MessageNotificationStatusDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(MessageStatusDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(PersistentDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(RateDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ReactionDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(RechargeDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SubscribedPackageDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SubscriberDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SubscriberLookUpDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(VoiceMailDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(SubscriberSenderEntityDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(BurnTimerDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(ShortcutEntityDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(MessageDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(GroupDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(BlockDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(RetryDao.class, Collections.<Class<?>>emptyList());
    _typeConvertersMap.put(LocationRequestDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public CallLogDao callLogDao() {
    if (_callLogDao != null) {
      return _callLogDao;
    } else {
      synchronized(this) {
        if(_callLogDao == null) {
          _callLogDao = new CallLogDao_Impl(this);
        }
        return _callLogDao;
      }
    }
  }

  @Override
  public ContactDao contactDao() {
    if (_contactDao != null) {
      return _contactDao;
    } else {
      synchronized(this) {
        if(_contactDao == null) {
          _contactDao = new ContactDao_Impl(this);
        }
        return _contactDao;
      }
    }
  }

  @Override
  public CustomNotificationParamsDao customNotificationParamsDao() {
    if (_customNotificationParamsDao != null) {
      return _customNotificationParamsDao;
    } else {
      synchronized(this) {
        if(_customNotificationParamsDao == null) {
          _customNotificationParamsDao = new CustomNotificationParamsDao_Impl(this);
        }
        return _customNotificationParamsDao;
      }
    }
  }

  @Override
  public DIDDao didDao() {
    if (_didDao != null) {
      return _didDao;
    } else {
      synchronized(this) {
        if(_didDao == null) {
          _didDao = new DIDDao_Impl(this);
        }
        return _didDao;
      }
    }
  }

  @Override
  public GoogleInAppPurchaseDao googleInAppPurchaseDao() {
    if (_googleInAppPurchaseDao != null) {
      return _googleInAppPurchaseDao;
    } else {
      synchronized(this) {
        if(_googleInAppPurchaseDao == null) {
          _googleInAppPurchaseDao = new GoogleInAppPurchaseDao_Impl(this);
        }
        return _googleInAppPurchaseDao;
      }
    }
  }

  @Override
  public GroupMessageEligibleDao groupMessageEligibleDao() {
    if (_groupMessageEligibleDao != null) {
      return _groupMessageEligibleDao;
    } else {
      synchronized(this) {
        if(_groupMessageEligibleDao == null) {
          _groupMessageEligibleDao = new GroupMessageEligibleDao_Impl(this);
        }
        return _groupMessageEligibleDao;
      }
    }
  }

  @Override
  public HiddenMessageDao hiddenMessageDao() {
    if (_hiddenMessageDao != null) {
      return _hiddenMessageDao;
    } else {
      synchronized(this) {
        if(_hiddenMessageDao == null) {
          _hiddenMessageDao = new HiddenMessageDao_Impl(this);
        }
        return _hiddenMessageDao;
      }
    }
  }

  @Override
  public MessageNotificationStatusDao messageNotificationStatusDao() {
    if (_messageNotificationStatusDao != null) {
      return _messageNotificationStatusDao;
    } else {
      synchronized(this) {
        if(_messageNotificationStatusDao == null) {
          _messageNotificationStatusDao = new MessageNotificationStatusDao_Impl(this);
        }
        return _messageNotificationStatusDao;
      }
    }
  }

  @Override
  public MessageStatusDao messageStatusDao() {
    if (_messageStatusDao != null) {
      return _messageStatusDao;
    } else {
      synchronized(this) {
        if(_messageStatusDao == null) {
          _messageStatusDao = new MessageStatusDao_Impl(this);
        }
        return _messageStatusDao;
      }
    }
  }

  @Override
  public PersistentDao persistentDao() {
    if (_persistentDao != null) {
      return _persistentDao;
    } else {
      synchronized(this) {
        if(_persistentDao == null) {
          _persistentDao = new PersistentDao_Impl(this);
        }
        return _persistentDao;
      }
    }
  }

  @Override
  public RateDao rateDao() {
    if (_rateDao != null) {
      return _rateDao;
    } else {
      synchronized(this) {
        if(_rateDao == null) {
          _rateDao = new RateDao_Impl(this);
        }
        return _rateDao;
      }
    }
  }

  @Override
  public ReactionDao reactionDao() {
    if (_reactionDao != null) {
      return _reactionDao;
    } else {
      synchronized(this) {
        if(_reactionDao == null) {
          _reactionDao = new ReactionDao_Impl(this);
        }
        return _reactionDao;
      }
    }
  }

  @Override
  public RechargeDao rechargeDao() {
    if (_rechargeDao != null) {
      return _rechargeDao;
    } else {
      synchronized(this) {
        if(_rechargeDao == null) {
          _rechargeDao = new RechargeDao_Impl(this);
        }
        return _rechargeDao;
      }
    }
  }

  @Override
  public SubscribedPackageDao subscribedPackageDao() {
    if (_subscribedPackageDao != null) {
      return _subscribedPackageDao;
    } else {
      synchronized(this) {
        if(_subscribedPackageDao == null) {
          _subscribedPackageDao = new SubscribedPackageDao_Impl(this);
        }
        return _subscribedPackageDao;
      }
    }
  }

  @Override
  public SubscriberDao subscriberDao() {
    if (_subscriberDao != null) {
      return _subscriberDao;
    } else {
      synchronized(this) {
        if(_subscriberDao == null) {
          _subscriberDao = new SubscriberDao_Impl(this);
        }
        return _subscriberDao;
      }
    }
  }

  @Override
  public SubscriberLookUpDao subscriberLookUpDao() {
    if (_subscriberLookUpDao != null) {
      return _subscriberLookUpDao;
    } else {
      synchronized(this) {
        if(_subscriberLookUpDao == null) {
          _subscriberLookUpDao = new SubscriberLookUpDao_Impl(this);
        }
        return _subscriberLookUpDao;
      }
    }
  }

  @Override
  public VoiceMailDao voiceMailDao() {
    if (_voiceMailDao != null) {
      return _voiceMailDao;
    } else {
      synchronized(this) {
        if(_voiceMailDao == null) {
          _voiceMailDao = new VoiceMailDao_Impl(this);
        }
        return _voiceMailDao;
      }
    }
  }

  @Override
  public SubscriberSenderEntityDao subscriberSenderEntityDao() {
    if (_subscriberSenderEntityDao != null) {
      return _subscriberSenderEntityDao;
    } else {
      synchronized(this) {
        if(_subscriberSenderEntityDao == null) {
          _subscriberSenderEntityDao = new SubscriberSenderEntityDao_Impl(this);
        }
        return _subscriberSenderEntityDao;
      }
    }
  }

  @Override
  public BurnTimerDao burnTimerDao() {
    if (_burnTimerDao != null) {
      return _burnTimerDao;
    } else {
      synchronized(this) {
        if(_burnTimerDao == null) {
          _burnTimerDao = new BurnTimerDao_Impl(this);
        }
        return _burnTimerDao;
      }
    }
  }

  @Override
  public ShortcutEntityDao shortcutEntityDao() {
    if (_shortcutEntityDao != null) {
      return _shortcutEntityDao;
    } else {
      synchronized(this) {
        if(_shortcutEntityDao == null) {
          _shortcutEntityDao = new ShortcutEntityDao_Impl(this);
        }
        return _shortcutEntityDao;
      }
    }
  }

  @Override
  public MessageDao messageDao() {
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao_Impl(this);
        }
        return _messageDao;
      }
    }
  }

  @Override
  public GroupDao groupDao() {
    if (_groupDao != null) {
      return _groupDao;
    } else {
      synchronized(this) {
        if(_groupDao == null) {
          _groupDao = new GroupDao_Impl(this);
        }
        return _groupDao;
      }
    }
  }

  @Override
  public BlockDao blockDao() {
    if (_blockDao != null) {
      return _blockDao;
    } else {
      synchronized(this) {
        if(_blockDao == null) {
          _blockDao = new BlockDao_Impl(this);
        }
        return _blockDao;
      }
    }
  }

  @Override
  public RetryDao retryDao() {
    if (_retryDao != null) {
      return _retryDao;
    } else {
      synchronized(this) {
        if(_retryDao == null) {
          _retryDao = new RetryDao_Impl(this);
        }
        return _retryDao;
      }
    }
  }

  @Override
  public LocationRequestDao locationRequestDao() {
    if (_locationRequestDao != null) {
      return _locationRequestDao;
    } else {
      synchronized(this) {
        if(_locationRequestDao == null) {
          _locationRequestDao = new LocationRequestDao_Impl(this);
        }
        return _locationRequestDao;
      }
    }
  }
}
