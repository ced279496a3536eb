/*
 * Wraps typed message payloads in the JSON envelope that the chat uses for structured messages.
 * The envelope is an object whose content-type is "json", whose message-type names the payload
 * kind, and whose message-data holds the payload as Gson serializes it. Each typed builder follows
 * the same steps. The group system-message helpers fill a JsonSystemMessage with a modifier, a
 * numeric systemMessageType code and a modification text, then go through getJsonSystemMessage.
 * JsonMessageParser reads the same envelope back. Builders that catch JSONException return an
 * empty string on failure, while the others pass it on to the caller.
 */
package com.elvalio.itelmobiledialer.chat.jsonMessage;

import com.google.gson.Gson;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.Util;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This builder class builds different Json mime types.
 *
 */

public class JsonMessageBuilder {

    //Build json event message
    public static String getJsonEventMessage(JsonEventMessage jsonEventMessage) throws JSONException {
        // Produces, for example,
        // {"content-type":"json","message-type":"event","message-data":{...payload fields...}}.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JsonMessageKeyword.CONTENT_TYPE, JsonMessageKeyword.CONTENT_TYPE_APPLICATION_JSON);
        jsonObject.put(JsonMessageKeyword.MESSAGE_TYPE, JsonMessageKeyword.MESSAGE_TYPE_EVENT);
        String jsonString = new Gson().toJson(jsonEventMessage);
        // The Gson text is parsed back into a JSONObject so that message-data nests as an object;
        // putting the raw string would store it as an escaped JSON string.
        jsonObject.put(JsonMessageKeyword.MESSAGE_DATA, new JSONObject(jsonString));
        return jsonObject.toString();
    }

