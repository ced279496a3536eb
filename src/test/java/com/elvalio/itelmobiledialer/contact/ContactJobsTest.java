package com.elvalio.itelmobiledialer.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.StandIns;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.repo.BlockRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.callog.api.CallLogFetchingApi;
import com.elvalio.itelmobiledialer.callog.callLogDetails.UserWiseFullCallLogActivity;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.calls.SipPeer;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatConstants;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.contact.details.ContactDetailsActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactListActivity;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.data.SubscriberStatusProvider;
import com.elvalio.itelmobiledialer.dashboard.AmberITDashboardActivity;
import com.elvalio.itelmobiledialer.dashboard.BaseDashboard;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.gps.GPSEvent;
import com.elvalio.itelmobiledialer.gps.GPSEventHook;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.contact.ContactManagerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServers;

/**
 * The contacts jobs of a signed-up user: the phone book read into the app, its app users found
 * through the IM stand-in, and what the Contacts and Calls tabs and the contact details offer.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    static final String USER = "8801711000001";
    static final String PEER = "8801811000002";

    private Application app;
    private StandInServers servers;
    private ServiceController<DialerService> service;
    private ServiceController<ContactManagerService> contacts;
    private PhoneBook phoneBook;
    private String alice;

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        StandIns.await(what, 300, 50, condition);
    }

    static <T extends Activity> T open(Intent intent, Class<T> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().visible().get();
    }

    @Before
    public void signedUpUserWithAPhoneBook() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        AppDatabase.get().clearAllTables();
        phoneBook = PhoneBook.install();
        alice = phoneBook.add("Alice Peer", "01811-000002", false);
        phoneBook.add("Bob Outside", "+880 1911 000009", false);
        servers = StandIns.start(app);
        // where sign-up keeps the dialling code of the number the user signed up with (SignUpActivity)
        PreferenceDataManager.quickPut("user_country_code", "880");
        service = StandIns.startService(app, USER, "pin-pass-1");
        // what PrepareDialerActivity starts once contacts may be read
        contacts = Robolectric.buildService(ContactManagerService.class,
                new Intent(app, ContactManagerService.class).putExtra("reload_contacts", true)).create().startCommand(0, 1);
    }

    @After
    public void stop() throws Exception {
        BaseDashboard.isGPSCountryDetected = false;
        StandIns.allowGlideTagAgain();
        contacts.destroy();
        if (SIPProvider.getSipProvider() != null) {
            // a call still open would make the app answer the next test's calls busy
            SIPProvider.getSipProvider().bye();
            SIPProvider.getSipProvider().stop(true);
        }
        StandIns.destroy(service);
        servers.stop();
        AppDatabase.get().clearAllTables();
    }

    /** The dashboard that the launcher's splash opens for a signed-up user, on the given tab. */
    public static AmberITDashboardActivity dashboardOn(Application app, int tab) throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        AmberITDashboardActivity dashboard = open(shadowOf(splash).getNextStartedActivity(), AmberITDashboardActivity.class);
        dashboard.<TabLayout>findViewById(R.id.tabLayout).getTabAt(tab).select();
        ShadowLooper.idleMainLooper();
        return dashboard;
    }

    private static View row(RecyclerView list, String name) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.equals(((TextView) child.findViewById(R.id.tvName)).getText().toString())) return child;
        }
        return null;
    }

    /** Presses the dial pad's keys of the given digits, one after another. */
    private static void press(ViewGroup keys, String digits) {
        for (char digit : digits.toCharArray()) {
            for (int k = 0; k < keys.getChildCount(); k++) {
                TextView key = (TextView) keys.getChildAt(k);
                if (key.getText().toString().equals(String.valueOf(digit))) key.performClick();
            }
        }
    }

    /** A chat message from peer to the user; the answer that starts with answer, or null. */
    private static String message(SipPeer peer, String text, String answer) throws Exception {
        String id = "m" + System.nanoTime();
        peer.send("MESSAGE sip:" + USER + "@" + peer.sw() + " SIP/2.0\r\n" + peer.via() + "From: <sip:" + PEER + "@" + peer.sw()
                + ">;tag=pf\r\nTo: <sip:" + USER + "@" + peer.sw() + ">\r\nCall-ID: " + id + "\r\nCSeq: 104 MESSAGE\r\nTimestamp: "
                + System.currentTimeMillis() + "\r\nX-iTelInfo: e2e=0;OCID=" + id + ";\r\nContent-Type: text/plain\r\nContent-Length: "
                + text.length() + "\r\n\r\n" + text);
        return peer.receive(answer, 5000);
    }

    @Test
    public void contactsTabListsThePhoneBookWithItsAppUsersOnlineFavouritesSearchAndPicking() throws Exception {
        phoneBook.star(alice);
        await("the IM server named the app user among the contacts", () -> SubscriberRepo.get().isSubscriber(PEER));
        await("registered at the switch", () -> SIPProvider.registrationFlag);
        SipPeer peer = new SipPeer(PEER, "pin-pass-2", servers.signalling.sipPort());
        await("the app user's coming online is told", () -> SubscriberStatusProvider.isOnline(PEER));
        peer.close();
        AmberITDashboardActivity dashboard = dashboardOn(app, 1);
        RecyclerView list = dashboard.findViewById(R.id.rv);
        await("both contacts are listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View alice = row(list, "Alice Peer");
        assertEquals(View.VISIBLE, alice.findViewById(R.id.vSubscriberIndicator).getVisibility());
        assertEquals(R.drawable.online_round, shadowOf(((ImageView) alice.findViewById(R.id.ivOnlineStatus)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row(list, "Bob Outside").findViewById(R.id.vSubscriberIndicator).getVisibility());

        dashboard.findViewById(R.id.ivFab).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView favourites = dashboard.findViewById(R.id.rv);
        await("the starred contact is the favourite", () -> favourites.getAdapter().getItemCount() == 1 && row(favourites, "Alice Peer") != null);

        dashboard.findViewById(R.id.tvAll2).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView all = dashboard.findViewById(R.id.rv);
        SearchView search = (SearchView) shadowOf(dashboard).getOptionsMenu().findItem(R.id.app_bar_search).getActionView();
        search.setIconified(false);
        search.setQuery("Bob", false);
        await("the search leaves one contact", () -> all.getAdapter() != null && all.getAdapter().getItemCount() == 1
                && row(all, "Bob Outside") != null);

        // a chat is started with a picked app user
        dashboard.<TabLayout>findViewById(R.id.tabLayout).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        dashboard.findViewById(R.id.fab).performClick();
        ContactPickerActivity picker = open(shadowOf(dashboard).getNextStartedActivity(), ContactPickerActivity.class);
        RecyclerView users = (RecyclerView) picker.<ViewGroup>findViewById(R.id.contactListFrame).getChildAt(0);
        await("only the app user can be picked", () -> users.getAdapter().getItemCount() == 1);
        users.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        users.layout(0, 0, 480, 800);
        users.getChildAt(0).performClick();
        Intent chat = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ChatWindowActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(PEER, chat.getStringExtra(ChatConstants.KEY_NUMBER));
    }

    @Test
    public void anAppUserWhoNeverRegisteredIsListedOffline() throws Exception {
        await("the IM server named the app user among the contacts", () -> SubscriberRepo.get().isSubscriber(PEER));
        AmberITDashboardActivity dashboard = dashboardOn(app, 1);
        RecyclerView list = dashboard.findViewById(R.id.rv);
        await("both contacts are listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        await("the app user is marked", () -> row(list, "Alice Peer").findViewById(R.id.vSubscriberIndicator).getVisibility() == View.VISIBLE);
        assertEquals(R.drawable.offline_round, shadowOf(((ImageView) row(list, "Alice Peer").findViewById(R.id.ivOnlineStatus)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void contactsTabCallIconCallsAnAppUserFree() throws Exception {
        await("registered at the switch", () -> SIPProvider.registrationFlag);
        SipPeer peer = new SipPeer(PEER, "pin-pass-2", servers.signalling.sipPort());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
        BaseDashboard.isGPSCountryDetected = true; // the dashboard found the device in Bangladesh
        AmberITDashboardActivity dashboard = dashboardOn(app, 1);
        RecyclerView list = dashboard.findViewById(R.id.rv);
        await("the app user's call icon shows", () -> list.getAdapter() != null && row(list, "Alice Peer") != null
                && row(list, "Alice Peer").findViewById(R.id.ivCall).getVisibility() == View.VISIBLE);
        row(list, "Alice Peer").findViewById(R.id.ivCall).performClick();
        String invite = peer.receive("INVITE", 10000);
        assertNotNull("the app user is called", invite);
        assertTrue(invite.contains("X-iTelPayment: FREE_CALL"));
        peer.answer(invite, 486, "Busy Here");
        peer.close();
    }

    @Test
    public void contactsAddedWhileTheAppRunsAreMarkedAsAppUsers() throws Exception {
        await("the IM server named the app user among the contacts", () -> SubscriberRepo.get().isSubscriber(PEER));
        AmberITDashboardActivity dashboard = dashboardOn(app, 1);
        RecyclerView list = dashboard.findViewById(R.id.rv);
        await("both contacts are listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        String[] names = {"Carol", "Dave", "Erin"};
        for (int i = 0; i < names.length; i++) servers.signalling.addUser("88018110000" + (i + 2) + "1", "pin-pass-" + names[i]);
        // Dave is added just as the app reads the phone book for Carol, and Erin right after Carol
        phoneBook.duringNextRead(() -> phoneBook.add("Dave", "01811000031", false));
        phoneBook.add("Carol", "01811000021", false);
        phoneBook.add("Erin", "01811000041", false);
        for (String name : names) {
            await(name + " is listed as an app user", () -> row(list, name) != null
                    && row(list, name).findViewById(R.id.vSubscriberIndicator).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void aContactAddedJustAfterAnotherIsListedThoughTheAppReadTheOtherBeforeItWasStored() throws Exception {
        AmberITDashboardActivity dashboard = dashboardOn(app, 1);
        RecyclerView list = dashboard.findViewById(R.id.rv);
        await("both contacts are listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Erin is stamped once Carol is stored, but stored only after the app has read Carol in
        phoneBook.addJustAfterNext("Erin", "01811000041");
        phoneBook.add("Carol", "01811000021", false);
        for (String name : new String[]{"Carol", "Erin"}) await(name + " is listed", () -> row(list, name) != null);
    }

    @Test
    public void favouritesShortcutOnTheDashboardCallsAContactStarredWhileItIsOpen() throws Exception {
        AmberITDashboardActivity dashboard = dashboardOn(app, 1);
        Fragment shortcuts = dashboard.getSupportFragmentManager().findFragmentById(R.id.contactShortcuts);
        RecyclerView favourites = shortcuts.getView().findViewById(R.id.rvDashboardShortcut);
        await("no favourite yet: the shortcut is hidden", () -> shortcuts.getView().getVisibility() == View.GONE);
        phoneBook.star(alice);
        await("the starred contact is the one favourite", () -> shortcuts.getView().getVisibility() == View.VISIBLE
                && favourites.getAdapter().getItemCount() == 1);
        favourites.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        favourites.layout(0, 0, 480, favourites.getMeasuredHeight());
        View alice = favourites.getChildAt(0);
        assertEquals("Alice Peer", ((TextView) alice.findViewById(R.id.tvName)).getText().toString());

        await("registered at the switch", () -> SIPProvider.registrationFlag);
        SipPeer peer = new SipPeer(PEER, "pin-pass-2", servers.signalling.sipPort());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
        // the dashboard finds the device in Bangladesh, and the user taps the favourite
        GPSEventHook.getInstance().dispatchEvent(GPSEvent.COUNTRY_DETECT_SUCCESS);
        alice.performClick();
        String invite = peer.receive("INVITE", 10000);
        assertNotNull("the favourite is called", invite);
        assertTrue(invite.contains("X-iTelPayment: FREE_CALL"));
        peer.answer(invite, 486, "Busy Here");
        peer.close();
    }

    @Test
    public void contactDetailsOfferTheAppUsersActionsAndBlockingRefusesItsMessagesUntilUnblocked() throws Exception {
        await("the IM server named the app user among the contacts", () -> SubscriberRepo.get().isSubscriber(PEER));
        AmberITDashboardActivity dashboard = dashboardOn(app, 1);
        RecyclerView list = dashboard.findViewById(R.id.rv);
        await("the contacts are listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        row(list, "Alice Peer").performClick();
        ContactDetailsActivity details = open(shadowOf(dashboard).getNextStartedActivity(), ContactDetailsActivity.class);
        ListView numbers = details.findViewById(R.id.numberList);
        await("the contact's number is listed", () -> numbers.getAdapter().getCount() == 1);
        View number = numbers.getAdapter().getView(0, null, numbers);
        assertEquals(View.VISIBLE, number.findViewById(R.id.ivAudioCall).getVisibility());
        assertEquals(View.GONE, number.findViewById(R.id.ivOutCall).getVisibility());
        for (int action : new int[]{R.id.ivChat, R.id.ivAudioCall, R.id.ivVideoCall, R.id.ivSms}) assertNotNull("each action shows", ((ImageView) number.findViewById(action)).getDrawable());
        assertEquals("Mute message notifications", details.<TextView>findViewById(R.id.sChatNotification).getText().toString());
        await("the block label shows", () -> "Block".equals(details.<TextView>findViewById(R.id.tvBlock).getText().toString()));
        number.findViewById(R.id.ivChat).performClick();
        assertEquals(PEER, shadowOf(details).getNextStartedActivity().getStringExtra(ChatConstants.KEY_NUMBER));
        await("registered at the switch", () -> SIPProvider.registrationFlag);
        SipPeer peer = new SipPeer(PEER, "pin-pass-2", servers.signalling.sipPort());

        details.findViewById(R.id.tvBlock).performClick();
        await("the server confirmed the block", () -> "Unblock".equals(details.<TextView>findViewById(R.id.tvBlock).getText().toString()));
        assertNotNull("the message is declined", message(peer, "are you there", "SIP/2.0 603"));
        assertFalse(MessageRepo.get().hasAnyMessage(PEER));
        peer.invite(USER);
        assertNotNull("the call is declined", peer.receive("SIP/2.0 603", 5000));

        details.findViewById(R.id.tvBlock).performClick();
        await("the server confirmed the unblock", () -> !BlockRepo.get().isBlockedContact(PEER));
        assertNotNull("the message is taken", message(peer, "hello again", "SIP/2.0 200"));
        await("the message is kept", () -> MessageRepo.get().hasAnyMessage(PEER));
        peer.close();
    }

    @Test
    public void callsTabMergesTheServerHistoryWithoutDoublesAndOpensOneUsersLog() throws Exception {
        servers.billing.recordCall(null, USER, "outgoing", PEER, System.currentTimeMillis() - 40_000, 42, 0.42);
        AmberITDashboardActivity dashboard = dashboardOn(app, 0);
        RecyclerView calls = dashboard.findViewById(R.id.list);
        await("the server's call is in the log", () -> CallLogRepo.get().getAll().size() == 1);
        await("registered at the switch", () -> SIPProvider.registrationFlag);
        SipPeer peer = new SipPeer(PEER, "pin-pass-2", servers.signalling.sipPort());
        String missed = peer.invite(USER);
        assertNotNull("the app rings", peer.receive("SIP/2.0 180", 10000));
        peer.request("CANCEL", USER, missed, 7);
        peer.close();

        // fetched again, as at the next registration, and once more over the same window
        for (int i = 0; i < 2; i++) {
            Thread.sleep(1000);
            CallLogFetchingApi.fetchCallLog();
        }
        Thread.sleep(1500);
        await("the missed call is logged once", () -> CallLogRepo.get().getAll().size() == 2 && CallLogRepo.get().isCallIDPresentInAllCallList(missed)
                && calls.getAdapter() != null && calls.getAdapter().getItemCount() == 2);
        TextView badge = dashboard.<TabLayout>findViewById(R.id.tabLayout).getTabAt(0).getCustomView().findViewById(R.id.tvTabBadge);
        await("the missed call is counted", () -> "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE);

        calls.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        calls.layout(0, 0, 480, 1600);
        calls.getChildAt(0).performClick();
        UserWiseFullCallLogActivity log = open(shadowOf(dashboard).getNextStartedActivity(), UserWiseFullCallLogActivity.class);
        RecyclerView history = log.findViewById(R.id.recyclerView);
        await("the user's full log lists both calls", () -> history.getAdapter().getItemCount() == 2);
    }

    @Test
    public void callsTabDialPadFiltersTheContactsByTheTypedNumberAndCallsANumberNotInThePhoneBook() throws Exception {
        String stranger = "8801811000003";
        servers.signalling.addUser(stranger, "pin-pass-3");
        SipPeer peer = new SipPeer(stranger, "pin-pass-3", servers.signalling.sipPort());
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
        BaseDashboard.isGPSCountryDetected = true; // the dashboard found the device in Bangladesh
        await("registered at the switch", () -> SIPProvider.registrationFlag);
        AmberITDashboardActivity dashboard = dashboardOn(app, 0);
        dashboard.findViewById(R.id.fab).performClick();
        ContactListActivity dialPad = open(shadowOf(dashboard).getNextStartedActivity(), ContactListActivity.class);
        RecyclerView list = dialPad.findViewById(R.id.rv);
        await("both contacts are listed", () -> list.getAdapter().getItemCount() == 2);

        ViewGroup keys = dialPad.findViewById(R.id.dialPadKeys);
        press(keys, "8801811");
        await("the typed digits leave the contact whose number has them", () -> list.getAdapter().getItemCount() == 1 && row(list, "Alice Peer") != null);
        press(keys, "000003");
        assertEquals(stranger, ((TextView) dialPad.findViewById(R.id.etDialNumber)).getText().toString());
        await("no contact has the whole number", () -> list.getAdapter().getItemCount() == 0);

        dialPad.findViewById(R.id.btnDialCall).performClick();
        ListView options = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        String invite = peer.receive("INVITE", 10000);
        assertNotNull("the typed number is called", invite);
        peer.close();
    }
}
