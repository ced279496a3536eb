/*
 * Holds fixed content URIs, one per table or log, all under a single provider authority, for use
 * with a ContentResolver.
 */
package com.elvalio.itelmobiledialer.xdatabase;

import android.net.Uri;

public class DatabaseUris {

	/**
	 * Each constant is parsed once when the class loads; the path segment after the authority
	 * selects the table, e.g. "sms_log" for the SMS log.
	 */
	public static final Uri CALL_LOG_URI = Uri.parse("content://com.amberit.dialer/log");
	public static final Uri SMS_LOG_URI = Uri.parse("content://com.amberit.dialer/sms_log");
	public static final Uri SUBSCRIBER_URI = Uri.parse("content://com.amberit.dialer/subscriber");

		public static final Uri MESSAGE_URI = Uri.parse("content://com.amberit.dialer/messages");

		public static final Uri MESSAGE_HISTORY_URI = Uri.parse("content://com.amberit.dialer/messages_history");

	public static final Uri TOP_UP_LOG_URI = Uri.parse("content://com.amberit.dialer/topuplog");
	public static final Uri RECHARGE_URI = Uri.parse("content://com.amberit.dialer/recharge_table");
	public static final Uri CONTACTS_URI = Uri.parse("content://com.amberit.dialer/contacts");
	public static final Uri BLOCK_URI = Uri.parse("content://com.amberit.dialer/block");
	public static final Uri MESSAGE_STATUS_URI = Uri.parse("content://com.amberit.dialer/message_status");
	public static final Uri RATE_TABLE_URI = Uri.parse("content://com.amberit.dialer/rate_table");
	public static final Uri GROUP_URI = Uri.parse("content://com.amberit.dialer/group_table");
	/**
	 * Path suffixes vary, as in "did_table" beside "block", so copy a path exactly rather than
	 * inferring it from the constant name.
	 */
	public static final Uri DID_TABLE_URI = Uri.parse("content://com.amberit.dialer/did_table");
	public static final Uri BURN_MESSAGE_INFO_URI = Uri.parse("content://com.amberit.dialer/burn_message_info");


}