    //Build json Poll and Pollvote message
    public static String getJsonPollMessage(JsonPollMessage jsonPollMessage) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JsonMessageKeyword.CONTENT_TYPE, JsonMessageKeyword.CONTENT_TYPE_APPLICATION_JSON);
        jsonObject.put(JsonMessageKeyword.MESSAGE_TYPE, JsonMessageKeyword.MESSAGE_TYPE_POLL_MESSAGE);
        String jsonString = new Gson().toJson(jsonPollMessage);
        jsonObject.put(JsonMessageKeyword.MESSAGE_DATA, new JSONObject(jsonString));
        return jsonObject.toString();
    }

    /**
     * Same envelope as the poll message, but tagged poll-vote so the parser picks
     * JsonPollVoteMessage.
     */
    public static String getJsonPollVote(JsonPollVoteMessage jsonPollVoteMesage) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JsonMessageKeyword.CONTENT_TYPE, JsonMessageKeyword.CONTENT_TYPE_APPLICATION_JSON);
        jsonObject.put(JsonMessageKeyword.MESSAGE_TYPE, JsonMessageKeyword.MESSAGE_TYPE_POLL_VOTE);
        String jsonString = new Gson().toJson(jsonPollVoteMesage);
        jsonObject.put(JsonMessageKeyword.MESSAGE_DATA, new JSONObject(jsonString));
        return jsonObject.toString();
    }

    //Build json Reaction message
    public static String getJsonReaction(JsonReactionMessage jsonReactionMessage) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JsonMessageKeyword.CONTENT_TYPE, JsonMessageKeyword.CONTENT_TYPE_APPLICATION_JSON);
        jsonObject.put(JsonMessageKeyword.MESSAGE_TYPE, JsonMessageKeyword.MESSAGE_TYPE_REACTION_MESSAGE);
        String jsonString = new Gson().toJson(jsonReactionMessage);
        jsonObject.put(JsonMessageKeyword.MESSAGE_DATA, new JSONObject(jsonString));
        return jsonObject.toString();
    }

    //Build json number change json message
    public static String getJsonNumberChangeMessage(JsonNumberChangeMessage numberChangeMessageData) {
        // Unlike the builders above, this one swallows JSONException and returns an empty string,
        // so callers must check for "" rather than catch.
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put(JsonMessageKeyword.CONTENT_TYPE, JsonMessageKeyword.CONTENT_TYPE_APPLICATION_JSON);
            jsonObject.put(JsonMessageKeyword.MESSAGE_TYPE, JsonMessageKeyword.MESSAGE_TYPE_NUMBER_CHANGE_MESSAGE);
            String jsonString = new Gson().toJson(numberChangeMessageData);
            jsonObject.put(JsonMessageKeyword.MESSAGE_DATA, new JSONObject(jsonString));
            return jsonObject.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Reached only when one of the puts or the payload parse threw.
        return "";
    }

    //Build json user delete message
    public static String getJsonUserDeleteMessage(JsonUserDeleteMessage jsonUserDeleteMessage) {
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put(JsonMessageKeyword.CONTENT_TYPE, JsonMessageKeyword.CONTENT_TYPE_APPLICATION_JSON);
            jsonObject.put(JsonMessageKeyword.MESSAGE_TYPE, JsonMessageKeyword.MESSAGE_TYPE_USER_DELETE_MESSAGE);
            String jsonString = new Gson().toJson(jsonUserDeleteMessage);
            jsonObject.put(JsonMessageKeyword.MESSAGE_DATA, new JSONObject(jsonString));
            return jsonObject.toString();
        }catch (JSONException e){
            e.printStackTrace();
        }
        return "";
    }

    //Build system json message
    public static String getJsonSystemMessage(JsonSystemMessage jsonSystemMessage) throws JSONException {
        // Used by every group system-message helper below. The numeric systemMessageType they set
        // is what JsonMessageContentProvider switches on to choose the display text.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(JsonMessageKeyword.CONTENT_TYPE, JsonMessageKeyword.CONTENT_TYPE_APPLICATION_JSON);
        jsonObject.put(JsonMessageKeyword.MESSAGE_TYPE, JsonMessageKeyword.MESSAGE_TYPE_SYSTEM_MESSAGE);
        String jsonString = new Gson().toJson(jsonSystemMessage);
        jsonObject.put(JsonMessageKeyword.MESSAGE_DATA, new JSONObject(jsonString));
        return jsonObject.toString();
    }

    public static String getJsonSystemMessageOnGroupCreate(String creator){
        // creator must be non-null. When someone else created the group, the local user records it
        // as that person adding them: a type 2 message whose only added member is the local user
        // name.
        if(!creator.equals(UserDataManager.getUserName())) {
            return getJsonSystemMessageOnGroupMemberAdd(creator, Collections.singletonList(UserDataManager.getUserName()));
        }else{
            JsonSystemMessage jsonSystemMessage = new JsonSystemMessage();
            jsonSystemMessage.modifier = "";
            // Code 1 is shown as "group has been created", with empty modifier and modification.
            jsonSystemMessage.systemMessageType = 1;
            jsonSystemMessage.modification = "";
            try {
                return getJsonSystemMessage(jsonSystemMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    public static String getJsonSystemMessageOnGroupMemberAdd(String whoAdded, List<String> newlyAddedMember){
        JsonSystemMessage jsonSystemMessage = new JsonSystemMessage();
        jsonSystemMessage.modifier = whoAdded;
        jsonSystemMessage.systemMessageType = 2;
        // Members are joined with ";", which the reader splits on again; for example ["a","b"]
        // becomes "a;b".
        jsonSystemMessage.modification = Util.join(";", newlyAddedMember);
        try {
            return getJsonSystemMessage(jsonSystemMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getJsonSystemMessageOnGroupMemberRemove(String whoRemoved, List<String> removedMemberList){
        JsonSystemMessage jsonSystemMessage = new JsonSystemMessage();
        jsonSystemMessage.modifier = whoRemoved;
        // Code 3. When the remover is also the single removed member (say "bob" removes "bob"),
        // the reader shows it as leaving the group.
        jsonSystemMessage.systemMessageType = 3;
        jsonSystemMessage.modification = Util.join(";", removedMemberList);
        try {
            return getJsonSystemMessage(jsonSystemMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";    }

    public static String getJsonSystemMessageOnGroupNameChange(String whoChanged, String newName){
        JsonSystemMessage jsonSystemMessage = new JsonSystemMessage();
        jsonSystemMessage.modifier = whoChanged;
        // Code 4 carries the new group name as the modification text.
        jsonSystemMessage.systemMessageType = 4;
        jsonSystemMessage.modification = newName;
        try {
            return getJsonSystemMessage(jsonSystemMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";    }
    public static String getJsonSystemMessageOnGroupCall(long duration){
        JsonSystemMessage jsonSystemMessage = new JsonSystemMessage();
        jsonSystemMessage.modifier = "";
        jsonSystemMessage.systemMessageType = 6;
        // Code 6 stores the duration as decimal text, and the reader multiplies it by 1000,
        // treating it as seconds; for example 90 becomes "90", which is shown as 90000 ms.
        jsonSystemMessage.modification = String.valueOf(duration);
        try {
            return getJsonSystemMessage(jsonSystemMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";    }

    public static String getJsonSystemMessageOnGroupAdminChanged(String whoChanged){
        JsonSystemMessage jsonSystemMessage = new JsonSystemMessage();
        jsonSystemMessage.modifier = whoChanged;
        // Code 7 only names who changed the admins; the modification stays empty.
        jsonSystemMessage.systemMessageType = 7;
        jsonSystemMessage.modification = "";
        try {
            return getJsonSystemMessage(jsonSystemMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getJsonSystemMessageOnBroadcastGroupCreated(){
        JsonSystemMessage jsonSystemMessage = new JsonSystemMessage();
        jsonSystemMessage.modifier = "";
        // Code 9 has no actor or detail, and the reader shows it as a created broadcast list.
        jsonSystemMessage.systemMessageType = 9;
        jsonSystemMessage.modification = "";
        try {
            return getJsonSystemMessage(jsonSystemMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    public static String getJsonSystemMessageOnGroupImageChange(String whoChanged) {
        JsonSystemMessage jsonSystemMessage = new JsonSystemMessage();
        jsonSystemMessage.modifier = whoChanged;
        // Code 5 records only who changed the image.
        jsonSystemMessage.systemMessageType = 5;
        jsonSystemMessage.modification = "";
        try {
            return getJsonSystemMessage(jsonSystemMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    public static String getJsonSystemMessageOnGroupChatCleared(){
        JsonSystemMessage jsonSystemMessage = new JsonSystemMessage();
        jsonSystemMessage.modifier = "";
        // Code 8 has no actor, and the reader shows it as the chat being cleared.
        jsonSystemMessage.systemMessageType = 8;
        jsonSystemMessage.modification = "";
        try {
            return getJsonSystemMessage(jsonSystemMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
    public static String getJsonSystemMessageOnVoiceMail(){
        JsonSystemMessage jsonSystemMessage = new JsonSystemMessage();
        jsonSystemMessage.modifier = "";
        // Code 10 has no case in JsonMessageContentProvider, so it is displayed as the raw JSON
        // text.
        jsonSystemMessage.systemMessageType = 10;
        jsonSystemMessage.modification = "";
        try {
            return getJsonSystemMessage(jsonSystemMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
