package com.elvalio.itelmobiledialer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatConstants;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.JetPackChatAdapter;
import com.elvalio.itelmobiledialer.chat.group.GroupDetailsKTActivity;
import com.elvalio.itelmobiledialer.chat.mediaDetails.LinksFragment;
import com.elvalio.itelmobiledialer.chat.mediaDetails.MediaDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import stubs.server.FeedServer;

/** The media and links shared in a chat, in a JVM of its own (FileProvider keeps the folders it first saw). */
public class ChatSharedMediaTest extends ChatTestBase {
    @Test
    public void groupDetailsShowTheMediaAndTheLinksSharedInTheGroup() throws Exception {
        Intent opened = newGroup(B, C);
        String groupId = opened.getStringExtra(ChatConstants.KEY_GROUP_ID);
        await("the group is stored", () -> GroupRepo.get().getGroupById(groupId) != null);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ChatWindowActivity chat = started(Robolectric.buildActivity(ChatWindowActivity.class, opened)).get();
        chat.onOpenCameraClick();
        // the camera app writes its picture where the chat asked it to
        Intent capture;
        do capture = shadowOf(chat).getNextStartedActivityForResult().intent; while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction()));
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File picture = new File(new File(app.getExternalFilesDir(null), "chat_attachments"), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, null);
        // the upload's placeholder row is deleted and the sent message stored in its place on the service's thread
        await("the picture is sent to the group", () -> {
            List<Message> media = MessageRepo.get().getAllSharedMediaByGroupId(groupId);
            return media.size() == 1 && media.get(0).content.startsWith("sendFILE:");
        });
        await("the sent picture shows in the chat", () -> shownContaining(chat, "sendFILE:") != null);
        RecyclerView list = chat.findViewById(R.id.chatList);
        row(list, 0);
        int sent = ((JetPackChatAdapter) list.getAdapter()).getCurrentList().indexOf(shownContaining(chat, "sendFILE:"));
        assertEquals("no text under a picture sent without a caption", "", text(list.findViewHolderForAdapterPosition(sent).itemView, R.id.tvMessage));
        FeedServer site = FeedServer.start(443, FeedServer.SITE);
        SSLSocketFactory platformSockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(site.clientContext().getSocketFactory());
        String callId = "l" + System.nanoTime();
        try {
            peer.request("MESSAGE", groupId, callId, "X-GroupID: " + groupId + "\r\nX-iTelInfo: e2e=0;OCID=" + callId + ";\r\n",
                    "see https://" + FeedServer.SITE + "/offers");
            await("the link's preview is made", () -> MessageRepo.get().getMessageByCallId(callId) != null
                    && !MessageRepo.get().getMessageByCallId(callId).linkPreviewInfo.isEmpty());
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(platformSockets);
            site.stop();
        }

        GroupDetailsKTActivity group = started(Robolectric.buildActivity(GroupDetailsKTActivity.class,
                new Intent(app, GroupDetailsKTActivity.class).putExtra("GROUP_ID", groupId))).get();
        shadowOf(app).clearNextStartedActivities();
        assertEquals("Shared media", text(group.findViewById(R.id.sharedMediaWithPreview), R.id.tvMediaCount));
        group.findViewById(R.id.sharedMediaWithPreview).performClick();
        await("the shared media open", () -> shadowOf(group).peekNextStartedActivity() != null);
        Intent next = shadowOf(group).getNextStartedActivity();
        assertEquals(MediaDetailsActivity.class.getName(), next.getComponent().getClassName());
        MediaDetailsActivity media = started(Robolectric.buildActivity(MediaDetailsActivity.class, next)).get();
        RecyclerView grid = media.findViewById(R.id.viewPager).findViewById(R.id.recyclerView);
        await("the picture is listed", () -> grid.getAdapter().getItemCount() == 1);

        ((TabLayout) media.findViewById(R.id.tabs)).getTabAt(1).select();
        Fragment linksTab = null;
        for (Fragment f : media.getSupportFragmentManager().getFragments()) if (f instanceof LinksFragment) linksTab = f;
        RecyclerView links = linksTab.getView().findViewById(R.id.recyclerView);
        await("the link is listed", () -> links.getAdapter().getItemCount() == 1 && row(links, 0) != null);
        assertEquals("AmberIT", text(row(links, 0), R.id.link_preview_title));
        row(links, 0).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://" + FeedServer.SITE + "/offers", page.getDataString());
    }

    @Test
    public void sharedMediaOfAChatAreBuiltAgainAfterTheScreenTurns() {
        MediaDetailsActivity media = started(Robolectric.buildActivity(MediaDetailsActivity.class,
                new Intent(app, MediaDetailsActivity.class).putExtra("CONTACT_NUMBER", B))).recreate().get();
        ((TabLayout) media.findViewById(R.id.tabs)).getTabAt(1).select();
        boolean links = false;
        for (Fragment f : media.getSupportFragmentManager().getFragments()) links |= f instanceof LinksFragment && f.getView() != null;
        assertTrue("the Links tab is built again", links);
    }
}
