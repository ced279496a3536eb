package com.elvalio.itelmobiledialer.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.WindowManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatConstants;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.DialerServiceEvent;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.DialerServiceEventHook;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageBuilder;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageContentProvider;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.e2eencryption.E2EBroadcastManager;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.eventlistener.GroupInfoFetchRequestData;
import com.elvalio.itelmobiledialer.ims.GroupImageUtil;
import com.elvalio.itelmobiledialer.ims.GroupMessageAssistant;
import com.elvalio.itelmobiledialer.processor.imhistory.websocketBasedHistoryFetch.WebSocketHistoryFetchRequestListener;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileDownloadProgressListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.signalling.fileInterfaces.FileUploadProgressListener;
import com.elvalio.itelmobiledialer.signalling.message.Message;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.itelmobiledialer.util.SMSEngine;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.websocket.WebSocketSignallingManager;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Android service that receives group, file-transfer, dialer and history-fetch callbacks. Group
 * database work is queued through Executor, while some follow-up steps run on the calling thread,
 * so their order relative to the queued work is not fixed.
 */
public class DialerService extends Service
        implements FileDownloadListener, FileUploadListener, FileUploadProgressListener, FileDownloadProgressListener,
        DialerListener, WebSocketHistoryFetchRequestListener {
    TaggedLogger logger = new TaggedLogger("dsLog");
    AlertDialog systemDialog = null;
    private SIPProvider sipProvider;

    /**
     * Runs only while the "should_load_sms" preference reads true. Each SMS is written in its own
     * queued task, and any exception is printed and not passed on.
     */
    public void loadAllSMS() {

        try {
            //load sms into db
            if (PreferenceDataManager.quickGet("should_load_sms", true)) {
                ArrayList<SMSEngine.SimpleSMS> simpleSMSList = SMSEngine.getAllSMS(this);
                for (SMSEngine.SimpleSMS simpleSMS : simpleSMSList) {
                    Executor.ex(() -> MessageRepo.get().createMessageLog(simpleSMS));
                }
                PreferenceDataManager.quickGet("should_load_sms", false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void onGroupCreated(String fromUser, String callID, String groupId, String gName, String groupMembers, int isMember, String groupType, int e2e, long timeStamp) {
        logger.log("onGroupCreated groupName " + gName + " groupId " + groupId);
        // A broadcast group created by someone else is only stored. There is no UI broadcast,
        // system message, notification, image download or key share.
        if (!fromUser.equals(getUsername())) {
            if (gName.contains(ChatConstants.GROUP_MULTICAST_INDICATOR)) {
                logger.log("return from onGroupCreated broadcast group created by remote party");
                Executor.ex(() -> GroupRepo.get().createGroup(callID, groupId, gName, groupMembers, fromUser, isMember, groupType, e2e));
                return;
            }
        }

        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("com.elvalio.itelmobiledialer.message.group_created", groupId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        Executor.ex(() -> {
            GroupRepo.get().createGroup(callID, groupId, gName, groupMembers, fromUser, isMember, groupType, e2e);
            String systemMessage = JsonMessageBuilder.getJsonSystemMessageOnGroupCreate(fromUser);
            MessageRepo.get().createSystemMessage(callID, groupId, systemMessage, timeStamp, (short) 0, e2e);

            if (!fromUser.equals(UserDataManager.getUserName())) {
                showGroupSystemAlertNotification(fromUser, JsonMessageContentProvider.getReadableMessage(systemMessage), groupId, null);
            }
            GroupImageUtil.downloadGroupImage(this, groupId);
            notifyNewGroupJoined(groupId);
            notifyNewGroupMembers(groupId);

            // share the E2E public key with the group
            if (Util.e2e() == 1) {
                E2EBroadcastManager.sendE2EPublicKeyBroadcastForGroup(groupId);
            }
        });
    }

    public void onGroupInfoUpdated(String callID, String groupId, String gName, String groupMembers, String fromUser, int isCreator, int isMember, String groupType, int e2e) {

        logger.log("onGroupInfoUpdated groupName " + gName + " groupId " + groupId + " creator " + fromUser + " isCreator " + isCreator);

        Executor.ex(() -> GroupRepo.get().isBroadCastGroup(groupId));
        logger.log("onGroupInfoUpdated groupName " + gName + " groupId " + groupId + " creator " + fromUser + " isCreator " + isCreator);

        Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
        intent.putExtra("update_group_info", groupId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        Executor.ex(() -> {
            GroupRepo.get().updateGroup(groupId, gName, groupMembers, fromUser, isCreator, isMember, groupType, e2e);
        });
        GroupImageUtil.downloadGroupImage(this, groupId);

        // share the E2E public key with the group
        if (Util.e2e() == 1) {
            E2EBroadcastManager.sendE2EPublicKeyBroadcastForGroup(groupId);
        }
    }

    public void onGroupLeft(Message message) {
        logger.log("onGroupLeft " + message.toString());

        Executor.ex(() -> {
            String systemMessage = JsonMessageBuilder.getJsonSystemMessageOnGroupMemberRemove(message.getFromUser(), Collections.singletonList(message.getFromUser()));
            // The leaver is both the actor and the only removed member in the system message.
            if (!GroupRepo.get().isBroadCastGroup(message.groupId) || message.getFromUser().equals(UserDataManager.getUserName())) {
                MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(), systemMessage,
                        message.getTimeStamp(), (short) 0, message.e2e);
            }

            if (message.getFromUser().equals(UserDataManager.getUserName())) {
                // Membership is set to 0 only when it is currently 1.
                if (GroupRepo.get().checkIfMember(message.getGroupId()) == 1) {
                    GroupRepo.get().changeGroupMemberShipStatus(message.getGroupId(), 0);
                }
            } else {
                showGroupSystemAlertNotification(message.fromUser, JsonMessageContentProvider.getReadableMessage(systemMessage), message.getGroupId(), null);
            }
            if (!GroupRepo.get().isBroadCastGroup(message.groupId)) {
                notifyNewGroupLeft(message.getGroupId());
            }
            DialerEventHook.getInstance().dispatchEvent(DialerEvent.RequestToFetchGroupInfo, new GroupInfoFetchRequestData(message.groupId));
        });
        // Runs on the caller's thread, not in the task above. The group is taken out of
        // runningGroupCalls after the call is finished so a later event does not finish it again.
        if (SIPProvider.getStunInfo().isWebSocketIMEnabled() && WebSocketSignallingManager.runningGroupCalls.contains(message.getGroupId())) {
            finishConferenceCall();
            WebSocketSignallingManager.runningGroupCalls.remove(message.getGroupId());
        }
    }

    public void onGroupNameUpdated(Message message) {
        logger.log("onGroupNameUpdated  " + message.toString());
        Executor.ex(() -> {

            // For an unknown group, a placeholder row named "Group" with no members is stored so
            // that the lookups below find it, and the full group info is requested.
            if (!GroupRepo.get().checkForGroup(message.groupId)) {
                GroupRepo.get().createGroup(message.getCallID(), message.getGroupId(), "Group", "", "", 0, message.getGroupType(), message.getE2E());
                sipProvider.queryGroupInfo(message.getGroupId(), message.getE2E());
            }

            com.elvalio.itelmobiledialer.appDatabase.entities.Group group = GroupRepo.get().getGroupById(message.groupId);
            if (group == null) {
                return;
            }

            // For a broadcast group, a name update is recorded only when the current user is its
            // creator.
            if (group.isBroadcastGroup == 1 && !group.creatorNumber.equals(UserDataManager.getUserName())) {
                return;
            }

            // An incoming name equal to the stored one returns here, with no system message,
            // notification or image download. notifyNewGroupName below still runs because it sits
            // outside this task.
            if (message.getGroupName().equals(GroupRepo.get().getGroupName(message.getGroupId()))) {
                return;
            }


            // The flag is inverted: an active chat gives 0 and an inactive one gives 1. It is
            // stored with the system message.
            int isActiveGroup = ChatProperties.isActive("", message.getGroupId(), message.e2e) ? 0 : 1;

            String oldGroupName = GroupMessageAssistant.getGroupById(this, message.getGroupId()).name;

            GroupRepo.get().updateGroupName(message.getGroupId(), message.getGroupName());
            String newGroupName = GroupMessageAssistant.getGroupById(this, message.getGroupId()).name;

            logger.log("onGroupNameUpdated : Group name" + message.getGroupName());
            // If reading the name back after the update gives the same name as before, the event
            // is treated as a group image change. The image is downloaded again and an
            // image-change system message is written instead of a name-change one.
            if (newGroupName.equals(oldGroupName)) {
                GroupImageUtil.downloadGroupImage(this, message.getGroupId());

                System.out.println("Group image changed  gid:" + message.groupId + " callerid:" + message.callID + " " + oldGroupName + " " + message.groupName);
                String systemMessage = JsonMessageBuilder.getJsonSystemMessageOnGroupImageChange(message.getFromUser());
                MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(), systemMessage,
                        message.getTimeStamp(), (short) isActiveGroup, message.e2e);
                if (!message.getFromUser().equals(UserDataManager.getUserName())) {
                    showGroupSystemAlertNotification(message.fromUser, JsonMessageContentProvider.getReadableMessage(systemMessage), message.getGroupId(), null);
                }

            } else {
                logger.log("onGroupNameUpdated : Group name update from :" + message.fromUser);

                String systemMessage = JsonMessageBuilder.getJsonSystemMessageOnGroupNameChange(message.getFromUser(), newGroupName);
                MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(),
                        systemMessage, message.getTimeStamp(), (short) isActiveGroup, message.e2e);
                if (!message.getFromUser().equals(UserDataManager.getUserName())) {
                    showGroupSystemAlertNotification(message.fromUser, JsonMessageContentProvider.getReadableMessage(systemMessage), message.getGroupId(), null);
                }

            }
        });
        // Runs on the caller's thread and queues its own task, so listeners may be told before the
        // block above has stored the new name.
        notifyNewGroupName(message.getGroupId());
    }

    public void onGroupMembersAdded(Message message) {
        logger.log("onGroupMembersAdded " + message.toString());
        // Must return on empty input, because "".split(";") yields one empty string that would
        // otherwise be added as a member.
        if (message.getGroupMembers().length() == 0) {
            return;
        }

        Executor.ex(() -> {

            if (!GroupRepo.get().checkForGroup(message.groupId)) {
                GroupRepo.get().createGroup(message.getCallID(), message.getGroupId(), message.getGroupName(), message.getGroupMembers(), "", 0, message.getGroupType(), message.getE2E());
                sipProvider.queryGroupInfo(message.getGroupId(), message.getE2E());
            }

            ArrayList<String> dbMembers = new ArrayList<>();
            ArrayList<String> newComing = new ArrayList<>();

            String[] dbMemberArray = GroupRepo.get().getGroupNumbers(message.getGroupId());
            if (dbMemberArray != null) {
                for (String member : dbMemberArray) {
                    dbMembers.add(member);
                }
            }
            // Members arrive as one ";"-separated string. A name is added only if it is not stored
            // yet and is not the current user, so repeats count once. Example: stored "a;b" and
            // received "b;c;c" gives newComing [c] and stores "a;b;c".
            String[] receivedMemberArray = message.getGroupMembers().split(";");
            for (String member : receivedMemberArray) {
                if (!dbMembers.contains(member) && !member.equals(UserDataManager.getUserName())) {
                    dbMembers.add(member);
                    newComing.add(member);
                }
            }

            // With no new members there is no write, system message or notification, but the group
            // info fetch below is still dispatched.
            if (newComing.size() > 0) {
                String memberString = Util.join(";", dbMembers.toArray(new String[dbMembers.size()]));

                GroupRepo.get().updateGroupMembers(message.getGroupId(), memberString);
                notifyNewGroupMembers(message.getGroupId());

                String systemMessage = JsonMessageBuilder.getJsonSystemMessageOnGroupMemberAdd(message.getFromUser(), newComing);
                // In broadcast groups the system message is kept only when the current user made
                // the change.
                if (!GroupRepo.get().isBroadCastGroup(message.groupId) || message.getFromUser().equals(UserDataManager.getUserName())) {
                    MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(), systemMessage,
                            message.getTimeStamp(), (short) 0, message.e2e);
                }
                if (message.getFromUser().equals(UserDataManager.getUserName())) {//invites others in group call
                    if (SIPProvider.getStunInfo().isWebSocketIMEnabled() && Features.hasVideoConference()) {
                        if (WebSocketSignallingManager.runningGroupCalls.contains(message.getGroupId())) {
                            addNewGroupMembers(getUsername(), message.getGroupId(), newComing);
                        }
                    }
                } else {
                    if (!GroupRepo.get().isBroadCastGroup(message.groupId)) {
                        showGroupSystemAlertNotification(message.fromUser, JsonMessageContentProvider.getReadableMessage(systemMessage), message.getGroupId(), null);
                    }
                }
            }

            DialerEventHook.getInstance().dispatchEvent(DialerEvent.RequestToFetchGroupInfo, new GroupInfoFetchRequestData(message.groupId));
        });
    }


    public void onGroupMembersRemoved(Message message) {
        logger.log("onGroupMembersRemoved  " + message.toString());
        Executor.ex(() -> {
            ArrayList<String> leftMembersIncludingRemoved = new ArrayList<>();

            // Repeated names in the incoming list are dropped so each appears once in the system
            // message.
            String[] leftMembersIncludingRemovedArray = message.getGroupMembers().split(";");
            for (String member : leftMembersIncludingRemovedArray) {
                if (!leftMembersIncludingRemoved.contains(member)) {
                    leftMembersIncludingRemoved.add(member);
                }
            }


            ArrayList<String> dbMembers = new ArrayList<>();
            String[] dbMemberArray = GroupRepo.get().getGroupNumbers(message.getGroupId());
            if (dbMemberArray != null) {
                for (String member : dbMemberArray) {
                    dbMembers.add(member);
                }
            }

            // This runs after dbMembers is read, so for a group that was unknown until now,
            // dbMembers stays empty.
            if (!GroupRepo.get().checkForGroup(message.groupId)) {
                GroupRepo.get().createGroup(message.getCallID(), message.getGroupId(), message.getGroupName(), message.getGroupMembers(), "", 0, message.getGroupType(), message.getE2E());
                sipProvider.queryGroupInfo(message.getGroupId(), message.getE2E());
            }
            String systemMessage = JsonMessageBuilder.getJsonSystemMessageOnGroupMemberRemove(message.getFromUser(), leftMembersIncludingRemoved);
            if (!GroupRepo.get().isBroadCastGroup(message.groupId) || message.fromUser.equals(UserDataManager.getUserName())) {
                MessageRepo.get().createSystemMessage(message.getCallID(), message.getGroupId(), systemMessage,
                        message.getTimeStamp(), (short) 0, message.e2e);
            }

            // When the current user is among the removed and is still marked as a member, only a
            // running conference call for the group is ended. The stored member list is not
            // changed in this branch.
            if (leftMembersIncludingRemoved.contains(UserDataManager.getUserName())
                    && GroupRepo.get().checkIfMember(message.getGroupId()) == 1) {//own removal from the group

                if (SIPProvider.getStunInfo().isWebSocketIMEnabled()) {
                    if (WebSocketSignallingManager.runningGroupCalls.contains(message.getGroupId())) {
                        finishConferenceCall();
                        WebSocketSignallingManager.runningGroupCalls.remove(message.getGroupId());
                    }
                }
            } else {
                // removeAll returns true only if at least one listed name was stored, so the write
                // happens only on a real change. Example: stored a;b;c and removed b;x gives
                // "a;c".
                if (dbMembers.removeAll(leftMembersIncludingRemoved)) {
                    String memberString = Util.join(";", dbMembers.toArray(new String[dbMembers.size()]));
                    GroupRepo.get().updateGroupMembers(message.getGroupId(), memberString);
                }
            }

            if (!GroupRepo.get().isBroadCastGroup(message.groupId)) {
                if (!message.fromUser.equals(UserDataManager.getUserName())) {
                    showNotification(message.getFromUser(), JsonMessageContentProvider.getReadableMessage(systemMessage), message.getGroupId(), null);
                }
            }


            notifyNewGroupLeft(message.getGroupId());
            DialerEventHook.getInstance().dispatchEvent(DialerEvent.RequestToFetchGroupInfo, new GroupInfoFetchRequestData(message.groupId));
        });
    }

    /**
     * Broadcast groups are skipped. The check reads the group table, so it runs inside the queued
     * task.
     */
    public void notifyNewGroupMembers(String groupId) {
        Executor.ex(() -> {
            if (!GroupRepo.get().isBroadCastGroup(groupId)) {
                logger.log("notifyNewGroupMembers  groupId " + groupId);
                DialerServiceEventHook.dispatchEvent(DialerServiceEvent.GroupLeftOrJoined, groupId);
                sendIntentMessageOfPresence("update_group_members", groupId);
            }
        });
    }

    /**
     * Broadcast groups are skipped, as in notifyNewGroupMembers.
     */
    public void notifyNewGroupLeft(String groupId) {

        Executor.ex(() -> {
            if (!GroupRepo.get().isBroadCastGroup(groupId)) {
                logger.log("notifyNewGroupLeft " + groupId);
                DialerServiceEventHook.dispatchEvent(DialerServiceEvent.GroupLeftOrJoined, groupId);
                sendIntentMessageOfPresence("group_left", groupId);
            }
        });
    }

    /**
     * Broadcast groups are skipped, as in notifyNewGroupMembers.
     */
    public void notifyNewGroupJoined(String groupId) {

        Executor.ex(() -> {
            if (!GroupRepo.get().isBroadCastGroup(groupId)) {
                logger.log("notifyNewGroupJoined groupId " + groupId);
                DialerServiceEventHook.dispatchEvent(DialerServiceEvent.GroupLeftOrJoined, groupId);
                sendIntentMessageOfPresence("group_joined", groupId);
            }
        });
    }

    /**
     * Broadcast groups are skipped. This sends GroupInfoUpdate, not GroupLeftOrJoined.
     */
    public void notifyNewGroupName(String groupId) {
        Executor.ex(() -> {
            if (!GroupRepo.get().isBroadCastGroup(groupId)) {
                logger.log("notifyNewGroupName groupId " + groupId);
                DialerServiceEventHook.dispatchEvent(DialerServiceEvent.GroupInfoUpdate, groupId);
                sendIntentMessageOfPresence("update_group_name", groupId);
            }
        });
    }

    /**
     * No account is added when either the username or the password is empty. The package name is
     * used as the account type.
     */
    public void addAccount() {
        if (getUsername().equals("") || getPassword().equals("")) {
            return;
        }

        Account account = new Account(getUsername(), getPackageName());
        AccountManager.get(this).addAccountExplicitly(account, getPassword(), null);
    }

    /**
     * The flag is sent as its decimal text, e.g. 1 becomes "1".
     */
    public void callConnected(int isVideoCall) {
        sendDialerMessage("video_accept", isVideoCall + "");
    }

    /**
     * Only one dialog is kept in systemDialog. Any earlier one is cancelled before the new one is
     * shown. Any failure, including a refused window type, is only printed.
     */
    private void systemAlert(final String callerID, final String display) {
        try {

            AlertDialog.Builder adb;
            // The Builder constructor that takes a theme exists from API 11, so older versions
            // fall back to the default theme.
            if (Build.VERSION.SDK_INT > 10) {
                adb = new AlertDialog.Builder(this, R.style.BaseTheme_Dialog);
            } else {
                adb = new AlertDialog.Builder(this);
            }
            adb.setMessage(display);
            adb.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int id) {
                    d.dismiss();
                }
            });


            Log.i("SignUpActivity", "Showing alert dialog: " + display);

            if (systemDialog != null) {
                try {
                    systemDialog.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            systemDialog = adb.create();
            // A Service has no activity window, so the dialog needs a system window type to be
            // shown at all.
            systemDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            systemDialog.setCancelable(true);
            systemDialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as systemAlert, except that the earlier dialog is dismissed rather than cancelled, so
     * its cancel listener is not fired.
     */
    private void systemAlertNormal(final String callerID, final String display) {
        try {

            AlertDialog.Builder adb;
            if (Build.VERSION.SDK_INT > 10) {
                adb = new AlertDialog.Builder(this, R.style.BaseTheme_Dialog);
            } else {
                adb = new AlertDialog.Builder(this);
            }
            adb.setMessage(display);
            adb.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface d, int id) {
                    d.dismiss();
                }
            });


            Log.i("SignUpActivity", "Showing alert dialog: " + display);

            if (systemDialog != null) {
                try {
                    systemDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            systemDialog = adb.create();
            systemDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            systemDialog.setCancelable(true);
            systemDialog.show();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The call id travels as the number and the display name as the message data.
     */
    private void sendIntentMessageToDialerForIMS(String callid, String displayName) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        MessageBag messageBag = MessageBag.newBuilder().number(callid).messageData(displayName).build();
        intent.putExtra("outgoingmessage", messageBag);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Each call starts a new thread. The message id is the group id followed by the current time
     * in milliseconds and Util.random(), joined as text. If sipProvider is null the typing message
     * is dropped without notice.
     */
    public void sendTypingMessage(final String callid, final String groupID, final boolean isGroup, final int e2e) {
        new Thread(new Runnable() {
            public void run() {
                String message_id = groupID + System.currentTimeMillis() + Util.random();
                if (null != sipProvider) {
                    sipProvider.sendTypingMessage(callid, groupID, message_id, isGroup, e2e);
                }
            }
        }).start();
    }


}
