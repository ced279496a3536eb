package com.elvalio.itelmobiledialer.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.itelmobiledialer.dialogues.AlertDialogActivity;
import com.elvalio.itelmobiledialer.dialogues.DialogActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.contact.ContactManagerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.STUNProvider;
import com.elvalio.itelmobiledialer.tour.TourActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.SignallingServer;
import stubs.server.StandInServers;

/**
 * Sign-up with a phone number (the configured ITEL_OTP_IN_MESSAGE___NUMBER type) and logout, driven
 * through the screens with the billing and signalling stand-ins on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private static final String NUMBER = "8801712345678";

    private Application app;
    private StandInServers servers;
    private SignallingServer signalling;

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(what, condition.getAsBoolean());
    }

    @Before
    public void startServers() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = StandInServers.start(Paths.get("stubs/server/billing-seed.json"));
        signalling = servers.signalling;
        STUNProvider.setProvisioningServer(app, signalling.provisioningAddress());
        // the engine singleton outlives a test and keeps the context it was made with
        if (SIPProvider.getSipProvider() != null) {
            STUNProvider.setProvisioningServer(SIPProvider.getSipProvider().getContext(), signalling.provisioningAddress());
        }
        // on a device a new process starts with the dashboard not yet opened
        PrepareDialerActivity.isDashboardOpenedOnce = false;
    }

    @After
    public void stop() {
        if (SIPProvider.getSipProvider() != null) SIPProvider.getSipProvider().stop(true);
        servers.stop();
    }

    /** What BIND_AUTO_CREATE does on a device: the service is created and hands out its binder. */
    private ServiceController<DialerService> bindableDialerService() {
        Intent intent = new Intent(app, DialerService.class);
        ServiceController<DialerService> service = Robolectric.buildService(DialerService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DialerService.class), service.get().onBind(intent));
        return service;
    }

    /** Runs a service that a screen started (Robolectric only records startService). */
    private <T extends Service> void runStartedService(Class<T> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(type.getSimpleName() + " started", () -> {
            for (Intent started; found[0] == null && (started = shadowOf(app).getNextStartedService()) != null; ) {
                if (started.getComponent() != null && type.getName().equals(started.getComponent().getClassName())) found[0] = started;
            }
            return found[0] != null;
        });
        Robolectric.buildService(type, found[0]).create().startCommand(0, 1);
    }

    private static Activity follow(Activity from) throws ClassNotFoundException {
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened from " + from.getClass().getSimpleName(), next);
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Tour, Continue, the number with the terms accepted, the app's confirmation: up to the code page. */
    private SignUpActivity signUpUpToTheCodePage() throws Exception {
        Activity tour = Robolectric.buildActivity(TourActivity.class).setup().get();
        bindableDialerService();
        await("provisioned from the stand-in",
                () -> SIPProvider.getStunInfo().autoSignUpAddress != null && SIPProvider.getStunInfo().autoSignUpAddress.getPort() == signalling.signUpPort());
        ViewGroup buttons = (ViewGroup) tour.findViewById(R.id.terms).getParent();
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        SignUpActivity signUp = (SignUpActivity) follow(tour);

        ((EditText) signUp.findViewById(R.id.signup_phone_number)).setText("01712345678");
        signUp.findViewById(R.id.checkBox).performClick();
        signUp.findViewById(R.id.confirmButton).performClick();
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("a code was handed out", () -> signalling.codeFor(NUMBER) != null);
        await("the code page shows", () -> signUp.findViewById(R.id.waiting_for_password).getVisibility() == View.VISIBLE);
        return signUp;
    }

    @Test
    public void signUpWithNumberAndCodeReachesThePreparedDialer() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.WRITE_CONTACTS);
        SignUpActivity signUp = signUpUpToTheCodePage();

        ((EditText) signUp.findViewById(R.id.ecvOtp)).setText(signalling.codeFor(NUMBER));
        await("verified", () -> shadowOf(signUp).peekNextStartedActivity() != null);
        assertEquals(NUMBER, UserDataManager.getUserName());
        assertEquals(signalling.passwordOf(NUMBER), UserDataManager.getUserPassword());
        // the code is sent twice; the answer to the second must not undo the first
        Activity prepare = follow(signUp);
        assertEquals(PrepareDialerActivity.class, prepare.getClass());

        runStartedService(ContactManagerService.class);
        await("the dashboard opens", () -> shadowOf(prepare).peekNextStartedActivity() != null);
        assertEquals(DashboardProvider.getDashboardClass().getName(), shadowOf(prepare).getNextStartedActivity().getComponent().getClassName());
        await("registered with the new credentials", () -> signalling.isRegistered(NUMBER));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        SignUpActivity signUp = signUpUpToTheCodePage();
        String code = signalling.codeFor(NUMBER);
        String wrong = (code.charAt(0) == '9' ? "0" : String.valueOf((char) (code.charAt(0) + 1))) + code.substring(1);

        ((EditText) signUp.findViewById(R.id.ecvOtp)).setText(wrong);
        await("refused", () -> shadowOf(signUp).peekNextStartedActivity() != null);
        Intent shown = shadowOf(signUp).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(DialogActivity.DialogType.REGISTRATION_FAILED, shown.getSerializableExtra(DialogActivity.KEY_DIALOG_TYPE));
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.signup_page).getVisibility());
        assertEquals("", UserDataManager.getUserPassword());
        assertNull(signalling.passwordOf(NUMBER));
        assertNotEquals(PrepareDialerActivity.class.getName(), String.valueOf(shadowOf(signUp).peekNextStartedActivity()));
    }

    @Test
    public void logoutReturnsToTheSplashWithTheDataCleared() throws Exception {
        signalling.addUser(NUMBER, "pass1234");
        UserDataManager.setUserName(NUMBER);
        UserDataManager.setUserPassword("pass1234");
        Robolectric.buildService(DialerService.class, new Intent(app, DialerService.class)).create().startCommand(0, 1);
        await("registered", () -> signalling.isRegistered(NUMBER));

        // the screen DialerService opens when the switch refuses the login
        Intent refused = new Intent(app, AlertDialogActivity.class)
                .putExtra(AlertDialogActivity.MESSAGE, app.getString(R.string.invalid_login_please_login_again))
                .putExtra(AlertDialogActivity.SEND_LOGOUT_EVENT, true);
        Robolectric.buildActivity(AlertDialogActivity.class, refused).setup();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // the splash opens once from the logout itself and once more when the logout task ends
        int[] splashes = new int[1];
        await("back at the splash", () -> {
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(SplashScreenActivity.class.getName())) splashes[0]++;
            }
            return splashes[0] == 2;
        });
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        assertTrue("the app's data was cleared", shadowOf(am).isApplicationUserDataCleared());
    }
}
