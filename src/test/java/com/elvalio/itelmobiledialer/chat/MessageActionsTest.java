package com.elvalio.itelmobiledialer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.calls.SipPeer;
import com.elvalio.itelmobiledialer.appDatabase.repo.BlockRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.chat.chatCreation.ChatStarter;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatConstants;
import com.elvalio.itelmobiledialer.chat.group.GroupDetailsKTActivity;
import com.elvalio.itelmobiledialer.chat.groupcreation.CreateGroupActivity;
import com.elvalio.itelmobiledialer.chat.mediaDetails.MediaDetailsActivity;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageStatus.MessageStatusDetailsActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.JetPackChatAdapter;
import com.elvalio.itelmobiledialer.chat.forward.MessageForwardActivity;
import com.elvalio.itelmobiledialer.chat.importantMessages.ImportantMessageActivity;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.dashboard.AmberITDashboardActivity;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * What a user does with one chat from the Chats tab's long press, and with single messages from a
 * chat window's selection menu; the other user, B, sees the effect where the app sends one.
 */
public class MessageActionsTest extends ChatTestBase {

    /** B's app sends text to A; returns its Call-ID (also its OCID). */
    String fromB(String text) throws Exception {
        String callId = "in" + System.nanoTime();
        peer.request("MESSAGE", A, callId, "X-iTelInfo: e2e=0;OCID=" + callId + ";\r\n", text);
        assertNotNull("A's app answered", peer.receive("SIP/2.0 200", callId, 10000));
        return callId;
    }

    /** Types text in the chat; returns the MESSAGE that B got, answered as delivered. */
    String toB(ChatWindowActivity chat, String text) throws Exception {
        type(chat, text);
        String msg = peer.receive("MESSAGE", text, 10000);
        assertNotNull("B got " + text, msg);
        peer.answer(msg, 200, "OK");
        await("shown delivered", () -> shown(chat, text) != null && shown(chat, text).deliveryStatus == MessageDeliveryStatus.Successful.getValue());
        return msg;
    }

    /** Long-presses the bubble of text, as a user selects a message. */
    static void select(ChatWindowActivity chat, String text) throws Exception {
        await("shown: " + text, () -> shown(chat, text) != null);
        RecyclerView list = chat.findViewById(R.id.chatList);
        int position = ((JetPackChatAdapter) list.getAdapter()).getCurrentList().indexOf(shown(chat, text));
        row(list, 0);
        list.findViewHolderForAdapterPosition(position).itemView.performLongClick();
    }

    /** Picks the item labelled label from the list dialog that is showing. */
    static void choose(String label) throws Exception {
        await("a list of options", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (label.equals(items.getAdapter().getItem(i).toString())) {
                items.performItemClick(null, i, i);
                return;
            }
        }
        fail("no option " + label);
    }

    static boolean offered(ChatWindowActivity chat, int item) {
        Menu menu = new MenuBuilder(chat);
        chat.onCreateOptionsMenu(menu);
        chat.onPrepareOptionsMenu(menu);
        return menu.findItem(item).isVisible();
    }

    @Test
    public void chatRowLongPressMutesBlocksAndDeletesTheChat() throws Exception {
        // a user past PrepareDialerActivity
        PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true);
        PreferenceDataManager.quickPut("USER_READY_FOR_NOTIFICATION", true);
        fromB("first of two");
        AmberITDashboardActivity dashboard = started(Robolectric.buildActivity(AmberITDashboardActivity.class)).get();
        ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(2).select();
        RecyclerView list = dashboard.findViewById(R.id.chatListViewPager).findViewById(R.id.list);
        await("the chat is listed", () -> rowNamed(list, B) != null && "first of two".equals(text(rowNamed(list, B), R.id.tvMessage)));

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await("the message was notified", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        notifications.cancelAll();

        rowNamed(list, B).performLongClick();
        choose("Mute");
        await("shown muted", () -> rowNamed(list, B).findViewById(R.id.chatMuteIndicator).getVisibility() == View.VISIBLE);
        assertNotNull("the mute mark shows", rowNamed(list, B).<ImageView>findViewById(R.id.chatMuteIndicator).getDrawable());
        String muted = fromB("second of two");
        await("kept", () -> MessageRepo.get().getMessageByCallId(muted) != null);
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertTrue("a muted chat's message is not notified", shadowOf(notifications).getAllNotifications().isEmpty());
        rowNamed(list, B).performLongClick();
        choose("Unmute");
        await("shown unmuted", () -> rowNamed(list, B).findViewById(R.id.chatMuteIndicator).getVisibility() == View.GONE);

        rowNamed(list, B).performLongClick();
        choose("Block");
        await("the server confirmed the block", () -> BlockRepo.get().isBlockedContact(B));
        rowNamed(list, B).performLongClick();
        choose("Unblock");
        await("the server confirmed the unblock", () -> !BlockRepo.get().isBlockedContact(B));

        rowNamed(list, B).performLongClick();
        choose("Delete");
        await("the chat is gone", () -> rowNamed(list, B) == null);
        assertFalse(MessageRepo.get().hasAnyMessage(B));
    }

