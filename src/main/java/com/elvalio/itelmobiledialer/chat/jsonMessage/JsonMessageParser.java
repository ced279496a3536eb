/*
 * Reads the JSON envelope written by JsonMessageBuilder. parse picks the payload class from the
 * message-type key and lets Gson fill it from the message-data object. getMessageMimeType only
 * maps message-type to a MimeType and never touches the payload. Both throw JSONException when the
 * text is not a JSON object or has no message-type, and both return null for a message-type they
 * do not recognise.
 */
package com.elvalio.itelmobiledialer.chat.jsonMessage;

import com.google.gson.Gson;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

import org.json.JSONException;
import org.json.JSONObject;

import static com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageKeyword.*;

/**
 * This parser class parses the json mime types.
 *
 */

public class JsonMessageParser {

	public static JsonMessageData parse(String jsonMessage) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonMessage);
		String messageType = jsonObject.getString(MESSAGE_TYPE);
		// getJSONObject throws when message-data is missing or is not an object, even for types
		// the switch would not match.
		JSONObject dataJsonObject = jsonObject.getJSONObject(MESSAGE_DATA);

		Gson gson = new Gson();
		switch (messageType) {

            case MESSAGE_TYPE_EVENT:
				return gson.fromJson(dataJsonObject.toString(), JsonEventMessage.class);

            case MESSAGE_TYPE_POLL_MESSAGE:
				return gson.fromJson(dataJsonObject.toString(), JsonPollMessage.class);
			case MESSAGE_TYPE_POLL_VOTE:
				return gson.fromJson(dataJsonObject.toString(), JsonPollVoteMessage.class);

			case MESSAGE_TYPE_REACTION_MESSAGE:
				return gson.fromJson(dataJsonObject.toString(), JsonReactionMessage.class);
            case MESSAGE_TYPE_NUMBER_CHANGE_MESSAGE:
                return gson.fromJson(dataJsonObject.toString(), JsonNumberChangeMessage.class);
			case MESSAGE_TYPE_SYSTEM_MESSAGE:
				return gson.fromJson(dataJsonObject.toString(), JsonSystemMessage.class);
		}
		// The user-delete type falls here: getMessageMimeType recognises it, but parse has no
		// payload class for it and returns null.
		return null;
	}

	public static MimeType getMessageMimeType(String jsonMessage) throws JSONException {
		// Needs only the message-type key, so envelopes without message-data still map to a type.
		JSONObject jsonObject = new JSONObject(jsonMessage);
		String messageType = jsonObject.getString(MESSAGE_TYPE);

		switch (messageType) {
			case MESSAGE_TYPE_POLL_MESSAGE:
				return MimeType.Poll;
			case MESSAGE_TYPE_POLL_VOTE:
				return MimeType.PollVote;
			case MESSAGE_TYPE_EVENT:
				return MimeType.Event;
			case MESSAGE_TYPE_REACTION_MESSAGE:
				return MimeType.Reaction;
			case MESSAGE_TYPE_NUMBER_CHANGE_MESSAGE:
				return MimeType.NumberChange;
			case MESSAGE_TYPE_SYSTEM_MESSAGE:
				return MimeType.System;
			case MESSAGE_TYPE_USER_DELETE_MESSAGE:
				return MimeType.UserDeleted;
		}
		return null;
	}
}
