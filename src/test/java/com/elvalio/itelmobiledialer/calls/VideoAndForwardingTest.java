package com.elvalio.itelmobiledialer.calls;

import static com.elvalio.itelmobiledialer.calls.CallJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.account.SettingsActivity;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.CallStates;
import com.elvalio.itelmobiledialer.dialer.callForward.CallForwardingActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.STUNProvider;
import com.elvalio.itelmobiledialer.signalling.StunInfo;
import com.elvalio.itelmobiledialer.util.IntentUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StandInServers;

/** Call forwarding and the video call of the app, logged in as ME, against the stand-in switch. */
@RunWith(RobolectricTestRunner.class)
public class VideoAndForwardingTest {
    private Application app;
    private StandInServers servers;

    @Before
    public void registered() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
        servers = StandInServers.start(Paths.get("stubs/server/billing-seed.json"));
        STUNProvider.setProvisioningServer(app, servers.signalling.provisioningAddress());
        if (SIPProvider.getSipProvider() != null) {
            STUNProvider.setProvisioningServer(SIPProvider.getSipProvider().getContext(), servers.signalling.provisioningAddress());
        }
        StunInfo info = SIPProvider.getStunInfo();
        info.provisioned = false;
        info.SWITCH_PORT = 0;
        SIPProvider.switchAddress = null;
        CallStates.destroyCallState();
        UserDataManager.setUserName(CallJobsTest.ME);
        UserDataManager.setUserPassword("pin-pass-1");
        Robolectric.buildService(DialerService.class, new Intent(app, DialerService.class)).create().startCommand(0, 1);
        await("registered", () -> SIPProvider.registrationFlag && servers.signalling.isRegistered(CallJobsTest.ME));
    }

    @After
    public void stop() {
        if (SIPProvider.getSipProvider() != null) {
            SIPProvider.getSipProvider().bye();
            SIPProvider.getSipProvider().stop(true);
        }
        servers.stop();
    }

    @Test
    public void forwardingSetFromTheSettingsIsReadBackFromTheSwitchAndDisabled() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.callForwarding).performClick();
        CallForwardingActivity screen = Robolectric.buildActivity(CallForwardingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        SwitchCompat gsm = screen.findViewById(R.id.switch2);

        gsm.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etNumber)).setText("01911000003");
        dialog.findViewById(R.id.tv_continue).performClick();
        await("forwarding set", () -> "01911000003".equals(PreferenceDataManager.quickGet("CALL_FORWARDING", "")));
        assertEquals(true, gsm.isChecked());
        assertEquals("01911000003", queryForwarding());

        gsm.performClick();
        await("forwarding disabled", () -> !PreferenceDataManager.quickGet("IS_ENABLED_CALL_FORWARDING", true));
        assertEquals(false, gsm.isChecked());
        assertEquals("", queryForwarding());
    }

    /** The forwarding number the switch holds, asked through the dialer's query broadcast. */
    private String queryForwarding() throws Exception {
        AtomicReference<String> number = new AtomicReference<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                number.set(intent.getStringExtra("call_forwarding_number"));
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("CALL_FORWARDING_QUERY_ACTION"));
        IntentUtil.senCallForwardingQueryRequest(app, "");
        await("forwarding queried", () -> number.get() != null);
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
        return number.get();
    }
}
