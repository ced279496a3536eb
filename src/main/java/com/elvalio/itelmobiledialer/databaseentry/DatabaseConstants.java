/*
 * Gathers the local database's file name, schema version, table names, column keys and content
 * Uris as interface constants, so code that builds queries or content values can share one
 * spelling of each name. None of the Uris is defined here: each is read from DatabaseUris, so
 * changing one there changes it here too. The group comments mark loose sections rather than
 * strict ownership, and several constants share one literal value. Any class that implements the
 * interface can use these names without qualifying them.
 */
package com.elvalio.itelmobiledialer.databaseentry;

import android.net.Uri;

import com.elvalio.itelmobiledialer.xdatabase.DatabaseUris;

public interface DatabaseConstants {
    /**
     * Re-exported from DatabaseUris rather than built here, so the string behind this Uri is
     * controlled in that class.
     */
    Uri CALL_LOG_URI = DatabaseUris.CALL_LOG_URI;
    String DATABASE_NAME = "elvaLioApp.db";
    int DATABASE_VERSION = 1;
    String KEY_ID = "_id";

    String CONTACTS_TABLE = "contacts";
    String KEY_NUMBER = "number";
    String KEY_NAME = "name";
    String KEY_TYPE = "type";
    /**
     * The Java name and the column differ: this key refers to a column literally named "date".
     */
    String KEY_TIME = "date";
    String KEY_STATUS = "status";
    String KEY_DURATION = "duration";
    String KEY_COUNTRY = "country";
    String KEY_PHOTO_URI = "photo_uri";

    String SUBSCRIBER_TABLE = "subscriber";
    Uri SUBSCRIBER_URI = DatabaseUris.SUBSCRIBER_URI;
    String KEY_SUBSCRIPTION_STATE = "subscriptionstate";
    String KEY_SUBSCRIBER_IMAGE = "subscriberimagehash";
    String KEY_CALLER_ID = "callerid";
    String KEY_OPERATOR = "operator";
    String KEY_AMOUNT = "amount";

    String MESSAGE_TABLE = "messages";
    String KEY_CREATOR = "creatorNumber";

    String MESSAGE_STATUS_TABLE = "message_status_table";
    String KEY_MESSAGE_CONTENT = "messagecontent";
    String KEY_MESSAGE_TYPE = "messagetype";
    String KEY_RECV_TIME = "received";
    String KEY_IS_CONFIDE = "is_confide";
    String KEY_MESSAGE_DELIVERY_STATUS = "deliverystatus";
    String KEY_MESSAGE_DISPLAY_TIME = "display_time";
    String KEY_EDIT_COUNT = "editcount";
    String KEY_SEEN_TIME = "seentime";
    /**
     * Has the same literal as KEY_CALLER_ID, so either name refers to the same "callerid" column
     * wherever the two are used together.
     */
    String KEY_MESSAGE_CALL_ID = "callerid";
    String KEY_QCID = "qcid";
    String KEY_TRUE_TIMESTAMP = "true_timestamp";

    String KEY_SEND_ORIGINAL_TIMESTAMP_FLAG = "send_original_timestamp_flag";
    String KEY_GROUP_ID = "groupid";
    String KEY_CONTENT = "content";
    String KEY_CONTACT_ID = "contact_id";
    String KEY_IS_DECRYPTED = "is_decrypted";

    String KEY_FUTURE_SEND_TIME = "futuresendtime";
    String KEY_IS_CREATOR = "creator";
    String KEY_IS_MEMBER = "member";
    String KEY_GROUP_NAME = "groupname";
    String KEY_GROUP_TYPE = "group_type";
    String KEY_LAST_ONLINE_TIME = "last_online_time";
    String KEY_THREAD_ID = "key_thread_id";

    /**
     * Has the same value as MESSAGE_TABLE, so queries on group messages and on single-chat
     * messages name the same "messages" table.
     */
    String GROUP_MESSAGE_TABLE = "messages";
    String KEY_LONG_MESSAGE = "long_message";
    String KEY_LINK_PREVIEW_INFO = "link_preview_info";
    String KEY_TOP_UP_ID = "topupid";
    String KEY_QUOTE_MIME_TYPE = "quote_mime_type";
    String KEY_QUOTE_DATA = "quote_preview_content";
    String KEY_QUOTE_FILE_PATH = "quote_file_path";
    String KEY_QUOTE_FROM_USER = "quote_from_user";
    String KEY_BUDDY_SEED = "buddy_seed";
    String KEY_BUDDY_PUBLIC_KEY = "buddy_public_key";
    String KEY_PROCESSED_NUMBER = "processed_number";
    String KEY_FILE_PATH = "filepath";
    String KEY_ORIGINAL_FILE_PATH = "original_file_path";
    String KEY_RECORDED_FILE_PATH="record_file_path";
    String KEY_IS_VIDEO_CALL = "is_video_call";
    String KEY_CALL_TYPE = "call_type";
    /**
     * This is a SQL fragment, not a column name. Its leading " AND " means it can only be appended
     * to a query that already has a WHERE condition. It spells out the is_im_ready_for_view column
     * by hand, so renaming KEY_IS_IM_READY_FOR_VIEW means editing this string as well.
     */
    String READY_CONDITION =  " AND is_im_ready_for_view=1 ";


