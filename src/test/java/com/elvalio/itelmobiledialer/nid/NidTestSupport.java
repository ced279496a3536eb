package com.elvalio.itelmobiledialer.nid;

import android.app.Application;

import com.elvalio.itelmobiledialer.StandIns;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;

import org.robolectric.android.controller.ServiceController;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServers;

/** Shared steps of the NID, notification and location tests. */
public final class NidTestSupport {
    public static final String USER = "8801711000001";
    public static final String PASSWORD = "pin-pass-1";

    private NidTestSupport() {
    }

    /** The billing stand-in for the seed's first user, signed in without the dialer service (the NID screens' own requests). */
    public static StandInServers startBilling() throws Exception {
        StandInServers servers = StandInServers.start(Paths.get("stubs/server/billing-seed.json"));
        DialerService.BILLING_URL = servers.billing.url();
        UserDataManager.setUserName(USER);
        UserDataManager.setUserPassword(PASSWORD);
        return servers;
    }

    /** Starts the stand-ins and the dialer service for the seed's first user, as a signed-up app runs. */
    public static ServiceController<DialerService> startSignedIn(Application app, StandInServers servers) {
        StandIns.provision(app, servers);
        return StandIns.startService(app, USER, PASSWORD);
    }

    /** Glide takes its view tag only before its first view load, and the next test's Application sets it again. */
    public static void allowGlideTagAgain() throws Exception {
        StandIns.allowGlideTagAgain();
    }

    /** Runs the main looper until the condition holds, up to ten seconds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        StandIns.await(what, 200, 0, condition);
    }
}
