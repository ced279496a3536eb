package com.elvalio.itelmobiledialer.service;

import static com.elvalio.itelmobiledialer.service.DialerServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;

import stubs.server.SignallingServer;

/** The manifest's receivers, reached by the system broadcasts they are registered for. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bootStartsTheAppOnlyWhenAutostartIsSet() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(app).getNextStartedActivity());

        PreferenceDataManager.quickPut("autostart", true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(start.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void networkReturningRegistersAnEngineThatStartedOffline() throws Exception {
        int port;
        try (DatagramSocket free = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        UserDataManager.setUserName("8801711000005");
        UserDataManager.setUserPassword("secret");
        DialerServiceTest.setProvisioningServer(app, "127.0.0.1:" + port);
        List<String> statuses = DialerServiceTest.displayStatuses(app);
        ServiceController<DialerService> service = Robolectric.buildService(DialerService.class, new Intent(app, DialerService.class)).create().startCommand(0, 1);
        await("provisioning given up", () -> statuses.contains(app.getString(R.string.unregistered))
                || SIPProvider.getSipProvider() != null && SIPProvider.getSipProvider().isRegistrationAlive());

        SignallingServer server = SignallingServer.start("", port);
        try {
            server.addUser("8801711000005", "secret");
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            await("registered after the network returned", () -> server.isRegistered("8801711000005"));
        } finally {
            service.destroy();
            SIPProvider.getSipProvider().stop(true);
            server.stop();
        }
    }
}