    String MULTIPART_MESSAGE_TABLE = "multipartmessages";
    String KEY_GROUP_PRIVATE_KEY = "group_private_key";

    String TOP_UP_LOG_TABLE = "topuplog";
    Uri TOP_UP_LOG_URI = DatabaseUris.TOP_UP_LOG_URI;
    String KEY_NOTIFICATION = "notification";

    String RECHARGE_TABLE = "recharge_table";
    Uri RECHARGE_URI = DatabaseUris.RECHARGE_URI;

    Uri MESSAGE_HISTORY_URI = DatabaseUris.MESSAGE_HISTORY_URI;
    String MESSAGE_HISTORY_TIME_TABLE = "message_history_time_table";
    String FILE_RETRY_ATTEMPT_COUNT = "retry_count";
    String FILE_RETRY_DELAY = "retry_time_gap";
    String FILE_RETRY_EXACT_TIME = "retry_time";
    /**
     * Its value "message_type" has an underscore, unlike KEY_MESSAGE_TYPE's "messagetype", so the
     * two keys name different columns.
     */
    String FILE__RETRY_MESSAGE_TYPE = "message_type";

    String SUBSCRIBED_PACKAGES_TABLE = "subscribed_packages";


    String CONTACTS_TABLE_TEMP = "contacts_temp";
    Uri CONTACTS_URI = DatabaseUris.CONTACTS_URI;
    String KEY_PHONE_LOOKUP = "lookup_key";

    Uri BLOCK_URI = DatabaseUris.BLOCK_URI;
    String KEY_IS_FAVOURITE = "is_favourite";

    String CALL_RATE_TABLE = "rate_table";
    String KEY_CALL_RATE = "call_rate";
    Uri RATE_URI = DatabaseUris.RATE_TABLE_URI;

    String DID_TABLE = "did_table";
    Uri DID_TABLE_URI = DatabaseUris.DID_TABLE_URI;
    String KEY_CURRENCY_CODE = "currency_code";
    String KEY_IS_EMO_ONLY = "is_emo_only";

    String KEY_MIME_TYPE = "mime_type";

    String KEY_IS_ENCRYPTED = "is_encrypted";


    //group chat table
    String GROUP_TABLE = "group_table";
    String KEY_IS_ENCRYPTED_GROUP = "is_encrypted_group";
    String KEY_SERVER_FILE_PATH = "server_file_path";
    String KEY_IS_IM_READY_FOR_VIEW = "is_im_ready_for_view";


    //group chat history
    String GROUP_MESSAGE_ELIGIBLE_TABLE = "group_message_eligible_table";
    String KEY_PRESENCE_NOTE = "presencenote";
    String KEY_PRESENCE_STATE = "presencestate";
    String KEY_SUBSCRIBED_NUMBER = "subscribed_number";

    //location table
    String LOCATION_REQUEST_TABLE = "location_request_table";
    String KEY_OCID = "ocid";
    String KEY_QUERY_ID = "query_id";
    /**
     * Has the same literal as KEY_QUERY_ID, so both names address one "query_id" column.
     */
    String KEY_SMS_MESSAGE_ID = "query_id";

    //payment log table
    String KEY_PAYMENT_METHOD = "payment_method";
    String KEY_TRANSACTION_ID = "transaction_id";
    String KEY_REFUND_TEXT = "refund_text";



    //burn timer table
    String KEY_BURN_TIME = "burn_time";
    String KEY_BURN_ENTRY_TIME = "burn_entry_time";
    String KEY_BURN_TIMER_INDEX = "burn_timer_index";
    String KEY_ENTRY_TYPE = "entry_type";

    String KEY_BROADCAST_ID = "broadcast_id";

    Uri MESSAGE_URI = DatabaseUris.MESSAGE_URI;
    Uri BURN_MESSAGE_INFO_URI = DatabaseUris.BURN_MESSAGE_INFO_URI;

}