    @Test
    public void replyQuotesTheSelectedMessageForTheOtherUser() throws Exception {
        ChatWindowActivity chat = openChat(B);
        String question = fromB("are you coming?");
        select(chat, "are you coming?");
        shadowOf(chat).clickMenuItem(R.id.action_reply);
        assertNotNull("the quote shows its close control", chat.<ImageView>findViewById(R.id.ivCloseQuote).getDrawable());
        type(chat, "yes, at six");

        String reply = peer.receive("MESSAGE", "yes, at six", 10000);
        assertNotNull("B got the reply", reply);
        assertTrue(SipPeer.header(reply, "X-iTelInfo"), SipPeer.header(reply, "X-iTelInfo").contains("QCID=" + question + ";"));
    }

    @Test
    public void ownMessageEditedInPlaceReachesTheOtherUserAsAnEdit() throws Exception {
        ChatWindowActivity chat = openChat(B);
        String sent = toB(chat, "see you at sx");
        select(chat, "see you at sx");
        shadowOf(chat).clickMenuItem(R.id.action_edit);
        assertEquals("see you at sx", ((EditText) chat.findViewById(R.id.etMessage)).getText().toString());
        type(chat, "see you at six");

        String edit = peer.receive("MESSAGE", "see you at six", 10000);
        assertNotNull("B got the edit", edit);
        assertEquals(SipPeer.header(sent, "Call-ID"), SipPeer.header(edit, "Call-ID"));
        assertEquals("1", SipPeer.header(edit, "X-iTelEditCount"));
        await("shown edited in place", () -> shown(chat, "see you at six") != null && shown(chat, "see you at sx") == null);
    }

    @Test
    public void ownMessageDeletedForEveryoneIsDeletedAtTheOtherUser() throws Exception {
        ChatWindowActivity chat = openChat(B);
        String sent = toB(chat, "wrong chat");
        select(chat, "wrong chat");
        shadowOf(chat).clickMenuItem(R.id.action_delete);
        choose("Delete for everyone");

        String delete = peer.receive("MESSAGE", "X-iTelEditCount: -1", 10000);
        assertNotNull("B's app is told to delete it", delete);
        assertEquals(SipPeer.header(sent, "Call-ID"), SipPeer.header(delete, "Call-ID"));
        await("shown as deleted", () -> shown(chat, "wrong chat").mimeType == MimeType.Deleted);
    }

    @Test
    public void messageForwardedToAnotherChatArrivesThere() throws Exception {
        try (SipPeer c = new SipPeer(C, "pin-pass-3", servers.signalling.sipPort())) {
            String callId = "c" + System.nanoTime();
            c.request("MESSAGE", A, callId, "X-iTelInfo: e2e=0;OCID=" + callId + ";\r\n", "hi from C");
            assertNotNull(c.receive("SIP/2.0 200", callId, 10000));
            ChatWindowActivity chat = openChat(B);
            fromB("the news");
            select(chat, "the news");
            shadowOf(chat).clickMenuItem(R.id.action_forward);

            Intent next = shadowOf(chat).getNextStartedActivity();
            assertEquals(MessageForwardActivity.class.getName(), next.getComponent().getClassName());
            MessageForwardActivity forward = started(Robolectric.buildActivity(MessageForwardActivity.class, next)).get();
            RecyclerView recent = forward.findViewById(R.id.recentList);
            await("C's chat offered", () -> rowNamed(recent, C) != null);
            rowNamed(recent, C).findViewById(R.id.rootContent).performClick();
            await("C's chat is marked picked", () -> rowNamed(recent, C).findViewById(R.id.check).isShown()
                    && rowNamed(recent, C).<ImageView>findViewById(R.id.check).getDrawable() != null);
            assertNotNull("the picked chat shows its remove control", row(forward.findViewById(R.id.selectedRecipientList), 0).findViewById(R.id.flRemove).getBackground());
            assertTrue("the forward button shows", forward.findViewById(R.id.fabForward).isShown());
            forward.findViewById(R.id.fabForward).performClick();

            assertNotNull("C got the forwarded message", c.receive("MESSAGE", "the news", 10000));
        }
    }

