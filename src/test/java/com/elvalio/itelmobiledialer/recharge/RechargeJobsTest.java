package com.elvalio.itelmobiledialer.recharge;

import static com.elvalio.itelmobiledialer.dashboard.DashboardJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.StandIns;
import com.elvalio.itelmobiledialer.balanceTransfer.BalanceTransferActivity;
import com.elvalio.itelmobiledialer.billPay.BillPayActivityAlaap;
import com.elvalio.itelmobiledialer.billPay.DomainBillActivity;
import com.elvalio.itelmobiledialer.dashboard.AmberITDashboardActivity;
import com.elvalio.itelmobiledialer.dashboard.BaseDashboard;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.gps.GPSEvent;
import com.elvalio.itelmobiledialer.gps.GPSEventHook;
import com.elvalio.itelmobiledialer.packageselection.PackageHomeActivity;
import com.elvalio.itelmobiledialer.recharge.InAppPurchase.GoogleInAppPurchaseActivity;
import com.elvalio.itelmobiledialer.recharge.InAppPurchase.IabHelper;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.WebViewActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import stubs.server.BillingServer;
import stubs.server.StandInServers;

/**
 * The recharge jobs as a signed-up user meets them, from the dashboard's drawer and More tab, against
 * the billing stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeJobsTest {
    static final String USER = "8801711000001";
    static final String PASSWORD = "pin-pass-1";
    static final String OTHER = "8801811000002";

    private static int billingPort;
    StandInServers servers;
    Application app;
    private ServiceController<DialerService> service;

    static <T extends Activity> T open(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen was opened", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().visible().get();
    }

    static String dialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog ? String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText()) : "";
    }

    @Before
    public void signedUpUser() throws Exception {
        // Fresh data on the billing port of the first run: the app keeps the billing URLs it read first.
        servers = StandInServers.start(Paths.get("stubs/server/billing-seed.json"), billingPort, 0);
        billingPort = servers.billing.port();
        app = RuntimeEnvironment.getApplication();
        StandIns.provision(app, servers);
        UserDataManager.setBalance("");
        RechargeViaCodeFragment.fragment = null;
        RechargePerformFragment.fragment = null;
        service = StandIns.startService(app, USER, PASSWORD);
    }

    @After
    public void stopService() throws Exception {
        // stop(true) can wait forever for the message processor when a REGISTER answer comes in meanwhile.
        if (SIPProvider.getSipProvider() != null) SIPProvider.getSipProvider().stop(false);
        StandIns.destroy(service);
        servers.stop();
        // The GPS check's outcome belongs to one run.
        BaseDashboard.isGPSCountryDetected = false;
    }

    /** The dashboard the launcher opens, once the app has its account's billing balance. */
    AmberITDashboardActivity dashboard() throws Exception {
        // the user allowed location when the dashboard first asked
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(DashboardProvider.getDashboardClass(), AmberITDashboardActivity.class);
        AmberITDashboardActivity dashboard = open(splash, AmberITDashboardActivity.class);
        await("the app has the billing balance", () -> !UserDataManager.getBalance().isEmpty()
                && DialerService.BILLING_URL.equals(servers.billing.url()));
        return dashboard;
    }

    /** Opens a drawer item's screen. */
    <T extends Activity> T drawer(Activity dashboard, int item, Class<T> screen) {
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(item).isVisible());
        drawer.getMenu().performIdentifierAction(item, 0);
        return open(dashboard, screen);
    }

    /** Opens the screen of a recharge option row. */
    private <T extends Activity> T rechargeOption(Activity dashboard, int row, Class<T> screen) {
        RechargeOptionsActivity options = drawer(dashboard, R.id.nav_recharge, RechargeOptionsActivity.class);
        options.findViewById(row).performClick();
        return open(options, screen);
    }

    private void useVoucher(RechargeContainerActivity form, String code) throws InterruptedException {
        ShadowDialog.reset();
        form.<EditText>findViewById(R.id.enterAmountText).setText(code);
        form.findViewById(R.id.addRechargeButton).performClick();
        await("the server answered", () -> !dialogText().isEmpty());
    }

    @Test
    public void voucherAddsItsCreditOnceAndTheReportListsIt() throws Exception {
        AmberITDashboardActivity dashboard = dashboard();
        double before = servers.billing.balanceOf(USER);
        RechargeContainerActivity form = rechargeOption(dashboard, com.elvalio.material.R.id.recharge_by_code_option, RechargeContainerActivity.class);

        useVoucher(form, "1111222233");
        assertEquals(app.getString(R.string.card_recharge_successfull), dialogText());
        assertEquals(before + 100, servers.billing.balanceOf(USER), 0.001);
        // the app registers at once and the form's Balance line shows the new balance (not after the next 30 s re-registration)
        TextView balanceLine = form.findViewById(R.id.balanceText);
        await("the form shows the new balance", () -> balanceLine.getText().toString().startsWith("Balance: " + String.format("%.2f", before + 100)));

        useVoucher(form, "1111222233");
        assertTrue(dialogText(), dialogText().endsWith(app.getString(R.string.already_used_card)));
        useVoucher(form, "5555");
        assertEquals(app.getString(R.string.error_recharge_invalid_card_serial), dialogText());
        // The request's MD5 of nonce, user and password does not match with a wrong password.
        UserDataManager.setUserPassword("not-" + PASSWORD);
        useVoucher(form, "9999888877");
        assertEquals(app.getString(R.string.card_recharge_failed) + ", " + app.getString(R.string.invalid_password), dialogText());
        UserDataManager.setUserPassword(PASSWORD);
        assertEquals(before + 100, servers.billing.balanceOf(USER), 0.001);

        // The More tab's recharge-report row lists the recharge.
        dashboard.<TabLayout>findViewById(R.id.tabLayout).getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        dashboard.findViewById(R.id.sivRechargeReport).performClick();
        RechargeReportActivity report = open(dashboard, RechargeReportActivity.class);
        ListView list = report.findViewById(R.id.list);
        await("the report lists the recharge", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(String.valueOf(list.getAdapter().getItem(list.getAdapter().getCount() - 1)).startsWith("100.00"));
    }

    /** A package row as the user finds it: time runs on (the lists are refreshed 50 ms after their answer) and the row is scrolled into view. */
    private static View row(View root, int id, String title) throws InterruptedException {
        RecyclerView list = root.findViewById(id);
        View[] row = new View[1];
        await(title + " is shown", () -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView text = list.getChildAt(i).findViewById(R.id.textview_title);
                if (text != null && title.contentEquals(text.getText())) row[0] = list.getChildAt(i);
            }
            // Not in view yet: swipe on down, or back to the top at the end.
            if (row[0] == null) list.scrollBy(0, list.canScrollVertically(1) ? list.getHeight() / 2 : -100_000);
            return row[0] != null;
        });
        return row[0];
    }

    @Test
    public void packageBoughtFromTheBalanceShowsAsSubscribedAndTooDearOneIsRefused() throws Exception {
        AmberITDashboardActivity dashboard = dashboard();
        PackageHomeActivity packages = drawer(dashboard, R.id.nav_packages, PackageHomeActivity.class);
        View available = packages.findViewById(R.id.containerTwo);
        View subscribed = packages.findViewById(R.id.containerOne);

        // 500 minutes cost 120.00, more than the 50.00 balance.
        ShadowDialog.reset();
        row(available, R.id.recycler_view_purchased_packages, "500 minutes").findViewById(R.id.buttonPurchaseItem).performClick();
        assertEquals("You do not have sufficient balance to purchase this package", dialogText());

        row(available, R.id.recycler_view_purchased_packages, "100 minutes").findViewById(R.id.buttonPurchaseItem).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("the balance fell by the price", () -> servers.billing.balanceOf(USER) == 20.0);
        TextView validity = row(subscribed, R.id.recycler_view_purchased_packages, "100 minutes").findViewById(R.id.textview_validity);
        assertTrue(validity.getText().toString(), validity.getText().toString().startsWith("Valid for 7 days ("));
    }

    @Test
    public void subscribedPackagesShowWhenThePackageScreenIsOpenedAgain() throws Exception {
        AmberITDashboardActivity dashboard = dashboard();
        PackageHomeActivity packages = drawer(dashboard, R.id.nav_packages, PackageHomeActivity.class);
        row(packages.findViewById(R.id.containerTwo), R.id.recycler_view_purchased_packages, "100 minutes").findViewById(R.id.buttonPurchaseItem).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        row(packages.findViewById(R.id.containerOne), R.id.recycler_view_purchased_packages, "100 minutes");
        packages.finish();

        // Opened again while the billing server is slow (its data is held) on a slow phone: the subscribed
        // list chooses its first row's kind (empty: nothing came yet), and the server's answer comes,
        // before the list fills that row in (up to 3 s later).
        Field storeField = BillingServer.class.getDeclaredField("store");
        storeField.setAccessible(true);
        Object store = storeField.get(servers.billing);
        CountDownLatch held = new CountDownLatch(1), answer = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (store) {
                held.countDown();
                try { answer.await(20, TimeUnit.SECONDS); } catch (InterruptedException ignored) { }
            }
        }).start();
        held.await();
        dashboard.<NavigationView>findViewById(R.id.nav_view).getMenu().performIdentifierAction(R.id.nav_packages, 0);
        ActivityController<PackageHomeActivity> again = Robolectric.buildActivity(PackageHomeActivity.class, shadowOf(dashboard).getNextStartedActivity()).create().start();
        RecyclerView subscribed = again.get().findViewById(R.id.containerOne).findViewById(R.id.recycler_view_purchased_packages);
        subscribed.setViewCacheExtension(new RecyclerView.ViewCacheExtension() {
            @Override
            public View getViewForPositionAndType(RecyclerView.Recycler recycler, int position, int type) {
                if (answer.getCount() > 0) {
                    answer.countDown();
                    for (int i = 0; i < 60 && subscribed.getAdapter().getItemViewType(position) == type; i++) LockSupport.parkNanos(50_000_000L);
                }
                return null;
            }
        });
        try {
            again.postCreate(null).resume().visible();
        } catch (ClassCastException e) {
            throw new AssertionError("the package screen opens again without a crash", e);
        }
        row(again.get().findViewById(R.id.containerOne), R.id.recycler_view_purchased_packages, "100 minutes");
    }

    private static String snackbarText(Activity screen) {
        TextView text = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? "" : text.getText().toString();
    }

    private static void transfer(BalanceTransferActivity screen, String to, String amount) throws InterruptedException {
        screen.<EditText>findViewById(R.id.etReceiver).setText(to);
        screen.<EditText>findViewById(R.id.etAmount).setText(amount);
        screen.findViewById(R.id.bTransfer).performClick();
        await("the server answered", () -> !snackbarText(screen).isEmpty());
    }

    @Test
    public void transferMovesCreditToAnotherAccountAndNoMoreThanTheBalance() throws Exception {
        AmberITDashboardActivity dashboard = dashboard();
        BalanceTransferActivity screen = drawer(dashboard, R.id.nav_balance_transfer, BalanceTransferActivity.class);

        transfer(screen, USER, "10");
        assertEquals(app.getString(R.string.cannotTransferToOwnAccount), snackbarText(screen));
        screen = drawer(dashboard, R.id.nav_balance_transfer, BalanceTransferActivity.class);
        transfer(screen, OTHER, "0");
        assertEquals(app.getString(R.string.invalidAmount), snackbarText(screen));
        screen = drawer(dashboard, R.id.nav_balance_transfer, BalanceTransferActivity.class);
        transfer(screen, OTHER, "100");
        assertEquals("Insufficient balance", snackbarText(screen));
        assertEquals(50.0, servers.billing.balanceOf(USER), 0.001);

        screen = drawer(dashboard, R.id.nav_balance_transfer, BalanceTransferActivity.class);
        transfer(screen, OTHER, "10");
        assertEquals("Balance transfer successful", snackbarText(screen));
        assertEquals(40.0, servers.billing.balanceOf(USER), 0.001);
        assertEquals(11.0, servers.billing.balanceOf(OTHER), 0.001);
        await("the app shows the new balance", () -> UserDataManager.getBalance().startsWith("40.00"));
    }

    @Test
    public void unpaidPlayPurchaseAddsNothingAndAPaidOneIsPostedOnce() throws Exception {
        AmberITDashboardActivity dashboard = dashboard();
        GoogleInAppPurchaseActivity store = rechargeOption(dashboard, com.elvalio.material.R.id.in_app_purchase_option, GoogleInAppPurchaseActivity.class);
        await("the billing stand-in's products are offered", () -> {
            RecyclerView options = store.findViewById(R.id.rvRechargeOptions);
            return options.getAdapter() != null && options.getAdapter().getItemCount() == 3;
        });
        TextView result = store.findViewById(R.id.updatingText);

        // The middle product is chosen: 10.
        store.findViewById(R.id.rechargeBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, store.findViewById(R.id.updatingBalanceView).getVisibility());
        assertEquals(50.0, servers.billing.balanceOf(USER), 0.001);

        // The store hands over a purchase that the billing server is not told is paid.
        IabHelper.setPurchasableForTest("credit_10");
        store.findViewById(R.id.rechargeBtn).performClick();
        await("the purchase token was refused", () -> "Payment failed.".equals(result.getText().toString()));
        assertEquals(50.0, servers.billing.balanceOf(USER), 0.001);
        store.findViewById(R.id.bntUpdateOk).performClick();

        servers.billing.markPurchasePaid(IabHelper.setPurchasableForTest("credit_10"));
        store.findViewById(R.id.rechargeBtn).performClick();
        await("the purchase token was posted", () -> "Payment successfully added to your account balance".equals(result.getText().toString()));
        assertEquals(60.0, servers.billing.balanceOf(USER), 0.001);
    }

    @Test
    public void payPalOpensTheGatewayPageWithANonceLoginAndTheGatewayAnswersUnpaid() throws Exception {
        AmberITDashboardActivity dashboard = dashboard();
        RechargeContainerActivity form = rechargeOption(dashboard, com.elvalio.material.R.id.pay_pal_options, RechargeContainerActivity.class);
        EditText amount = form.findViewById(R.id.enterAmountText);

        for (String wrong : new String[]{"0", "-2", "ten"}) {
            amount.setText(wrong);
            form.findViewById(R.id.addRechargeButton).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(null, shadowOf(form).getNextStartedActivity());
        }
        amount.setText("5");
        form.findViewById(R.id.addRechargeButton).performClick();
        Intent[] page = new Intent[1];
        await("the gateway page opens", () -> page[0] != null || (page[0] = shadowOf(form).getNextStartedActivity()) != null);
        assertEquals(WebViewActivity.class.getName(), page[0].getComponent().getClassName());
        String query = page[0].getStringExtra("urlParameters");
        assertTrue(query, query.contains("type=paypal") && query.contains("amount=5"));

        java.net.URLConnection gateway = new java.net.URL(page[0].getStringExtra("url") + query).openConnection();
        String body = new String(gateway.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        assertTrue(body, body.contains("not received"));
        assertEquals(50.0, servers.billing.balanceOf(USER), 0.001);
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void domainBillIsLookedUpAndPaidWithItsOtpOnce() throws Exception {
        AmberITDashboardActivity dashboard = dashboard();
        // The dashboard's GPS check (not a part of this job) has found the allowed country.
        GPSEventHook.getInstance().dispatchEvent(GPSEvent.COUNTRY_DETECT_SUCCESS);
        dashboard.<TabLayout>findViewById(R.id.tabLayout).getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        dashboard.findViewById(R.id.sivBillPay).performClick();
        BillPayActivityAlaap billPay = open(dashboard, BillPayActivityAlaap.class);
        billPay.findViewById(R.id.domain_bill_option).performClick();
        DomainBillActivity bill = open(billPay, DomainBillActivity.class);

        ShadowDialog.reset();
        bill.<EditText>findViewById(R.id.etInvoiceID).setText("DOM-1002");
        bill.findViewById(R.id.billPaySubmit).performClick();
        await("the bill is shown", () -> dialogText().contains("totalPayableAmt: 20.00"));
        press(AlertDialog.BUTTON_POSITIVE);
        await("an OTP is asked for", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etotp) != null);
        android.app.Dialog otp = ShadowDialog.getLatestDialog();
        otp.<EditText>findViewById(R.id.etotp).setText(servers.billing.pendingOtp(USER));
        otp.findViewById(R.id.tv_continue).performClick();
        await("the bill is paid", () -> "Bill payment successful".equals(dialogText()));
        assertEquals(30.0, servers.billing.balanceOf(USER), 0.001);

        // the alert closed with Back, not OK: the next answer is still shown
        ShadowDialog.getLatestDialog().onBackPressed();
        ShadowLooper.idleMainLooper();
        bill.findViewById(R.id.billPaySubmit).performClick();
        await("a paid bill is refused", () -> "This bill is already paid".equals(dialogText()));
    }
}
