package com.elvalio.itelmobiledialer.chat.chatCreation;

import android.app.Activity;
import android.content.Intent;

import com.elvalio.itelmobiledialer.chat.broadCastChat.BroadCastChatCreationActivity;
import com.elvalio.itelmobiledialer.chat.groupcreation.CreateGroupActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the creation of a group or broadcast chat with the picked members.
 */
public class ChatStarter {

    public static void createGroupChat(Activity activity, List<String> members) {
        if (activity == null) return;
        Intent intent = new Intent(activity, CreateGroupActivity.class);
        intent.putExtra("SELECTED_LIST", new ArrayList<>(members == null ? new ArrayList<>() : members));
        intent.putExtra("PREVIOUS_LIST", new ArrayList<String>());
        intent.putExtra("CREATE", 1);
        activity.startActivity(intent);
    }

    public static void createBroadcastGroupChat(Activity activity, List<String> members) {
        if (activity == null) return;
        Intent intent = new Intent(activity, BroadCastChatCreationActivity.class);
        intent.putExtra("KEY_SELECTED_MEMBERS", (members == null ? new ArrayList<String>() : members).toArray(new String[0]));
        activity.startActivity(intent);
    }
}
