package com.elvalio.itelmobiledialer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.amberit.dialer.R;
import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.StandIns;
import com.elvalio.itelmobiledialer.appApi.ApiUtil;
import com.elvalio.itelmobiledialer.appApi.ProfileApi;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.dashboard.AmberITDashboardActivity;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.itelmobiledialer.gps.GPSEvent;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.SignallingServer;
import stubs.server.StandInServers;

/**
 * The account jobs of a signed-up user against the billing and signalling stand-ins: the profile
 * edit and picture, the account screen's logout options and the password change they run.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    static final String USER = "8801711000001";
    static final String PASSWORD = "pin-pass-1";
    static final String OTHER = "8801811000002";

    Application app;
    StandInServers servers;
    ServiceController<DialerService> service;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        StandIns.await(what, 200, 100, condition);
    }

    <T extends Activity> T open(Intent intent, Class<T> expected) {
        assertNotNull("a screen was opened", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(expected, intent).setup().visible();
        screens.add(screen);
        return screen.get();
    }

    @Before
    public void signedUpUser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = StandIns.start(app);
        UserDataManager.setFullName("Test User One");
        service = StandIns.startService(app, USER, PASSWORD);
        await("provisioned with the billing stand-in", () -> DialerService.BILLING_URL.equals(servers.billing.url()));
    }

    @After
    public void stop() throws Exception {
        for (ActivityController<?> screen : screens) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        StandIns.destroy(service);
        if (SIPProvider.getSipProvider() != null) SIPProvider.getSipProvider().stop(true);
        servers.stop();
        StandIns.allowGlideTagAgain();
    }

    /** The launcher of a signed-up user, then the dashboard's "others" tab. */
    AmberITDashboardActivity othersTab() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        AmberITDashboardActivity dashboard = open(shadowOf(splash).getNextStartedActivity(), AmberITDashboardActivity.class);
        dashboard.<TabLayout>findViewById(R.id.tabLayout).getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        return dashboard;
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void profileEditAndPictureReachTheStandInAndShowAfterARestart() throws Exception {
        AmberITDashboardActivity dashboard = othersTab();
        dashboard.findViewById(R.id.sivMyAccount).performClick();
        AlaapMyAccountActivity account = open(shadowOf(dashboard).getNextStartedActivity(), AlaapMyAccountActivity.class);
        assertEquals("Test User One", ((EditText) account.findViewById(R.id.fullName)).getText().toString());

        ((EditText) account.findViewById(R.id.fullName)).setText("Renamed User");
        ((EditText) account.findViewById(R.id.email)).setText("renamed@example.com");
        File picture = new File(app.getCacheDir(), "picked.jpg");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", picture);
        byte[] pictureBytes = Files.readAllBytes(picture.toPath());
        // what the image picker hands over once the person has chosen and cropped a picture
        account.onImagePicked(Uri.fromFile(picture), 0);
        // the location helper's report for a phone in an allowed country, which saving waits for
        dashboard.performOnGPSEvent(GPSEvent.COUNTRY_DETECT_SUCCESS);
        account.findViewById(R.id.saveButton).performClick();
        confirm();
        await("the profile update is confirmed", () -> "Renamed User".equals(UserDataManager.getFullName()));

        // a restart on a fresh install: the profile comes back from the server
        UserDataManager.setFullName("");
        UserDataManager.setEmail("");
        boolean[] synced = new boolean[1];
        ProfileApi.syncUserProfileInfo(e -> synced[0] = e == null);
        await("the profile is fetched", () -> synced[0]);
        AlaapMyAccountActivity again = open(new Intent(app, AlaapMyAccountActivity.class), AlaapMyAccountActivity.class);
        assertEquals("Renamed User", ((EditText) again.findViewById(R.id.fullName)).getText().toString());
        assertEquals("renamed@example.com", ((EditText) again.findViewById(R.id.email)).getText().toString());

        // another device downloads the new picture from the file routes
        UserDataManager.setUserName(OTHER);
        UserDataManager.setUserPassword("pin-pass-2");
        ApiUtil.initiateFileApi();
        String[] downloaded = new String[1];
        ProfileApi.downloadProfilePicture(app, USER, new FileDownloadListener() {
            @Override
            public void onDownloadFinished(String path) {
                downloaded[0] = path;
            }

            @Override
            public void onDownloadError(FileApiError e) {
                downloaded[0] = "error " + e.getMessage();
            }

            @Override
            public void onDownloadProgress(int progress) {
            }
        });
        await("the picture is downloaded", () -> downloaded[0] != null);
        assertTrue(downloaded[0], Arrays.equals(pictureBytes, Files.readAllBytes(Paths.get(downloaded[0]))));
    }

    /** The chat list's "account" menu item opens AccountActivity, which hands over to the configured account screen. */
    EditMyAccountActivity accountScreen() {
        Activity entry = Robolectric.buildActivity(AccountActivity.class).setup().get();
        return open(shadowOf(entry).getNextStartedActivity(), EditMyAccountActivity.class);
    }

    /** The account screen's logout options: 0 this device, 1 all devices; then the confirmation. */
    static void logout(EditMyAccountActivity account, int option) {
        account.findViewById(R.id.logoutTxt).performClick();
        ShadowLooper.idleMainLooper();
        android.widget.ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getAdapter().getView(option, null, options), option, option);
        ShadowLooper.idleMainLooper();
        confirm();
    }

    private boolean splashOpened;

    private boolean dataCleared() {
        return shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).isApplicationUserDataCleared();
    }

    private boolean splashOpened() {
        for (Intent next; !splashOpened && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            splashOpened = next.getComponent() != null && next.getComponent().getClassName().equals(SplashScreenActivity.class.getName());
        }
        return splashOpened;
    }

    /** Back at the splash and the logout task ended; a task still running would stop the next test's service. */
    private boolean loggedOut() {
        return splashOpened() && !ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void logoutFromAllDevicesChangesThePasswordForTheNextNonceLogin() throws Exception {
        logout(accountScreen(), 1);

        await("the billing stand-in holds a new password", () -> !PASSWORD.equals(servers.billing.accounts().get(USER)));
        await("back at the splash", this::loggedOut);
        assertTrue("the app's data was cleared", dataCleared());

        // the old password no longer passes a nonce login
        UserDataManager.setUserName(USER);
        UserDataManager.setUserPassword(PASSWORD);
        ApiUtil.initiateFileApi();
        Exception[] synced = new Exception[1];
        ProfileApi.syncUserProfileInfo(e -> synced[0] = e == null ? new Exception("accepted") : e);
        await("the profile request is answered", () -> synced[0] != null);
        assertTrue(synced[0].getMessage(), synced[0].getMessage().contains("108"));
    }

    @Test
    public void aWrongCurrentPasswordIsRefusedAndKeepsTheUserSignedIn() throws Exception {
        UserDataManager.setUserPassword("not-the-password");
        EditMyAccountActivity account = accountScreen();
        logout(account, 1);

        // the refusal closes the progress dialog and starts no logout, whose own dialog would show
        await("the refusal reached the app", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(PASSWORD, servers.billing.accounts().get(USER));
        assertTrue("no logout", !splashOpened() && !dataCleared());
    }

    @Test
    public void logoutFromThisDeviceReturnsToTheSplash() throws Exception {
        logout(accountScreen(), 0);

        await("back at the splash", this::loggedOut);
        assertEquals(PASSWORD, servers.billing.accounts().get(USER));
        assertTrue("the app's data was cleared", dataCleared());
    }

    static void choose(int item) {
        android.widget.ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        ShadowLooper.idleMainLooper();
    }

    /** Others tab, then Settings, then Privacy, once the app is signed in. */
    private AccountPrivacyActivity privacyScreen() throws Exception {
        AmberITDashboardActivity dashboard = othersTab();
        await("signed in", () -> servers.signalling.isRegistered(USER));
        dashboard.findViewById(R.id.sivSettings).performClick();
        SettingsActivity settings = open(shadowOf(dashboard).getNextStartedActivity(), SettingsActivity.class);
        settings.findViewById(R.id.privacyOptions).performClick();
        AccountPrivacyActivity privacy = open(shadowOf(settings).getNextStartedActivity(), AccountPrivacyActivity.class);
        return privacy;
    }

    @Test
    public void pictureAndStatusPrivacyReachTheServer() throws Exception {
        AccountPrivacyActivity privacy = privacyScreen();

        ((android.view.ViewGroup) privacy.findViewById(R.id.settingsList)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        choose(2);
        await("nobody may see the picture", () -> "0 -1".equals(servers.signalling.privacyOf(USER, 0xa6)));

        ((android.view.ViewGroup) privacy.findViewById(R.id.settingsList)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        choose(0);
        await("everyone may see the status", () -> "1 -1".equals(servers.signalling.privacyOf(USER, 0xa5)));
        assertEquals("the picture's setting stays", "0 -1", servers.signalling.privacyOf(USER, 0xa6));
    }

    @Test
    public void pictureShownToMyContactsReachesTheServerWithFiftyAppUsers() throws Exception {
        // fifty app users among the contacts, with full-length international numbers
        List<String> appUsers = new ArrayList<>();
        for (int i = 0; i < 50; i++) appUsers.add(String.format("8801911%08d", i));
        for (String number : appUsers) SubscriberRepo.get().createSubscriber(number);
        try {
            AccountPrivacyActivity privacy = privacyScreen();

            ((android.view.ViewGroup) privacy.findViewById(R.id.settingsList)).getChildAt(0).performClick();
            ShadowLooper.idleMainLooper();
            choose(1);
            await("the fifty app users may see the picture", () -> {
                String setting = servers.signalling.privacyOf(USER, 0xa6);
                return setting != null && setting.startsWith("1 ")
                        && new HashSet<>(Arrays.asList(setting.substring(2).split(","))).equals(new HashSet<>(appUsers));
            });
        } finally {
            for (String number : appUsers) SubscriberRepo.get().deleteSubscriberByNumber(number);
        }
    }

    @Test
    public void supportCallsTheProvisionedNumberAndAboutShowsTheVersion() throws Exception {
        AmberITDashboardActivity dashboard = othersTab();
        await("the support extension is provisioned",
                () -> SignallingServer.SUPPORT_EXTENSION.equals(SIPProvider.getStunInfo().SUPPORT_EXTENSION.toString()));

        dashboard.findViewById(R.id.sivSupport).performClick();
        HelpAndSupportActivity help = open(shadowOf(dashboard).getNextStartedActivity(), HelpAndSupportActivity.class);
        android.view.ViewGroup items = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup) help.findViewById(R.id.toolbar).getParent()).getChildAt(1)).getChildAt(0);
        items.getChildAt(0).performClick();
        Intent call = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:" + SignallingServer.SUPPORT_EXTENSION, call.getData().toString());
        items.getChildAt(4).performClick();
        Intent faq = shadowOf(help).getNextStartedActivity();
        assertEquals(com.elvalio.itelmobiledialer.util.WebViewActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals(help.getString(R.string.faqLink), faq.getStringExtra("url"));

        // each row shows its own name
        assertEquals(app.getString(R.string.recharge_history), ((TextView) dashboard.findViewById(R.id.sivRechargeReport).findViewById(R.id.text)).getText().toString());
        assertEquals(app.getString(R.string.about), ((TextView) dashboard.findViewById(R.id.sivAbout).findViewById(R.id.text)).getText().toString());
        dashboard.findViewById(R.id.sivAbout).performClick();
        AboutActivity about = open(shadowOf(dashboard).getNextStartedActivity(), AboutActivity.class);
        android.view.ViewGroup list = about.findViewById(R.id.settingsList);
        assertEquals(about.getString(R.string.version) + " " + com.elvalio.material.BuildConfig.VERSION_NAME,
                ((TextView) list.getChildAt(1)).getText().toString());
        list.getChildAt(2).performClick();
        Intent terms = shadowOf(about).getNextStartedActivity();
        assertEquals(about.getString(R.string.termsAndConditionLink), terms.getStringExtra("url"));
    }

    @Test
    public void deletingTheAccountClearsTheDataAndReturnsToTheSplash() throws Exception {
        await("signed in", () -> servers.signalling.isRegistered(USER));
        // the account options screen; this build hides the settings row that leads to it
        AlaapAccountOptionsActivity options = open(new Intent(app, AlaapAccountOptionsActivity.class), AlaapAccountOptionsActivity.class);
        options.findViewById(R.id.deleteAccount).performClick();
        DeleteMyAccountActivity delete = open(shadowOf(options).getNextStartedActivity(), DeleteMyAccountActivity.class);
        delete.findViewById(R.id.delete_button).performClick();
        confirm();

        await("back at the splash", this::loggedOut);
        assertTrue("the app's data was cleared", dataCleared());
    }

    @Test
    public void birthDateAndGenderFromTheAccountScreenReachTheServer() throws Exception {
        EditMyAccountActivity account = accountScreen();
        account.findViewById(R.id.ivDateOfBirthPicker).performClick();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        picker.<android.widget.DatePicker>findViewById(R.id.datePicker).updateDate(1991, 4, 20);
        picker.findViewById(R.id.ok).performClick();
        assertTrue("the male choice shows", account.findViewById(R.id.rbMale).getWidth() > 0);
        account.findViewById(R.id.rbMale).performClick();
        assertEquals(app.getString(R.string.save), account.<TextView>findViewById(R.id.btSave).getText().toString());
        account.findViewById(R.id.btSave).performClick();
        await("the server confirmed the change", () -> "Male".equals(UserDataManager.getGender()));

        // a restart on a fresh install: the birth date comes back from the server
        UserDataManager.setUserDOBInString("");
        boolean[] synced = new boolean[1];
        ProfileApi.syncUserProfileInfo(e -> synced[0] = e == null);
        await("the profile is fetched", () -> synced[0]);
        assertEquals("1991-05-20", UserDataManager.getUserDOBInString());
    }

    @Test
    public void profileScreenOpensAndItsUpArrowClosesIt() {
        com.elvalio.itelmobiledialer.profile.MyProfileActivity profile = open(new Intent(app, com.elvalio.itelmobiledialer.profile.MyProfileActivity.class),
                com.elvalio.itelmobiledialer.profile.MyProfileActivity.class);
        profile.findViewById(R.id.ivHomeUp).performClick();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void busyStatusIsPublishedAndMutesMessageNotifications() throws Exception {
        await("signed in", () -> servers.signalling.isRegistered(USER));
        EditMyAccountActivity account = accountScreen();
        account.findViewById(R.id.statusInfo).performClick();
        ShadowLooper.idleMainLooper();
        choose(1);
        confirm();

        await("the switch has the busy presence", () -> String.valueOf(servers.signalling.publishedPresence(USER)).contains("busy"));
        assertTrue("message notifications are off while busy",
                !com.elvalio.itelmobiledialer.data.PreferenceDataManager.quickGet("SHOW_NOTIFICATION", true));
    }
}
