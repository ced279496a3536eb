/*
 * Holds the key names and the fixed values of the JSON message envelope shared by the builder and
 * the parser. It defines three top-level keys, the single content-type value, and one message-type
 * value for each payload kind. Editing any string changes the format that both sides write and
 * read.
 */
package com.elvalio.itelmobiledialer.chat.jsonMessage;

/**
 * This class contains the json mime type keywords.
 *
 */

public class JsonMessageKeyword {

	public static final String CONTENT_TYPE = "content-type";
	public static final String MESSAGE_TYPE = "message-type";
	public static final String MESSAGE_DATA = "message-data";

	public static final String CONTENT_TYPE_APPLICATION_JSON = "json";

	public static final String MESSAGE_TYPE_EVENT = "event";

	public static final String MESSAGE_TYPE_POLL_MESSAGE = "poll-message";
	public static final String MESSAGE_TYPE_POLL_VOTE = "poll-vote";

	public static final String MESSAGE_TYPE_REACTION_MESSAGE = "reaction-message";
	public static final String MESSAGE_TYPE_NUMBER_CHANGE_MESSAGE = "number-change-message";
	public static final String MESSAGE_TYPE_SYSTEM_MESSAGE = "system-message";
	public static final String MESSAGE_TYPE_USER_DELETE_MESSAGE = "message-type-user-delete";

}
