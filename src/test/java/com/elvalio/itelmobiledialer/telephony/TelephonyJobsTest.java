package com.elvalio.itelmobiledialer.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.elvalio.itelmobiledialer.dashboard.DashboardJobsTest.open;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.StandIns;
import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberWithCallerIdSettingsActivity;
import com.elvalio.itelmobiledialer.account.AlaapSettingsFragment;
import com.elvalio.itelmobiledialer.appApi.CallerIdApiListener;
import com.elvalio.itelmobiledialer.appApi.CallerIdV2Api;
import com.elvalio.itelmobiledialer.account.SettingsActivity;
import com.elvalio.itelmobiledialer.dashboard.AmberITDashboardActivity;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.callForward.CallForwardingActivity;
import com.elvalio.itelmobiledialer.did.forwardDID.CallerIDSelectionActivity;
import com.elvalio.itelmobiledialer.rates.RateListActivityKt;
import com.elvalio.itelmobiledialer.rates.api.RateApi;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.voicemail.VoiceMailActivity;
import com.google.android.material.navigation.NavigationView;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServers;

/**
 * The telephony account jobs as a signed-up user meets them from the dashboard's drawer and
 * settings, against the billing and switch stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class TelephonyJobsTest {
    static final String USER = "8801711000001";

    private Application app;
    private StandInServers servers;
    private ServiceController<DialerService> service;

    /** Waits for the condition, letting the main looper's clock run with the real one. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        StandIns.await(what, 200, 50, condition);
    }

    static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1600);
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Before
    public void signedUpUser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = StandIns.start(app);
        UserDataManager.setUserName(USER);
        UserDataManager.setUserPassword("pin-pass-1");
        UserDataManager.setBalance("");
    }

    @After
    public void stop() throws Exception {
        StandIns.allowGlideTagAgain();
        SIPProvider.getStunInfo().CALLTHROUGH = false;
        if (SIPProvider.getSipProvider() != null) SIPProvider.getSipProvider().stop(true);
        if (service != null) StandIns.destroy(service);
        servers.stop();
    }

    /** The launcher of a signed-up user up to the connected dashboard, with the dialer service. */
    private AmberITDashboardActivity startDashboard() throws Exception {
        service = StandIns.startService(app, USER, "pin-pass-1");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        AmberITDashboardActivity dashboard = open(shadowOf(splash).getNextStartedActivity(), AmberITDashboardActivity.class);
        await("the app is connected", () -> ((TextView) dashboard.findViewById(R.id.tvAppBalance)).getText().toString().startsWith("50.00"));
        return dashboard;
    }

    private static Intent drawerItem(AmberITDashboardActivity dashboard, int id) {
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(id).isVisible());
        drawer.getMenu().performIdentifierAction(id, 0);
        return shadowOf(dashboard).getNextStartedActivity();
    }

    /** Filters the rate list by the query and opens the first row; returns that row. */
    private static View rateRowFor(RateListActivityKt rates, String query) {
        Toolbar toolbar = rates.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.app_bar_search).getActionView();
        search.setQuery(query, false);
        RecyclerView list = rates.findViewById(com.elvalio.material.R.id.rvList);
        ShadowLooper.idleMainLooper();
        layOut(list);
        View row = list.getChildAt(0);
        assertEquals(query, ((TextView) row.findViewById(com.elvalio.material.R.id.tvCountryName)).getText().toString());
        row.findViewById(com.elvalio.material.R.id.countryInfoHolder).performClick();
        return row;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void ratesOfACountryShowFromTheDrawer() throws Exception {
        AmberITDashboardActivity dashboard = startDashboard();
        RateListActivityKt rates = open(drawerItem(dashboard, R.id.nav_rates), RateListActivityKt.class);

        View row = rateRowFor(rates, "Bangladesh");
        await("the rates arrive", () -> row.findViewById(com.elvalio.material.R.id.rateHolder).getVisibility() == View.VISIBLE);
        assertEquals("0.5 " + Util.getCurrency(), text(row, com.elvalio.material.R.id.tvPhoneCallRate));
        assertEquals("0.6 " + Util.getCurrency(), text(row, com.elvalio.material.R.id.tvMobileCallRate));
        assertEquals("0.4 " + Util.getCurrency(), text(row, com.elvalio.material.R.id.tvMessageRate));
        ImageView hide = row.findViewById(com.elvalio.material.R.id.drawUp);
        assertEquals(View.VISIBLE, hide.getVisibility());
        assertNotNull("the open row's arrow shows", hide.getDrawable());

        View whole = rateRowFor(rates, "United Kingdom");
        await("a whole-number rate arrives", () -> whole.findViewById(com.elvalio.material.R.id.rateHolder).getVisibility() == View.VISIBLE);
        assertEquals("2 " + Util.getCurrency(), text(whole, com.elvalio.material.R.id.tvMobileCallRate));

        View unknown = rateRowFor(rates, "Fiji");
        await("a country without rates answers", () -> unknown.findViewById(com.elvalio.material.R.id.rateHolder).getVisibility() == View.VISIBLE);
        assertEquals("n/a", text(unknown, com.elvalio.material.R.id.tvMobileCallRate));

        List<String> smsRates = new ArrayList<>();
        RateApi.getInstance().getSMSRate("+8801811000002", (e, rate) -> smsRates.add(rate));
        await("the SMS rate of the number's prefix arrives", () -> smsRates.size() == 1);
        RateApi.getInstance().getSMSRate("99912345", (e, rate) -> smsRates.add(rate));
        await("an unknown prefix answers", () -> smsRates.size() == 2);
        assertEquals(Arrays.asList("0.4", rates.getString(R.string.unknown)), smsRates);
    }

    @Test
    public void ratesShowShortWhereTheDeviceWritesADecimalComma() throws Exception {
        RateListActivityKt rates = open(drawerItem(startDashboard(), R.id.nav_rates), RateListActivityKt.class);
        Locale given = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            View row = rateRowFor(rates, "Bangladesh");
            await("the rates arrive", () -> row.findViewById(com.elvalio.material.R.id.rateHolder).getVisibility() == View.VISIBLE);
            assertEquals("0.6 " + Util.getCurrency(), text(row, com.elvalio.material.R.id.tvMobileCallRate));
        } finally {
            Locale.setDefault(given);
        }
    }

    @Test
    public void aFailedRateRequestStopsTheRowsSpinner() throws Exception {
        RateListActivityKt rates = open(drawerItem(startDashboard(), R.id.nav_rates), RateListActivityKt.class);
        servers.billing.stop(); // the rate request finds no server
        View row = rateRowFor(rates, "Bangladesh");
        await("the failed request ends the row's fetch", () -> !rates.rateListAdapter.getList().get(0).isInProgressingMode());
        await("the row stops spinning", () -> row.findViewById(com.elvalio.material.R.id.progressView).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, row.findViewById(com.elvalio.material.R.id.dropDownBtn).getVisibility());
        assertEquals(View.GONE, row.findViewById(com.elvalio.material.R.id.rateHolder).getVisibility());
    }

    private AccessNumberWithCallerIdSettingsActivity callerIdScreen(AmberITDashboardActivity dashboard) {
        CallerIDSelectionActivity entry = open(drawerItem(dashboard, R.id.nav_caller_id), CallerIDSelectionActivity.class);
        return open(shadowOf(entry).getNextStartedActivity(), AccessNumberWithCallerIdSettingsActivity.class);
    }

    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) items.add(list.getAdapter().getItem(i));
        return items;
    }

    private static void addCallerId(AccessNumberWithCallerIdSettingsActivity screen, String id) {
        screen.<EditText>findViewById(com.elvalio.material.R.id.etCallerId).setText(id);
        screen.findViewById(com.elvalio.material.R.id.ivAdd).performClick();
        confirm();
    }

    @Test
    public void callerIdAddedShowsAndIsGoneAfterRemoval() throws Exception {
        AmberITDashboardActivity dashboard = startDashboard();
        AccessNumberWithCallerIdSettingsActivity screen = callerIdScreen(dashboard);
        ListView list = screen.findViewById(com.elvalio.material.R.id.lvCallerId);
        await("the account's caller IDs are listed", () -> items(list).equals(Arrays.asList(USER)));
        for (int control : new int[]{com.elvalio.material.R.id.ivAdd, com.elvalio.material.R.id.ivClear, com.elvalio.material.R.id.ivClearAccessNumber}) {
            assertNotNull("each control shows", ((ImageView) screen.findViewById(control)).getDrawable());
        }
        assertNotNull(((ImageView) list.getAdapter().getView(0, null, list).findViewById(com.elvalio.material.R.id.ivRemove)).getDrawable());

        addCallerId(screen, "8801911000003");
        await("the added caller ID is listed", () -> items(list).equals(Arrays.asList(USER, "8801911000003")));
        addCallerId(screen, "8801911000005");
        await("the next one is listed", () -> items(list).equals(Arrays.asList(USER, "8801911000003", "8801911000005")));
        // Three caller IDs is the most an account may set up; a fourth is refused before any request.
        screen.<EditText>findViewById(com.elvalio.material.R.id.etCallerId).setText("8801911000006");
        screen.findViewById(com.elvalio.material.R.id.ivAdd).performClick();
        assertEquals(screen.getString(R.string.accountHasExceededTheMaxNumberOfPinLessSetup),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        list.getAdapter().getView(1, null, list).findViewById(com.elvalio.material.R.id.ivRemove).performClick();
        confirm();
        await("the removed caller ID is gone", () -> items(list).equals(Arrays.asList(USER, "8801911000005")));

        // A changed number updates its caller ID (the number change screen's call).
        boolean[] updated = new boolean[1];
        CallerIdV2Api.getInstance().updateCallerId(USER, "8801911000004", false, new CallerIdApiListener() {
            @Override
            public void onSuccess() {
                updated[0] = true;
            }

            @Override
            public void onFailed() {
            }
        });
        await("the caller ID is updated", () -> updated[0]);
        ListView reloaded = callerIdScreen(dashboard).findViewById(com.elvalio.material.R.id.lvCallerId);
        await("the list follows the billing", () -> items(reloaded).equals(Arrays.asList("8801911000004", "8801911000005")));
    }

    @Test
    public void aFailedCallerIdAddGivesBackTheAddButtonAndTheTypedId() throws Exception {
        AccessNumberWithCallerIdSettingsActivity screen = callerIdScreen(startDashboard());
        ListView list = screen.findViewById(com.elvalio.material.R.id.lvCallerId);
        await("the account's caller IDs are listed", () -> items(list).equals(Arrays.asList(USER)));
        servers.billing.stop(); // the add request finds no server
        addCallerId(screen, "8801911000003");
        ShadowLooper.idleMainLooper(); // the dialog's button runs its listener from the looper
        await("the Add button is back", () -> screen.findViewById(com.elvalio.material.R.id.ivAdd).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(com.elvalio.material.R.id.progress).getVisibility());
        assertEquals("8801911000003", screen.<EditText>findViewById(com.elvalio.material.R.id.etCallerId).getText().toString());
    }

    @Test
    public void pickedAccessNumberIsDialledForACallThroughCall() throws Exception {
        servers.signalling.setCallThrough(true);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        AccessNumberWithCallerIdSettingsActivity screen = callerIdScreen(startDashboard());
        ListView accessNumbers = screen.findViewById(com.elvalio.material.R.id.lvAccessNumber);
        assertEquals(2, accessNumbers.getAdapter().getCount());

        View second = accessNumbers.getAdapter().getView(1, null, accessNumbers);
        second.performClick();
        ImageView picked = accessNumbers.getAdapter().getView(1, null, accessNumbers).findViewById(com.elvalio.material.R.id.ivSelectedIndicator);
        assertEquals(View.VISIBLE, picked.getVisibility());
        assertNotNull("the pick shows", picked.getDrawable());

        CallMaker.makeCallWithAccessNumber("+8801811000002");
        await("the phone dials the access number", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && Intent.ACTION_CALL.equals(next.getAction());
        });
        assertEquals("09610001002,,8801811000002#", shadowOf(app).getNextStartedActivity().getData().getSchemeSpecificPart());
    }

    private static SettingsActivity settings(AmberITDashboardActivity dashboard) {
        // The settings fragment is one per process; a settings screen that an earlier test left open still holds it.
        Fragment shared = AlaapSettingsFragment.getInstance();
        if (shared.isAdded()) shared.getParentFragmentManager().beginTransaction().remove(shared).commitNowAllowingStateLoss();
        return open(drawerItem(dashboard, R.id.nav_settings), SettingsActivity.class);
    }

    private static CallForwardingActivity callForwarding(SettingsActivity settings) {
        settings.findViewById(R.id.callForwarding).performClick();
        return open(shadowOf(settings).getNextStartedActivity(), CallForwardingActivity.class);
    }

    /** The voicemail screen's email switch once the status is read from the billing. */
    private static SwitchCompat emailSwitch(AmberITDashboardActivity dashboard) throws InterruptedException {
        VoiceMailActivity screen = open(drawerItem(dashboard, R.id.nav_voice_mail), VoiceMailActivity.class);
        await("the voicemail status is read", () -> screen.findViewById(R.id.emailVoiceMailProgress).getVisibility() == View.GONE);
        return screen.findViewById(R.id.emailSwitch);
    }

    @Test
    public void voiceMailSettingSurvivesAReloadFromTheStandIn() throws Exception {
        AmberITDashboardActivity dashboard = startDashboard();
        // A new account: voicemail is off and no email is stored, so the email switch is off and says why.
        SwitchCompat off = emailSwitch(dashboard);
        await("the new account's voicemail status is read", () -> !off.isEnabled());
        assertEquals(app.getString(R.string.voicemail_to_email_needs), ((TextView) off.getRootView().findViewById(R.id.emailForwardingError)).getText().toString());
        SettingsActivity settings = settings(dashboard);
        CallForwardingActivity screen = callForwarding(settings);
        SwitchCompat voiceMail = screen.findViewById(R.id.voicemailCallForwardingSwitch);
        await("the voicemail status is read", voiceMail::isEnabled);
        assertTrue(!voiceMail.isChecked());

        voiceMail.performClick();
        await("voicemail is set for unreachable calls", () -> voiceMail.isEnabled() && voiceMail.isChecked());

        UserDataManager.setVoicemailEnabled(false);
        SwitchCompat reloaded = callForwarding(settings).findViewById(R.id.voicemailCallForwardingSwitch);
        await("the status read back from the billing is on", () -> reloaded.isEnabled() && reloaded.isChecked());

        // With voicemail on and an email in the profile, unanswered calls' voicemail can go to email.
        UserDataManager.setEmail("one@example.com");
        SwitchCompat email = emailSwitch(dashboard);
        assertTrue(email.isEnabled() && !email.isChecked());
        email.performClick();
        await("voicemail goes to email for unanswered calls", () -> email.isEnabled() && email.isChecked());
        UserDataManager.setVoicemailToEmailEnabled(false);
        assertTrue("email forwarding is read back", emailSwitch(dashboard).isChecked());

        reloaded.performClick();
        await("voicemail is disabled", () -> reloaded.isEnabled() && !reloaded.isChecked());
        SwitchCompat disabled = callForwarding(settings).findViewById(R.id.voicemailCallForwardingSwitch);
        await("the status read back is off", () -> disabled.isEnabled() && !disabled.isChecked());
    }

    @Test
    public void gsmForwardingSetIsReadBackAndDisabled() throws Exception {
        SettingsActivity settings = settings(startDashboard());
        CallForwardingActivity screen = callForwarding(settings);
        SwitchCompat gsm = screen.findViewById(R.id.switch2);
        assertTrue(!gsm.isChecked());

        gsm.performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.etNumber).getRootView();
        ((EditText) dialog.findViewById(R.id.etNumber)).setText("01811000002");
        dialog.findViewById(R.id.tv_continue).performClick();
        await("the switch forwards the calls", () -> "01811000002".equals(servers.signalling.callForwardingOf(USER)));
        await("the screen shows forwarding on", gsm::isChecked);

        SwitchCompat reloaded = callForwarding(settings).findViewById(R.id.switch2);
        assertTrue("forwarding is read back", reloaded.isChecked());
        reloaded.performClick();
        await("the switch stops forwarding", () -> servers.signalling.callForwardingOf(USER) == null);
        await("the screen shows forwarding off", () -> !reloaded.isChecked());
        assertTrue(!callForwarding(settings).<SwitchCompat>findViewById(R.id.switch2).isChecked());
    }

    @Test
    public void gsmForwardingDisableThatFailsStillShowsForwarding() throws Exception {
        CallForwardingActivity screen = callForwarding(settings(startDashboard()));
        SwitchCompat gsm = screen.findViewById(R.id.switch2);
        gsm.performClick();
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.etNumber).getRootView();
        ((EditText) dialog.findViewById(R.id.etNumber)).setText("01811000002");
        dialog.findViewById(R.id.tv_continue).performClick();
        await("the screen shows forwarding on", () -> gsm.isChecked() && "01811000002".equals(servers.signalling.callForwardingOf(USER)));

        servers.signalling.stop(); // the disable request gets no answer
        gsm.performClick();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        await("the unanswered disable shows forwarding on again", gsm::isChecked);
        assertEquals("01811000002", servers.signalling.callForwardingOf(USER));
    }

    private static View firstRow(RecyclerView list) {
        layOut(list);
        return list.getChildAt(0);
    }

    @Test
    public void voiceMailsAreListedPlayedAndDeleted() throws Exception {
        List<DataSource> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(500, 0);
        });
        AmberITDashboardActivity dashboard = startDashboard();
        VoiceMailActivity screen = open(drawerItem(dashboard, R.id.nav_voice_mail), VoiceMailActivity.class);
        RecyclerView list = screen.findViewById(R.id.voiceMailListView);
        await("the stand-in's voicemail is listed", () -> list.getAdapter().getItemCount() == 1);
        await("the sender shows", () -> text(firstRow(list), R.id.tvFileName).equals("8801811000002"));

        ImageView play = firstRow(list).findViewById(R.id.playVoiceMail);
        play.performClick();
        await("its file from the stand-in plays", () -> played.size() == 1
                && shadowOf(play.getDrawable()).getCreatedFromResId() == R.drawable.ic_voicemail_pause);
        assertEquals(DataSource.toDataSource(servers.billing.url().replace("/billing/", "") + "/voiceMailFiles/vm1.mp3"), played.get(0));
        await("it plays to its end", () -> shadowOf(((ImageView) firstRow(list).findViewById(R.id.playVoiceMail)).getDrawable()).getCreatedFromResId() == R.drawable.ic_voicemail_play);

        firstRow(list).findViewById(R.id.contentLayout).performLongClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(options.getAdapter().getView(0, null, options), 0, 0);
        await("the deleted voicemail is gone", () -> screen.findViewById(R.id.noVoiceMail).getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 0);
        assertEquals(app.getString(R.string.no_voicemails), text(screen.getWindow().getDecorView(), R.id.noVoiceMail));
    }
}
