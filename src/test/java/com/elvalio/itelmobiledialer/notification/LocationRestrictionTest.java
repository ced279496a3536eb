package com.elvalio.itelmobiledialer.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.dashboard.AmberITDashboardActivity;
import com.elvalio.itelmobiledialer.dashboard.BaseDashboard;
import com.elvalio.itelmobiledialer.gps.GPSServiceProvider;
import com.elvalio.itelmobiledialer.nid.NidTestSupport;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import stubs.server.FeedServer;
import stubs.server.StandInServers;

/**
 * The dashboard's location gate: the device's place (Robolectric's location shadow), reverse-geocoded
 * through MapQuest's host (its stand-in), pauses registration and refuses calls outside Bangladesh and
 * resumes inside it; a mock location is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationRestrictionTest {
    private Application app;
    private StandInServers servers;
    private FeedServer mapQuest;
    private SSLSocketFactory platformSockets;
    private ServiceController<DialerService> service;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = StandInServers.start(Paths.get("stubs/server/billing-seed.json"));
        mapQuest = FeedServer.start(443, "open.mapquestapi.com");
        platformSockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(mapQuest.clientContext().getSocketFactory());
        // the provider is a singleton that keeps the context of the run that built it
        Field provider = GPSServiceProvider.class.getDeclaredField("gpsServiceProvider");
        provider.setAccessible(true);
        provider.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    private void signedIn() throws InterruptedException {
        service = NidTestSupport.startSignedIn(app, servers);
        NidTestSupport.await("registered", () -> servers.signalling.isRegistered(NidTestSupport.USER));
    }

    @After
    public void tearDown() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(platformSockets);
        BaseDashboard.isGPSCountryDetected = false;
        CallSessionUtil.currentCallType = CallSessionUtil.CallType.NONE;
        NidTestSupport.allowGlideTagAgain();
        if (SIPProvider.getSipProvider() != null) SIPProvider.getSipProvider().stop(true);
        service.destroy();
        mapQuest.stop();
        servers.stop();
    }

    private void deviceIsAt(double lat, double lng, boolean mock) {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        here.setTime(System.currentTimeMillis());
        here.setMock(mock);
        shadowOf(lm).simulateLocation(here);
    }

    private static String alertShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView message = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    @Test
    public void outsideBangladeshPausesRegistrationAndRefusesCallsInsideResumes() throws Exception {
        signedIn();
        deviceIsAt(28.61, 77.21, false); // Delhi
        ActivityController<AmberITDashboardActivity> dashboard = Robolectric.buildActivity(AmberITDashboardActivity.class).setup();
        NidTestSupport.await("outside, registration pauses", () -> !servers.signalling.isRegistered(NidTestSupport.USER));
        assertFalse(BaseDashboard.isGPSCountryDetected);
        CallMaker.makePaidCall(dashboard.get(), "8801911000009");
        assertEquals(app.getString(R.string.gps_alert_message_to_get_service), alertShown());
        assertEquals(CallSessionUtil.CallType.NONE, CallSessionUtil.currentCallType);

        deviceIsAt(23.81, 90.41, false); // Dhaka
        dashboard.pause().resume();
        NidTestSupport.await("inside, calls are allowed", () -> BaseDashboard.isGPSCountryDetected);
        NidTestSupport.await("inside, registration resumes", () -> servers.signalling.isRegistered(NidTestSupport.USER));
    }

    @Test
    public void mockLocationIsRefused() throws Exception {
        signedIn();
        deviceIsAt(23.81, 90.41, true);
        Robolectric.buildActivity(AmberITDashboardActivity.class).setup();
        NidTestSupport.await("the fake location alert", () -> app.getString(R.string.fake_gps_location_description).equals(alertShown()));
        assertFalse(BaseDashboard.isGPSCountryDetected);
    }

    @Test
    public void aNewUserIsAskedForLocationAndTheCountryIsFoundOnceGranted() throws Exception {
        signedIn();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        deviceIsAt(23.81, 90.41, false); // Dhaka
        AmberITDashboardActivity dashboard = Robolectric.buildActivity(AmberITDashboardActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(dashboard).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);

        // the user allows both in the system's dialog
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        dashboard.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        NidTestSupport.await("the country is found", () -> BaseDashboard.isGPSCountryDetected);
    }

    @Test
    public void dashboardOpenedWhileTheFirstRegistrationIsOutRegisters() throws Exception {
        // A signed-in user opens the app at home: both checks of the dashboard (its onCreate and
        // onResume) report the country, each resuming registration, while the service is on its first one.
        deviceIsAt(23.81, 90.41, false); // Dhaka
        service = NidTestSupport.startSignedIn(app, servers);
        Robolectric.buildActivity(AmberITDashboardActivity.class).setup();
        NidTestSupport.await("registered", () -> servers.signalling.isRegistered(NidTestSupport.USER));
        assertTrue(BaseDashboard.isGPSCountryDetected);
    }
}
