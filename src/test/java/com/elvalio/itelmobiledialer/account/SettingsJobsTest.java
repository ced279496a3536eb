package com.elvalio.itelmobiledialer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.StandIns;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.repo.BlockRepo;
import com.elvalio.itelmobiledialer.block.BlockedContactActivity;
import com.elvalio.itelmobiledialer.block.ContactBlocker;
import com.elvalio.itelmobiledialer.contact.PhoneBook;
import com.elvalio.itelmobiledialer.dashboard.AmberITDashboardActivity;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.contact.ContactManagerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInServers;

/**
 * The jobs behind the settings screen's rows and the account options: call recording, blocked
 * contacts, and the number change with the OTP that the billing stand-in sends to the new number.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    static final String USER = AccountJobsTest.USER;
    static final String PEER = AccountJobsTest.OTHER;
    static final String NEW_NUMBER = "8801911000007";

    /** The account jobs' signed-up user, stand-ins and screens. */
    private final AccountJobsTest account = new AccountJobsTest();
    private Application app;
    private StandInServers servers;

    @Before
    public void signedUpUser() throws Exception {
        account.signedUpUser();
        app = account.app;
        servers = account.servers;
    }

    @After
    public void stop() throws Exception {
        account.stop();
    }

    private <T extends Activity> T open(Intent intent, Class<T> expected) {
        return account.open(intent, expected);
    }

    /** The launcher of a signed-up user, then an item of the dashboard's "others" tab. */
    private <T extends Activity> T othersTabItem(int item, Class<T> opens) throws Exception {
        AmberITDashboardActivity dashboard = account.othersTab();
        dashboard.findViewById(item).performClick();
        return open(shadowOf(dashboard).getNextStartedActivity(), opens);
    }

    private SettingsActivity settings() throws Exception {
        return othersTabItem(R.id.sivSettings, SettingsActivity.class);
    }

    @Test
    public void supportChatOpensAMessageToTheSupportChatNumber() throws Exception {
        HelpAndSupportActivity help = othersTabItem(R.id.sivSupport, HelpAndSupportActivity.class);
        ViewGroup items = (ViewGroup) ((ViewGroup) ((ViewGroup) help.findViewById(R.id.toolbar).getParent()).getChildAt(1)).getChildAt(0);
        items.getChildAt(2).performClick();
        Intent chat = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("smsto:" + help.getString(R.string.supportChatNumber), chat.getData().toString());
        assertTrue(chat.getData().toString(), android.telephony.PhoneNumberUtils.isGlobalPhoneNumber(chat.getData().getSchemeSpecificPart()));
    }

    @Test
    public void callRecordingChosenInTheSettingsHoldsAfterARestart() throws Exception {
        SettingsActivity settings = settings();
        settings.findViewById(R.id.callRecording).performClick();
        CallRecordingSettingsActivity recording = open(shadowOf(settings).getNextStartedActivity(), CallRecordingSettingsActivity.class);
        // what the person allows when the app asks for the storage permission
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        recording.findViewById(R.id.switch_record_all).performClick();
        assertTrue(SIPProvider.isCallRecordingEnabled);
        // uploading to Drive asks for a Google sign-in first; one that does not complete leaves it off
        android.widget.CompoundButton drive = recording.findViewById(R.id.switch_upload_drive);
        drive.performClick();
        Intent signIn = shadowOf(recording).getNextStartedActivity();
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", signIn.getComponent().getClassName());
        shadowOf(recording).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        assertFalse(drive.isChecked() || UserDataManager.getCallRecordingUploadInDriveStatus());
        // one that completes (the sign-in screen hands back the account) turns it on
        drive.performClick();
        shadowOf(recording).receiveResult(shadowOf(recording).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(new Account("user.one@example.com", "com.google"))));
        ShadowLooper.idleMainLooper();

        // the app starts again in a new process
        SIPProvider.getSipProvider().stop(false);
        account.service.destroy();
        SIPProvider.isCallRecordingEnabled = false;
        account.service = StandIns.startService(app, USER, AccountJobsTest.PASSWORD);
        AccountJobsTest.await("calls are recorded again", () -> SIPProvider.isCallRecordingEnabled);
        settings.findViewById(R.id.callRecording).performClick();
        recording = open(shadowOf(settings).getNextStartedActivity(), CallRecordingSettingsActivity.class);
        assertTrue("the Drive upload shows on", recording.<android.widget.CompoundButton>findViewById(R.id.switch_upload_drive).isChecked());
    }

    @Test
    public void recordingTurnedOffWhileTheStoragePermissionIsRefusedStopsRecording() throws Exception {
        // recording was on; the storage permission has since been taken back in the system settings
        UserDataManager.setAllCallRecordingStatus(true);
        SIPProvider.isCallRecordingEnabled = true;
        SettingsActivity settings = settings();
        settings.findViewById(R.id.callRecording).performClick();
        CallRecordingSettingsActivity recording = open(shadowOf(settings).getNextStartedActivity(), CallRecordingSettingsActivity.class);
        android.widget.CompoundButton all = recording.findViewById(R.id.switch_record_all);
        assertTrue(all.isChecked());
        all.performClick();
        ShadowLooper.idleMainLooper();
        // the app asks for the permission again and the person refuses it in the system's dialog
        android.app.Fragment ask = null;
        for (android.app.Fragment f : recording.getFragmentManager().getFragments()) {
            if (f instanceof com.iftalab.runtimepermission.DangerousPermission.RequestFragment) ask = f;
        }
        String[] asked = {"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO"};
        ask.onRequestPermissionsResult(4711 /* the permission stand-in's request code */, asked, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED,
                android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertFalse(all.isChecked());
        assertFalse("calls are no longer recorded", SIPProvider.isCallRecordingEnabled);
        assertFalse("recording stays off after a restart", UserDataManager.getAllCallRecordingStatus());
    }

    @Test
    public void aBlockedContactIsListedInTheSettingsAndUnblockedThere() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        AppDatabase.get().clearAllTables();
        PhoneBook.install().add("Alice Peer", "01811-000002", false);
        UserDataManager.setUserCountryCode("880");
        ServiceController<ContactManagerService> contacts = Robolectric.buildService(ContactManagerService.class,
                new Intent(app, ContactManagerService.class).putExtra("reload_contacts", true)).create().startCommand(0, 1);
        AccountJobsTest.await("registered at the switch", () -> SIPProvider.registrationFlag);
        SettingsActivity settings = settings();
        // as the contact details' block button does
        ContactBlocker.getInstance().toggleContactBlockStatus(settings, PEER);
        AccountJobsTest.await("the server confirmed the block", () -> BlockRepo.get().isBlockedContact(PEER));

        settings.findViewById(R.id.blockContacts).performClick();
        BlockedContactActivity blocked = open(shadowOf(settings).getNextStartedActivity(), BlockedContactActivity.class);
        RecyclerView list = blocked.findViewById(R.id.rv);
        AccountJobsTest.await("the blocked contact is listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        assertEquals("Alice Peer", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        row.findViewById(R.id.tvUnblock).performClick();
        AccountJobsTest.await("the server confirmed the unblock", () -> !BlockRepo.get().isBlockedContact(PEER));
        AccountJobsTest.await("the list is empty", () -> list.getAdapter().getItemCount() == 0);
        contacts.destroy();
        AppDatabase.get().clearAllTables();
    }

    /** The account options' change-number row (this build hides the settings row that opens them); asks for an OTP to the number typed. */
    private ChangeNumberActivityKt otpRequested(String typed) throws Exception {
        AlaapAccountOptionsActivity options = open(new Intent(app, AlaapAccountOptionsActivity.class), AlaapAccountOptionsActivity.class);
        options.findViewById(R.id.changeNumber).performClick();
        ChangeNumberActivityKt screen = open(shadowOf(options).getNextStartedActivity(), ChangeNumberActivityKt.class);
        ((ViewGroup) screen.findViewById(R.id.layout_info)).getChildAt(1).performClick();
        screen.<EditText>findViewById(R.id.etNewPhone).setText(typed);
        ((ViewGroup) screen.findViewById(R.id.layout_input)).getChildAt(3).performClick();
        return screen;
    }

    private ChangeNumberActivityKt otpPage() throws Exception {
        // typed in the local form (01911000007), at the picker's own country
        ChangeNumberActivityKt screen = otpRequested("0" + NEW_NUMBER.substring(3));
        AccountJobsTest.await("the OTP page opens", () -> screen.findViewById(R.id.layout_otp).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static void verify(ChangeNumberActivityKt screen, String otp) {
        screen.<EditText>findViewById(R.id.etOtp).setText(otp);
        ((ViewGroup) screen.findViewById(R.id.layout_otp)).getChildAt(2).performClick();
    }

    @Test
    public void theNumberMovesWithTheOtpSentToTheNewNumber() throws Exception {
        AccountJobsTest.await("signed in", () -> servers.signalling.isRegistered(USER));
        ChangeNumberActivityKt screen = otpPage();
        verify(screen, servers.billing.pendingOtp(USER));

        AccountJobsTest.await("the IM server confirmed the change", screen::isFinishing);
        assertEquals("Number change succeed", ShadowToast.getTextOfLatestToast());
        assertEquals(NEW_NUMBER, UserDataManager.getUserName());
        assertNull("the old number has no account", servers.billing.accounts().get(USER));
        assertNull("the old number signs in no more", servers.signalling.passwordOf(USER));
        assertEquals(AccountJobsTest.PASSWORD, servers.signalling.passwordOf(NEW_NUMBER));
    }

    @Test
    public void aWrongOtpIsRefusedAndKeepsTheNumber() throws Exception {
        ChangeNumberActivityKt screen = otpPage();
        verify(screen, "000000".equals(servers.billing.pendingOtp(USER)) ? "111111" : "000000");

        AccountJobsTest.await("the refusal is shown", () -> app.getString(R.string.otp_verification_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(USER, UserDataManager.getUserName());
        assertEquals(AccountJobsTest.PASSWORD, servers.billing.accounts().get(USER));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aNumberThatIsAlreadyRegisteredIsRefusedWithTheServersReason() throws Exception {
        ChangeNumberActivityKt screen = otpRequested("+" + PEER);
        AccountJobsTest.await("the reason is shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("This number is already registered", ShadowDialog.getLatestDialog().<TextView>findViewById(R.id.alertTitle).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_otp).getVisibility());
        assertNull(servers.billing.pendingOtp(USER));
    }

    /** The account screen's status dialog: the status at item, then OK. */
    private static void status(EditMyAccountActivity screen, int item) {
        screen.findViewById(R.id.statusInfo).performClick();
        ShadowLooper.idleMainLooper();
        AccountJobsTest.choose(item);
        AccountJobsTest.confirm();
    }

    @Test
    public void voicemailOnlyStatusTurnsVoicemailOnAtTheServerAndOnlineTurnsItOff() throws Exception {
        AccountJobsTest.await("signed in", () -> servers.signalling.isRegistered(USER));
        EditMyAccountActivity screen = account.accountScreen();
        status(screen, 3);
        AccountJobsTest.await("the server turned voicemail on", UserDataManager::isVoicemailEnabled);
        AccountJobsTest.await("the switch has the voicemail presence", () -> String.valueOf(servers.signalling.publishedPresence(USER)).contains("voicemail"));

        status(screen, 0);
        AccountJobsTest.await("the server turned voicemail off", () -> !UserDataManager.isVoicemailEnabled());
        AccountJobsTest.await("the switch has the online presence", () -> String.valueOf(servers.signalling.publishedPresence(USER)).contains("available"));
    }

    @Test
    public void okWithNoItemTappedKeepsThePreselectedStatus() throws Exception {
        EditMyAccountActivity screen = account.accountScreen();
        status(screen, 1);
        screen.findViewById(R.id.statusInfo).performClick();
        ShadowLooper.idleMainLooper();
        AccountJobsTest.confirm();
        assertEquals(com.elvalio.itelmobiledialer.util.PresenceStateHelper.statusListUI[1], UserDataManager.getPresenceStatusUI());
    }
}
