package com.elvalio.itelmobiledialer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.request.target.ViewTarget;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.STUNProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServers;

/** Shared steps of the tests that run the app against the stand-in servers of stubs/. */
public final class StandIns {
    private StandIns() {
    }

    /** Starts the stand-ins with the seed data and points the app's provisioning at them. */
    public static StandInServers start(Context app) throws Exception {
        StandInServers servers = StandInServers.start(Paths.get("stubs/server/billing-seed.json"));
        provision(app, servers);
        return servers;
    }

    /** The engine singleton outlives a test and keeps the context it was made with: the setting goes to both. */
    public static void provision(Context app, StandInServers servers) {
        STUNProvider.setProvisioningServer(app, servers.signalling.provisioningAddress());
        if (SIPProvider.getSipProvider() != null) {
            STUNProvider.setProvisioningServer(SIPProvider.getSipProvider().getContext(), servers.signalling.provisioningAddress());
        }
    }

    /** Forgets the switch an earlier engine run was provisioned with. */
    public static void forgetSwitch() {
        StunInfo info = SIPProvider.getStunInfo();
        info.provisioned = false;
        info.SWITCH_PORT = 0;
        SIPProvider.switchAddress = null;
    }

    /** Starts DialerService as the app does, logged in as user, and binds it as BIND_AUTO_CREATE would. */
    public static ServiceController<DialerService> startService(Application app, String user, String password) {
        UserDataManager.setUserName(user);
        UserDataManager.setUserPassword(password);
        Intent start = new Intent(app, DialerService.class);
        ServiceController<DialerService> service = Robolectric.buildService(DialerService.class, start).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DialerService.class), service.get().onBind(start));
        return service;
    }

    /**
     * Destroys the dialer service and waits for the engine stop that it runs on a thread of its own:
     * the engine is a singleton, and a stop that comes late would stop the next test's engine.
     */
    public static void destroy(ServiceController<?> service) throws Exception {
        service.destroy();
        if (!(service.get() instanceof DialerService)) return;
        Field provider = DialerService.class.getDeclaredField("sipProvider");
        provider.setAccessible(true);
        await("the dialer service's engine stopped", 200, 0, () -> {
            try {
                return provider.get(service.get()) == null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Glide takes its view tag only before its first view load, and the next test's Application sets it again. */
    public static void allowGlideTagAgain() throws Exception {
        Field tagUsed = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
        tagUsed.setAccessible(true);
        tagUsed.setBoolean(null, false);
    }

    /** Runs the main looper, its clock moved on by stepMs each round (0: only what is due), for up to rounds rounds of 50 ms until the condition holds. */
    public static void await(String what, int rounds, long stepMs, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            if (stepMs > 0) ShadowLooper.idleMainLooper(stepMs, TimeUnit.MILLISECONDS);
            else ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(what, condition.getAsBoolean());
    }
}
