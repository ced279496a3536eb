package com.elvalio.itelmobiledialer.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.Config.DashboardType;
import com.elvalio.itelmobiledialer.appApi.ApiUtil;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.videoAdvertisement.VideoAdvertisementApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.BillingServer;

/** The rules the dashboard jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class DashboardRulesTest {

    /** The chosen dashboard is stored by name and read back by it at the next start. */
    @Test
    public void everyDashboardTypeComesBackFromItsStoredName() {
        for (DashboardType type : DashboardType.values()) {
            assertEquals(type, DashboardProvider.getDashboardTypeByName(DashboardProvider.getDashboardName(type)));
        }
    }

    private static String call(java.util.function.Consumer<ApiResponseListener> request) throws InterruptedException {
        AtomicReference<String> reply = new AtomicReference<>();
        request.accept(new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                reply.set(response);
            }

            @Override
            public void onFailed(String errorMessage) {
                reply.set("failed: " + errorMessage);
            }
        });
        for (int i = 0; i < 100 && reply.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertNotNull("the billing stand-in answered", reply.get());
        return reply.get();
    }

    /** An ad list asked for while no billing server answers is told to its screen as failed. */
    @Test
    public void adListThatFindsNoBillingServerIsToldAsFailed() throws Exception {
        DialerService.BILLING_URL = "http://127.0.0.1:1/";
        ApiUtil.initiateFileApi();
        UserDataManager.setUserName("8801711000001");
        UserDataManager.setUserPassword("pin-pass-1");
        assertTrue(call(VideoAdvertisementApi::getCategories).startsWith("failed"));
        assertTrue(call(VideoAdvertisementApi::getLatest).startsWith("failed"));
    }

    /** Ad credit goes to the account signed in when the ad is watched, not the one of an earlier request. */
    @Test
    public void videoAdCreditGoesToTheAccountSignedInNow() throws Exception {
        BillingServer billing = BillingServer.start(0, Paths.get("stubs/server/billing-seed.json"));
        try {
            DialerService.BILLING_URL = billing.url();
            ApiUtil.initiateFileApi();
            UserDataManager.setUserName("8801711000001");
            UserDataManager.setUserPassword("pin-pass-1");
            call(VideoAdvertisementApi::getCategories);

            UserDataManager.setUserName("8801811000002");
            UserDataManager.setUserPassword("pin-pass-2");
            call(listener -> VideoAdvertisementApi.updateEarnCredit("101", "95", listener));

            assertEquals(2.0, billing.balanceOf("8801811000002"), 0.001);
            assertEquals(50.0, billing.balanceOf("8801711000001"), 0.001);
        } finally {
            billing.stop();
        }
    }
}
