package com.elvalio.itelmobiledialer.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import androidx.databinding.DataBindingUtil;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amberit.dialer.R;
import com.bumptech.glide.request.target.ViewTarget;
import com.elvalio.itelmobiledialer.calls.SipPeer;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.chat.chatCreation.ChatStarter;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatConstants;
import com.elvalio.itelmobiledialer.chat.group.GroupDetailsKTActivity;
import com.elvalio.itelmobiledialer.chat.groupcreation.CreateGroupActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatContentParser;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.JetPackChatAdapter;
import com.elvalio.itelmobiledialer.dashboard.AmberITDashboardActivity;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.e2eencryption.End2EndEncryption;
import com.elvalio.material.databinding.GroupDetailsGroupMemberSingleItemKtBinding;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signup.PrepareDialerActivity;
import com.elvalio.itelmobiledialer.signalling.STUNProvider;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServers;

/** Attachments through the file API, in a JVM of their own (the file API keeps the billing address it first gets). */
@RunWith(RobolectricTestRunner.class)
public class ChatFileTest extends ChatTestBase {
    @Test
    public void documentSentFromTheChatArrivesIntact() throws Exception {
        File picked = new File(app.getCacheDir(), "report.pdf");
        byte[] content = filled(picked, 50_000);
        ChatWindowActivity chat = openChat(B);
        chat.onSendDocumentClick();
        pickedArrivesIntact(chat, Uri.fromFile(picked), content);
    }

    @Test
    public void imagePickedFromTheGalleryArrivesIntact() throws Exception {
        File picture = new File(app.getCacheDir(), "beach.png");
        byte[] image = filled(picture, 40_000);
        ChatWindowActivity chat = openChat(B);
        chat.findViewById(R.id.ivAttachment).performClick();
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("burn is off", View.GONE, menu.findViewById(R.id.sendBurn).getVisibility());
        assertNotNull("the actions show", ((ImageView) menu.findViewById(R.id.ivPopGallery)).getDrawable());
        menu.findViewById(R.id.openGallery).performClick();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // the gallery answers with a content Uri that the app reads through its ContentResolver
        Uri picked = androidx.core.content.FileProvider.getUriForFile(app, app.getPackageName() + ".provider", picture);
        assertTrue(SipPeer.body(pickedArrivesIntact(chat, picked, image)).contains("beach.png"));
    }

    private static byte[] filled(File file, int size) throws Exception {
        byte[] content = new byte[size];
        new java.util.Random(size).nextBytes(content);
        Files.write(file.toPath(), content);
        return content;
    }

    /** Answers the picker that the chat window started with uri: B gets the file message, and its file comes back intact. */
    private String pickedArrivesIntact(ChatWindowActivity chat, Uri uri, byte[] content) throws Exception {
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        String msg = peer.receive("MESSAGE", "sendFILE", 20000);
        assertNotNull("B got the file message", msg);
        sendBackAndCompare(msg, content);
        return msg;
    }
}
