package com.elvalio.itelmobiledialer.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.STUNProvider;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServers;

/** The dashboard jobs as a signed-up user meets them, with the stand-in servers on loopback. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {
    static final String USER = "8801711000001";
    static final String PASSWORD = "pin-pass-1";

    private Application app;
    private StandInServers servers;
    private ServiceController<DialerService> service;

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(what, condition.getAsBoolean());
    }

    @Before
    public void signedUpUser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = StandInServers.start(Paths.get("stubs/server/billing-seed.json"));
        STUNProvider.setProvisioningServer(app, servers.signalling.provisioningAddress());
        UserDataManager.setUserName(USER);
        UserDataManager.setUserPassword(PASSWORD);
        Intent start = new Intent(app, DialerService.class);
        service = Robolectric.buildService(DialerService.class, start).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DialerService.class), service.get().onBind(start));
    }

    @After
    public void stop() {
        if (SIPProvider.getSipProvider() != null) SIPProvider.getSipProvider().stop(true);
        service.destroy();
        servers.stop();
    }

    private Activity startDashboard() throws Exception {
        Activity splash = com.elvalio.itelmobiledialer.AppStartTestAccess.startLauncher();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opens the next screen", next);
        assertEquals(DashboardProvider.getDashboardClass().getName(), next.getComponent().getClassName());
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().visible().get();
    }

    @Test
    public void dashboardOpensWithFourTabsAndTheBalanceTheBillingHolds() throws Exception {
        Activity dashboard = startDashboard();
        assertTrue(dashboard instanceof AmberITDashboardActivity);
        TabLayout tabs = dashboard.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        ViewPager pager = dashboard.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        TextView balance = dashboard.findViewById(R.id.tvAppBalance);
        await("balance shown", () -> balance.getText().toString().startsWith("50.00"));
    }
}
