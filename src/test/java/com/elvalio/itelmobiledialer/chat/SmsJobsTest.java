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
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;

import androidx.databinding.DataBindingUtil;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amberit.dialer.R;
import com.bumptech.glide.request.target.ViewTarget;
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

/** SMS to phone numbers and the SMS history of the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SmsJobsTest extends ChatTestBase {
    @Test
    public void smsIsSentToAPhoneNumberAndTheSmsListShowsTheHistory() throws Exception {
        Switcher.switchToChatWindow(app, "8801999000111", false, false, true, false);
        ChatWindowActivity chat = started(Robolectric.buildActivity(ChatWindowActivity.class, shadowOf(app).getNextStartedActivity())).get();
        type(chat, "sms hello");
        await("the SMS went out", () -> {
            Message m = shownContaining(chat, "sms hello");
            return m != null && m.deliveryStatus == 1;
        });
        assertEquals("the SMS shows as typed", "sms hello", text(row(chat.findViewById(R.id.chatList), 0), R.id.tvMessage));
        chat.finish();
        servers.billing.recordSms(A, false, "8801999000222", "an SMS for A", 0);

        AmberITDashboardActivity dashboard = started(Robolectric.buildActivity(AmberITDashboardActivity.class)).get();
        ((TabLayout) dashboard.findViewById(R.id.tabLayout)).getTabAt(2).select();
        dashboard.findViewById(R.id.tvSMS).performClick();
        ViewPager pages = dashboard.findViewById(R.id.chatListViewPager);
        await("the SMS page shows", () -> pages.getCurrentItem() == 1);
        await("the billing history is listed", () -> {
            for (int i = 0; i < pages.getChildCount(); i++) {
                RecyclerView list = pages.getChildAt(i).findViewById(R.id.list);
                if (list == null || row(list, 0) == null) continue;
                List<String> shown = new ArrayList<>();
                for (int j = 0; j < list.getChildCount(); j++) shown.add(text(list.getChildAt(j), R.id.tvMessage));
                if (shown.contains("an SMS for A")) return shown.contains("sms hello");
            }
            return false;
        });
    }
}
