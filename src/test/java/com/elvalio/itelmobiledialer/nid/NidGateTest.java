package com.elvalio.itelmobiledialer.nid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Application;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.dashboard.BaseDashboard;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.itelmobiledialer.util.CallSessionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;

import stubs.server.StandInServers;

/**
 * The sign-up status that the switch reports on registration reaches the app, and the NID gate on a
 * paid call follows it: awaiting verification refuses, verified (after the operator's check) allows.
 */
@RunWith(RobolectricTestRunner.class)
public class NidGateTest {
    private Application app;
    private StandInServers servers;
    private ServiceController<DialerService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = StandInServers.start(Paths.get("stubs/server/billing-seed.json"));
        servers.billing.setSignUpStatus(NidTestSupport.USER, 4);
        UserDataManager.setClientSignupStatus(1);
        service = NidTestSupport.startSignedIn(app, servers);
    }

    @After
    public void tearDown() {
        BaseDashboard.isGPSCountryDetected = false;
        CallSessionUtil.currentCallType = CallSessionUtil.CallType.NONE;
        if (SIPProvider.getSipProvider() != null) SIPProvider.getSipProvider().stop(true);
        service.destroy();
        servers.stop();
    }

    @Test
    public void paidCallFollowsTheStatusTheSwitchReports() throws Exception {
        NidTestSupport.await("the switch's status 4 is learnt", () -> UserDataManager.getClientSignupStatus() == 4);
        BaseDashboard.isGPSCountryDetected = true;
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        String refusal = app.getString(R.string.nid_alert_for_paid_calls);

        CallMaker.makePaidCall(screen, "8801911000009");
        NidTestSupport.await("the NID alert", () -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(CallSessionUtil.CallType.NONE, CallSessionUtil.currentCallType);

        // the operator verifies the NID; the next registration tells the app
        servers.billing.setSignUpStatus(NidTestSupport.USER, 1);
        SIPProvider.getSipProvider().registration(60);
        NidTestSupport.await("the switch's status 1 is learnt", () -> UserDataManager.getClientSignupStatus() == 1);
        ShadowToast.reset();
        CallMaker.makePaidCall(screen, "8801911000009");
        NidTestSupport.await("the paid call goes on", () -> CallSessionUtil.currentCallType == CallSessionUtil.CallType.PAID_CALL);
        assertNotEquals(refusal, ShadowToast.getTextOfLatestToast());

        // a block is learnt the same way
        servers.billing.setSignUpStatus(NidTestSupport.USER, 2);
        SIPProvider.getSipProvider().registration(60);
        NidTestSupport.await("the switch's status 2 is learnt", () -> UserDataManager.getClientSignupStatus() == 2);
    }
}
