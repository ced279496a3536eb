/*
 * Turns a stored message into the text shown to the user. getReadableMessage reads the envelope's
 * message-type and sends number-change and system messages to their formatters. Anything else
 * comes back unchanged, including plain text that is not JSON and so fails to parse. The
 * formatters parse the payload with JsonMessageParser, compare the modifier and modification with
 * the local user name to pick first- or third-person string resources, and turn numbers into
 * contact names through NameResolver.
 */
package com.elvalio.itelmobiledialer.chat.jsonMessage;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.Util;

import org.json.JSONException;

public class JsonMessageContentProvider {

    //Generate human readable message from Json message
    public static String getReadableMessage(String message) {
        try {
            MimeType mimeType = JsonMessageParser.getMessageMimeType(message);
            // null means the message-type is not one the parser knows; the guard also keeps the
            // enum switch from running on null.
            if (mimeType == null) return message;

			// Other recognised kinds, such as Poll or Reaction, match no case and fall through to
			// return the original text.
			switch (mimeType) {
				case NumberChange: return getReadableNumberChangeMessage(message);
				case System: return getReadableSystemMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return message;
    }

    private static String getReadableNumberChangeMessage(String message) {
        JsonNumberChangeMessage jsonNumberChangeMessage = null;
        try {
            jsonNumberChangeMessage = (JsonNumberChangeMessage) JsonMessageParser.parse(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A failed parse leaves this null, so the raw message is shown instead.
        if(jsonNumberChangeMessage == null) return message;

        final String contactName = NameResolver.getContactNameFromNumberOrEmail(jsonNumberChangeMessage.getOldNumber());
        // When name lookup gives back the old number itself, the wording with just the two numbers
        // is used; otherwise the contact name is added before them.
        if(contactName.equals(jsonNumberChangeMessage.getOldNumber()))
            return String.format(Supplier.getString(R.string.number_has_been_changed), jsonNumberChangeMessage.getOldNumber(),
                jsonNumberChangeMessage.getNewNumber());
        else
            return String.format(Supplier.getString(R.string.someone_replaced_old_number_by_new_number), contactName,
                jsonNumberChangeMessage.getOldNumber(), jsonNumberChangeMessage.getNewNumber());
    }

    private static String getReadableSystemMessage(String message) {
	    JsonSystemMessage jsonSystemMessage = null;
        try {
            jsonSystemMessage = (JsonSystemMessage) JsonMessageParser.parse(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(jsonSystemMessage == null){
            return message;
        }

        // Both flags compare the whole field with the user name. For modification this is true
        // only when the local user is the one and only member listed.
        final boolean me_modifier = UserDataManager.getUserName().equals(jsonSystemMessage.modifier);
        final boolean me_modification = UserDataManager.getUserName().equals(jsonSystemMessage.modification);

        switch(jsonSystemMessage.systemMessageType){
            case 1:{
                return Supplier.getString(R.string.group_has_been_created);
            }
            case 2:{
                // Because of the whole-field match, "alice;me" does not count as adding you, and
                // falls to the modifier or third-person wording instead.
                if(me_modification)
                    return String.format(Supplier.getString(R.string.someone_has_added_you_to_this_group), getModifier(jsonSystemMessage));
                else if(me_modifier)
                    return String.format(Supplier.getString(R.string.you_have_added_someone_to_this_group), getModifiedMemberNames(jsonSystemMessage));
                else
                    return String.format(Supplier.getString(R.string.someone_has_added_someone_to_group), getModifier(jsonSystemMessage),
                        getModifiedMemberNames(jsonSystemMessage));
            }
            case 3:{
                // A remover equal to the removed text is treated as leaving, so "bob" removing
                // "bob" reads as "bob left".
                if(jsonSystemMessage.modifier.equals(jsonSystemMessage.modification)){
                    if(me_modifier)
                        return Supplier.getString(R.string.you_left_the_group);
                    else
                        return String.format(Supplier.getString(R.string.someone_left_group), getModifier(jsonSystemMessage));
                }

                if(me_modification)
                    return String.format(Supplier.getString(R.string.someone_has_removed_you_from_the_group), getModifier(jsonSystemMessage));
                else if(me_modifier)
                    return String.format(Supplier.getString(R.string.you_have_removed_someone_from_group), getModifiedMemberNames(jsonSystemMessage));
                else
                    return String.format(Supplier.getString(R.string.someone_has_removed_someone_from_the_group), getModifier(jsonSystemMessage),
                        getModifiedMemberNames(jsonSystemMessage));
            }
            case 4:{
                if(me_modifier)
                    return String.format(Supplier.getString(R.string.you_have_changed_group_name), jsonSystemMessage.modification);
                else
                    return String.format(Supplier.getString(R.string.someone_has_changed_group_name), getModifier(jsonSystemMessage), jsonSystemMessage.modification);
            }
            case 5:{
                if(me_modifier)
                    return Supplier.getString(R.string.you_have_changed_group_image);
                else
                    return String.format(Supplier.getString(R.string.someone_has_changed_group_image), getModifier(jsonSystemMessage));
            }
            case 6:{
                // duration is stored in seconds
                String durationString = Util.getDurationTime(Long.parseLong(jsonSystemMessage.modification)*1000L).toString();
                return Supplier.getString(R.string.last_group_call_duration_was)+durationString;
            }
            case 7:{
                if(me_modifier)
                    return Supplier.getString(R.string.you_have_changed_group_admin_panel);
                else
                    return String.format(Supplier.getString(R.string.someone_has_changed_group_admin_panel), getModifier(jsonSystemMessage));
            }
            case 8:{
                return Supplier.getString(R.string.chat_cleared);
            }
            case 9:{
                return Supplier.getString(R.string.broadcast_list_created);
            }
        }

        // Codes with no case, such as 10 from the voice-mail builder, return the raw JSON
        // unchanged.
        return message;
    }

    private static String getModifiedMemberNames(JsonSystemMessage jsonSystemMessage) {
	    // Splits on the ";" that the builder joins with, then rejoins with ","; for example "a;b"
	    // becomes "Name A,Name B" once each entry is resolved.
	    final String[] names = jsonSystemMessage.modification.split(";");
	    for(int i=0; i<names.length; i++){
	        if(names[i].equals(UserDataManager.getUserName()))
	            names[i] = Supplier.getString(R.string.you_);
            names[i] = NameResolver.getContactNameFromNumberOrEmail(names[i]);
        }

	    return Util.join(",", names);
    }

    private static String getModifier(JsonSystemMessage jsonSystemMessage){
	    String modifier = jsonSystemMessage.modifier;
	    // The local user is shown as the you_ string; anyone else is looked up by number or email.
	    if(modifier.equals(UserDataManager.getUserName()))
	        modifier = Supplier.getString(R.string.you_);
	    else
	        modifier = NameResolver.getContactNameFromNumberOrEmail(modifier);

	    return modifier;
    }
}