    static View rowNamed(RecyclerView list, String name) {
        row(list, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), R.id.tvName))) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void starredMessageIsListedAmongTheImportantOnes() throws Exception {
        ChatWindowActivity chat = openChat(B);
        String callId = fromB("remember the milk");
        fromB("not this one");
        select(chat, "remember the milk");
        shadowOf(chat).clickMenuItem(R.id.action_star);
        await("starred", () -> MessageRepo.get().getMessageByCallId(callId).isImportant);

        // the contact details' row that opens the list is off in DialerConfigurator (withImportantMessage(false))
        ImportantMessageActivity.start(chat, B, B, false);
        ImportantMessageActivity important = started(Robolectric.buildActivity(ImportantMessageActivity.class, shadowOf(chat).getNextStartedActivity())).get();
        RecyclerView list = important.findViewById(R.id.chatList);
        await("only the starred message listed", () -> list.getAdapter().getItemCount() == 1);
        assertEquals("remember the milk", ((JetPackChatAdapter) list.getAdapter()).getCurrentList().get(0).content);

        // starring it again takes the star off
        select(chat, "remember the milk");
        shadowOf(chat).clickMenuItem(R.id.action_star);
        await("unstarred", () -> !MessageRepo.get().getMessageByCallId(callId).isImportant);
    }

    @Test
    public void receiptDetailsShowWhoHasSeenTheMessage() throws Exception {
        ChatWindowActivity chat = openChat(B);
        type(chat, "did you read it?");
        String sent = peer.receive("MESSAGE", "did you read it?", 10000);
        assertNotNull("B got the message", sent);
        // B's app, its chat open, answers the message and reads it at once
        peer.answer(sent, 200, "OK");
        peer.request("UPDATE", A, SipPeer.header(sent, "Call-ID"), "Event: IM\r\nX-Status: read\r\n", "");
        await("shown seen", () -> shown(chat, "did you read it?") != null && shown(chat, "did you read it?").deliveryStatus == MessageDeliveryStatus.Seen.getValue());
        select(chat, "did you read it?");
        shadowOf(chat).clickMenuItem(R.id.action_info);

        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(MessageStatusDetailsActivity.class.getName(), next.getComponent().getClassName());
        MessageStatusDetailsActivity details = started(Robolectric.buildActivity(MessageStatusDetailsActivity.class, next)).get();
        ListView seen = details.findViewById(R.id.lvSeen);
        await("B listed as having seen it", () -> seen.getAdapter() != null && seen.getAdapter().getCount() == 1);
        assertEquals(0, ((ListView) details.findViewById(R.id.lvDelivered)).getAdapter().getCount());
        assertEquals("still shown seen", MessageDeliveryStatus.Seen.getValue(), shown(chat, "did you read it?").deliveryStatus);
    }

    @Test
    public void ownBubbleTextIsReadableOnItsBubble() throws Exception {
        ChatWindowActivity chat = openChat(B);
        type(chat, "can you read me?");
        await("shown", () -> shown(chat, "can you read me?") != null);
        RecyclerView list = chat.findViewById(R.id.chatList);
        row(list, 0);
        View item = list.findViewHolderForAdapterPosition(((JetPackChatAdapter) list.getAdapter()).getCurrentList().indexOf(shown(chat, "can you read me?"))).itemView;
        Bitmap bubble = ((BitmapDrawable) item.findViewById(R.id.bubble).getBackground()).getBitmap();
        int text = item.<TextView>findViewById(R.id.tvMessage).getCurrentTextColor();
        double contrast = ColorUtils.calculateContrast(text, bubble.getPixel(bubble.getWidth() / 2, bubble.getHeight() / 2));
        assertTrue("the text stands out from its bubble: contrast " + contrast, contrast >= 4.5);
    }

    @Test
    public void groupMessageInfoShowsEveryMemberWhoHasSeenIt() throws Exception {
        try (SipPeer c = new SipPeer(C, "pin-pass-3", servers.signalling.sipPort())) {
            Intent opened = newGroup(B, C);
            String groupId = opened.getStringExtra(ChatConstants.KEY_GROUP_ID);
            await("the group is stored", () -> GroupRepo.get().getGroupById(groupId) != null);
            ChatWindowActivity chat = started(Robolectric.buildActivity(ChatWindowActivity.class, opened)).get();
            type(chat, "read by two");
            String toB = peer.receive("MESSAGE", "read by two", 10000), toC = c.receive("MESSAGE", "read by two", 10000);
            assertNotNull("B got it", toB);
            assertNotNull("C got it", toC);
            String read = "Event: IM\r\nX-Status: read\r\nX-GroupID: " + groupId + "\r\n";
            peer.request("UPDATE", groupId, SipPeer.header(toB, "Call-ID"), read, "");
            c.request("UPDATE", groupId, SipPeer.header(toC, "Call-ID"), read, "");
            await("shown seen", () -> shown(chat, "read by two") != null && shown(chat, "read by two").deliveryStatus == MessageDeliveryStatus.Seen.getValue());
            select(chat, "read by two");
            shadowOf(chat).clickMenuItem(R.id.action_info);

            MessageStatusDetailsActivity details = started(Robolectric.buildActivity(MessageStatusDetailsActivity.class, shadowOf(chat).getNextStartedActivity())).get();
            ListView seen = details.findViewById(R.id.lvSeen);
            await("B and C listed as having seen it", () -> seen.getAdapter() != null && seen.getAdapter().getCount() == 2);
            ShadowLooper.idleMainLooper();
            assertEquals("both seen rows are drawn", 2, seen.getChildCount());
        }
    }

    /** Answers the read receipt that A's open chat sends for callId, as the switch would pass it on. */
    void seenByA(String callId) throws Exception {
        String seen = peer.receive("UPDATE", callId, 10000);
        assertNotNull("A's app sent the read receipt", seen);
        peer.answer(seen, 200, "OK");
        await("seen here", () -> MessageRepo.get().getMessageByCallId(callId).deliveryStatus == MessageDeliveryStatus.Seen.getValue());
    }

    @Test
    public void editAndDeleteFromTheOtherUserChangeTheMessageHere() throws Exception {
        String unseen = fromB("not for your eyes");
        peer.request("MESSAGE", A, unseen, "X-iTelInfo: e2e=0;OCID=" + unseen + ";\r\nX-iTelEditCount: -1\r\n", "deleted");
        await("an unseen message deleted by its sender is gone", () -> MessageRepo.get().getMessageByCallId(unseen) == null);

        ChatWindowActivity chat = openChat(B);
        String callId = fromB("meet at nine");
        peer.request("MESSAGE", A, callId, "X-iTelInfo: e2e=0;OCID=" + callId + ";\r\nX-iTelEditCount: 1\r\n", "meet at ten");
        await("shown edited in place", () -> shown(chat, "meet at ten") != null && shown(chat, "meet at nine") == null);
        seenByA(callId);
        peer.request("MESSAGE", A, callId, "X-iTelInfo: e2e=0;OCID=" + callId + ";\r\nX-iTelEditCount: -1\r\n", "deleted");
        await("a seen message deleted by its sender stays as deleted", () -> MessageRepo.get().getMessageByCallId(callId).mimeType == MimeType.Deleted);
    }

    @Test
    public void receivedMessageCanBeStarredButNotEditedAndIsDeletedHereOnly() throws Exception {
        ChatWindowActivity chat = openChat(B);
        String callId = fromB("a received one");
        select(chat, "a received one");
        assertTrue(offered(chat, R.id.action_star));
        assertFalse(offered(chat, R.id.action_edit));
        assertFalse(offered(chat, R.id.action_info));
        shadowOf(chat).clickMenuItem(R.id.action_delete);
        await("deleted here", () -> MessageRepo.get().getMessageByCallId(callId) == null);
        assertNull("B is told nothing of it", peer.receive("MESSAGE", callId, 1500));

        toB(chat, "an own one");
        select(chat, "an own one");
        assertTrue(offered(chat, R.id.action_edit));
        assertTrue(offered(chat, R.id.action_info));
    }
}
