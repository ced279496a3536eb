package com.elvalio.itelmobiledialer.nid;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.bumptech.glide.request.target.ViewTarget;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.STUNProvider;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServers;

/** Shared steps of the NID, notification and location tests. */
public final class NidTestSupport {
    public static final String USER = "8801711000001";
    public static final String PASSWORD = "pin-pass-1";

    private NidTestSupport() {
    }

    /** Starts the stand-ins and the dialer service for the seed's first user, as a signed-up app runs. */
    public static ServiceController<DialerService> startSignedIn(Application app, StandInServers servers) {
        STUNProvider.setProvisioningServer(app, servers.signalling.provisioningAddress());
        if (SIPProvider.getSipProvider() != null) {
            STUNProvider.setProvisioningServer(SIPProvider.getSipProvider().getContext(), servers.signalling.provisioningAddress());
        }
        UserDataManager.setUserName(USER);
        UserDataManager.setUserPassword(PASSWORD);
        Intent start = new Intent(app, DialerService.class);
        ServiceController<DialerService> service = Robolectric.buildService(DialerService.class, start).create().startCommand(0, 1);
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DialerService.class), service.get().onBind(start));
        return service;
    }

    /** Glide takes its view tag only before its first view load, and the next test's Application sets it again. */
    public static void allowGlideTagAgain() throws Exception {
        Field tagUsed = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        tagUsed.setAccessible(true);
        tagUsed.setBoolean(null, false);
    }

    /** Runs the main looper until the condition holds, up to ten seconds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(what, condition.getAsBoolean());
    }
}
