package com.elvalio.itelmobiledialer.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.StandIns;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.STUNProvider;
import com.elvalio.itelmobiledialer.wrappres.IntentUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.SignallingServer;

/** DialerService commanded the way screens command it, with the signalling stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DialerServiceTest {
    private static final String USER = "8801711000001";
    private static final String PASSWORD = "secret";

    private Application app;
    private SignallingServer server;
    private ServiceController<DialerService> controller;

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        StandIns.await(what, 400, 0, condition);
    }

    @Before
    public void startService() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = SignallingServer.start("");
        server.addUser(USER, PASSWORD);
        setProvisioningServer(app, server.provisioningAddress());
        controller = Robolectric.buildService(DialerService.class, new Intent(app, DialerService.class)).create().startCommand(0, 1);
    }

    @After
    public void stop() {
        controller.destroy();
        if (SIPProvider.getSipProvider() != null) SIPProvider.getSipProvider().stop(true);
        server.stop();
    }

    /**
     * The engine is a singleton that keeps the context (and its stored provisioning) of the test
     * that built it, while every test gets a new Application: the setting goes to both, and what an
     * earlier run provisioned is forgotten.
     */
    static void setProvisioningServer(Context app, String hostAndPort) {
        STUNProvider.setProvisioningServer(app, hostAndPort);
        if (SIPProvider.getSipProvider() != null) STUNProvider.setProvisioningServer(SIPProvider.getSipProvider().getContext(), hostAndPort);
        SIPProvider.getStunInfo().provisioned = false;
        SIPProvider.getStunInfo().SWITCH_PORT = 0;
    }

    static List<String> displayStatuses(Context app) {
        List<String> statuses = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String status = intent.getStringExtra("com.elvalio.itelmobiledialer.message.update_display_status");
                if (status != null) statuses.add(status);
            }
        }, new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
        return statuses;
    }

    private static void sendToService(Context context, String command) {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra(command, "");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Test
    public void startRegistrationRegistersWithTheSwitchAndTellsTheScreens() throws Exception {
        List<String> statuses = displayStatuses(app);

        // Without an account the engine provisions and then holds its registration.
        await("registration held", () -> SIPProvider.getSipProvider() != null && SIPProvider.getSipProvider().isRegistrationPaused());
        assertFalse(server.isRegistered(USER));

        UserDataManager.setUserName(USER);
        UserDataManager.setUserPassword(PASSWORD);
        sendToService(app, "start_registration");

        await("registered at the switch", () -> server.isRegistered(USER));
        await("screens told", () -> statuses.contains(app.getString(R.string.registered)));
    }

    @Test
    public void pushWakeRegistersAgainAfterTheBackgroundPause() throws Exception {
        UserDataManager.setUserName(USER);
        UserDataManager.setUserPassword(PASSWORD);
        PreferenceDataManager.quickPut("DIALER_OPEN", false);
        sendToService(app, "start_registration");
        await("registered", () -> server.isRegistered(USER));

        controller.withIntent(new Intent(app, DialerService.class).putExtra("stop_registration_and_unpublish", "")).startCommand(0, 2);
        await("unregistered in the background", () -> !server.isRegistered(USER));

        controller.withIntent(new Intent(app, DialerService.class).putExtra(DialerService.GOT_PUSH, "")).startCommand(0, 3);
        await("registered on the push", () -> server.isRegistered(USER));
    }

    @Test
    public void exitStopsTheEngineAndTheService() throws Exception {
        await("engine started", () -> SIPProvider.getSipProvider() != null && SIPProvider.running);

        IntentUtil.stopDialerService(app);

        await("engine stopped", () -> !SIPProvider.running);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
