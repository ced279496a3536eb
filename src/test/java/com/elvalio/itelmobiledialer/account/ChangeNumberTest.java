package com.elvalio.itelmobiledialer.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.STUNProvider;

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

/** The number change of a signed-up user with the OTP that the billing stand-in sends to the new number. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNumberTest {
    static final String USER = AccountJobsTest.USER;
    static final String NEW_NUMBER = "8801911000007";

    private Application app;
    private StandInServers servers;
    private ServiceController<DialerService> service;

    @Before
    public void signedUpUser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = StandInServers.start(Paths.get("stubs/server/billing-seed.json"));
        STUNProvider.setProvisioningServer(app, servers.signalling.provisioningAddress());
        if (SIPProvider.getSipProvider() != null) {
            STUNProvider.setProvisioningServer(SIPProvider.getSipProvider().getContext(), servers.signalling.provisioningAddress());
        }
        UserDataManager.setUserName(USER);
        UserDataManager.setUserPassword(AccountJobsTest.PASSWORD);
        Intent start = new Intent(app, DialerService.class);
        service = Robolectric.buildService(DialerService.class, start).create().startCommand(0, 1);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DialerService.class), service.get().onBind(start));
        AccountJobsTest.await("provisioned with the billing stand-in", () -> DialerService.BILLING_URL.equals(servers.billing.url()));
    }

    @After
    public void stop() throws Exception {
        if (SIPProvider.getSipProvider() != null) SIPProvider.getSipProvider().stop(false);
        service.destroy();
        servers.stop();
        AccountJobsTest.forgetGlideTag();
    }

    /** The account options' change-number row (this build hides the settings row that opens them), up to the OTP page. */
    private ChangeNumberActivityKt otpPage() throws Exception {
        AlaapAccountOptionsActivity options = Robolectric.buildActivity(AlaapAccountOptionsActivity.class).setup().get();
        options.findViewById(R.id.changeNumber).performClick();
        Intent next = shadowOf(options).getNextStartedActivity();
        assertEquals(ChangeNumberActivityKt.class.getName(), next.getComponent().getClassName());
        ChangeNumberActivityKt screen = Robolectric.buildActivity(ChangeNumberActivityKt.class, next).setup().visible().get();
        ((ViewGroup) screen.findViewById(R.id.layout_info)).getChildAt(1).performClick();
        screen.<EditText>findViewById(R.id.etNewPhone).setText("+" + NEW_NUMBER);
        ((ViewGroup) screen.findViewById(R.id.layout_input)).getChildAt(3).performClick();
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
}
