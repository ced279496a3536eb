package com.elvalio.itelmobiledialer.signup;

import static org.junit.Assert.assertEquals;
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
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.StandIns;
import com.elvalio.itelmobiledialer.bdNIDRegistration.ScanActivity;
import com.elvalio.itelmobiledialer.bdNIDRegistration.StartRegistrationActivity;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.itelmobiledialer.dialogues.AlertDialogActivity;
import com.elvalio.itelmobiledialer.dialogues.DialogActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.contact.ContactManagerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.tour.TourActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.server.SignallingServer;
import stubs.server.StandInServers;

/**
 * Sign-up with a phone number (the configured ITEL_OTP_IN_MESSAGE___NUMBER type) and logout, driven
 * through the screens with the billing and signalling stand-ins on loopback.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the refusal rule first, before any test sends codes or logs out
public class SignUpTest {
    private static final String NUMBER = "8801712345678";

    private Application app;
    private StandInServers servers;
    private SignallingServer signalling;
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** Destroyed after the test, as the system does: a service left running still hears the next test's sign-up requests. */
    private final List<ServiceController<?>> services = new ArrayList<>();

    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        StandIns.await(what, 300, 100, condition);
    }

    @Before
    public void startServers() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = StandIns.start(app);
        signalling = servers.signalling;
        // the local broadcast manager outlives a test; answers still queued from an earlier test are
        // delivered now, before this test's screens listen
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("flush"));
        ShadowLooper.idleMainLooper();
        // on a device a new process starts with the dashboard not yet opened
        PrepareDialerActivity.isDashboardOpenedOnce = false;
    }

    /** Builds a screen as the system would; it is destroyed after the test, so its receivers go. */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    @After
    public void stop() throws Exception {
        for (ActivityController<?> screen : screens) {
            try {
                screen.destroy();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        for (ServiceController<?> service : services) StandIns.destroy(service);
        if (SIPProvider.getSipProvider() != null) SIPProvider.getSipProvider().stop(true);
        servers.stop();
    }

    /** What BIND_AUTO_CREATE does on a device: the service is created and hands out its binder. */
    private ServiceController<DialerService> bindableDialerService() {
        Intent intent = new Intent(app, DialerService.class);
        ServiceController<DialerService> service = Robolectric.buildService(DialerService.class, intent).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DialerService.class), service.get().onBind(intent));
        services.add(service);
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
        services.add(Robolectric.buildService(type, found[0]).create().startCommand(0, 1));
    }

    /**
     * Waits until a screen of the given type is started and returns its intent. Other screens
     * opened meanwhile are skipped.
     */
    private Intent awaitStarted(Class<? extends Activity> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(type.getSimpleName() + " opened", () -> {
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The person allows what the permission dialog asks for. */
    private void grantAskedPermissions(Activity activity) throws InterruptedException {
        Intent[] asked = new Intent[1];
        await("permissions asked", () -> {
            for (Intent next; asked[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (next.hasExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) asked[0] = next;
            }
            return asked[0] != null;
        });
        String[] names = asked[0].getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(names);
        int[] results = new int[names.length];
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(asked[0], Activity.RESULT_OK, answer);
        ShadowLooper.idleMainLooper();
    }

    /** Tour, Continue, the number with the terms accepted, the app's confirmation: up to the code page. */
    private SignUpActivity signUpUpToTheCodePage() throws Exception {
        Activity tour = open(TourActivity.class, null);
        bindableDialerService();
        await("provisioned from the stand-in",
                () -> SIPProvider.getStunInfo().autoSignUpAddress != null && SIPProvider.getStunInfo().autoSignUpAddress.getPort() == signalling.signUpPort());
        ViewGroup buttons = (ViewGroup) tour.findViewById(R.id.terms).getParent();
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        SignUpActivity signUp = open(SignUpActivity.class, awaitStarted(SignUpActivity.class));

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
        SignUpActivity signUp = signUpUpToTheCodePage();

        ((EditText) signUp.findViewById(R.id.ecvOtp)).setText(signalling.codeFor(NUMBER));
        // the code is sent twice; the refusal of the second must not undo the first
        Intent prepareIntent = awaitStarted(PrepareDialerActivity.class);
        assertEquals(NUMBER, UserDataManager.getUserName());
        assertEquals(signalling.passwordOf(NUMBER), UserDataManager.getUserPassword());
        assertTrue(signUp.isFinishing());
        Activity prepare = open(PrepareDialerActivity.class, prepareIntent);
        grantAskedPermissions(prepare);

        runStartedService(ContactManagerService.class);
        awaitStarted(DashboardProvider.getDashboardClass().asSubclass(Activity.class));
        await("registered with the new credentials", () -> signalling.isRegistered(NUMBER));
    }

    @Test
    public void signUpAwaitingNidVerificationLeadsToTheNidScan() throws Exception {
        servers.billing.setSignUpStatus(NUMBER, ClientSignupStatus.AWAITING_VERIFICATION);
        SignUpActivity signUp = signUpUpToTheCodePage();

        ((EditText) signUp.findViewById(R.id.ecvOtp)).setText(signalling.codeFor(NUMBER));
        Activity start = open(StartRegistrationActivity.class, awaitStarted(StartRegistrationActivity.class));
        assertEquals(ClientSignupStatus.AWAITING_VERIFICATION, UserDataManager.getClientSignupStatus());
        ((ViewGroup) start.findViewById(R.id.toolbar).getParent()).getChildAt(1).performClick();
        open(ScanActivity.class, awaitStarted(ScanActivity.class));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        SignUpActivity signUp = signUpUpToTheCodePage();
        Intent shown = enterAWrongCode(signUp);
        assertEquals(DialogActivity.DialogType.REGISTRATION_FAILED, shown.getSerializableExtra(DialogActivity.KEY_DIALOG_TYPE));
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.signup_page).getVisibility());
        assertEquals("", UserDataManager.getUserPassword());
        assertNull(signalling.passwordOf(NUMBER));
        assertTrue(!signUp.isFinishing());
    }

    /** Types a code that differs from the one sent in its first digit; returns the refusal dialog. */
    private Intent enterAWrongCode(SignUpActivity signUp) throws Exception {
        String code = signalling.codeFor(NUMBER);
        String wrong = (code.charAt(0) == '9' ? "0" : String.valueOf((char) (code.charAt(0) + 1))) + code.substring(1);

        ((EditText) signUp.findViewById(R.id.ecvOtp)).setText(wrong);
        return awaitStarted(DialogActivity.class);
    }

    @Test
    public void wrongCodeKeepsTheNumberPageShown() throws Exception {
        SignUpActivity signUp = signUpUpToTheCodePage();
        enterAWrongCode(signUp);
        // the sign-up request's timer ticks every 3 s; entering the code ends it
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.signup_page).getVisibility());
        assertEquals(View.GONE, signUp.findViewById(R.id.waiting_for_password).getVisibility());
    }

    @Test
    public void logoutReturnsToTheSplashWithTheDataCleared() throws Exception {
        signalling.addUser(NUMBER, "pass1234");
        UserDataManager.setUserName(NUMBER);
        UserDataManager.setUserPassword("pass1234");
        services.add(Robolectric.buildService(DialerService.class, new Intent(app, DialerService.class)).create().startCommand(0, 1));
        await("registered", () -> signalling.isRegistered(NUMBER));

        // the screen DialerService opens when the switch refuses the login
        Intent refused = new Intent(app, AlertDialogActivity.class)
                .putExtra(AlertDialogActivity.MESSAGE, app.getString(R.string.invalid_login_please_login_again))
                .putExtra(AlertDialogActivity.SEND_LOGOUT_EVENT, true);
        open(AlertDialogActivity.class, refused);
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

    @Test
    public void aRefusalAfterTheSuccessDoesNotUndoTheSignUp() throws Exception {
        DialerService service = new DialerService();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DialerService.class), service.new ServiceBinder());
        SignUpActivity signUp = open(SignUpActivity.class, null);
        ((EditText) signUp.findViewById(R.id.signup_phone_number)).setText("01712345678");


        // the code goes out more than once; the first answer signs up, a later one refuses the used code
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        broadcasts.sendBroadcast(new Intent("com.elvalio.itelmobiledialer.signupintent").putExtra("requesttype", "success"));
        broadcasts.sendBroadcast(new Intent("com.elvalio.itelmobiledialer.signupintent").putExtra("failed", "Invalid verification code"));
        ShadowLooper.idleMainLooper();

        // screens opened meanwhile by services of earlier tests in the sandbox are not counted
        List<String> opened = new ArrayList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null) opened.add(next.getComponent().getClassName() + " " + next.getSerializableExtra(DialogActivity.KEY_DIALOG_TYPE));
        }
        assertTrue(opened.toString(), opened.contains(PrepareDialerActivity.class.getName() + " null"));
        assertTrue("no failure shown: " + opened,
                !opened.contains(DialogActivity.class.getName() + " " + DialogActivity.DialogType.REGISTRATION_FAILED));
    }
}
