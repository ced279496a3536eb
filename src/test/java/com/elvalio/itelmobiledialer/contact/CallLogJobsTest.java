package com.elvalio.itelmobiledialer.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.StandIns;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.callog.api.CallLogFetchingApi;
import com.elvalio.itelmobiledialer.callog.callLogDetails.UserWiseFullCallLogActivity;
import com.elvalio.itelmobiledialer.calls.SipPeer;
import com.elvalio.itelmobiledialer.contact.details.ContactDetailsActivity;
import com.elvalio.itelmobiledialer.dashboard.AmberITDashboardActivity;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.server.StandInServers;

/**
 * The Calls tab of a signed-up user: an entry deleted from the log, the missed-call badge once seen, and no missed
 * call for a call declined because the user blocked its caller.
 */
@RunWith(RobolectricTestRunner.class)
public class CallLogJobsTest {
    private static final String USER = ContactJobsTest.USER;
    private static final String PEER = ContactJobsTest.PEER;

    private Application app;
    private StandInServers servers;
    private ServiceController<DialerService> service;

    @Before
    public void signedUpUser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE);
        AppDatabase.get().clearAllTables();
        PhoneBook.install();
        servers = StandIns.start(app);
        UserDataManager.setUserCountryCode("880");
        service = StandIns.startService(app, USER, "pin-pass-1");
    }

    @After
    public void stop() throws Exception {
        StandIns.allowGlideTagAgain();
        if (SIPProvider.getSipProvider() != null) SIPProvider.getSipProvider().stop(false);
        service.destroy();
        servers.stop();
        AppDatabase.get().clearAllTables();
    }

    /** The server's history fetched again, as at the next registration. */
    private static void fetchServerHistory() throws Exception {
        ContactJobsTest.await("registered at the switch", () -> SIPProvider.registrationFlag);
        Thread.sleep(1100);
        CallLogFetchingApi.fetchCallLog();
    }

    /** Long-presses a row of the two-call list and chooses Delete; one call is left. */
    private void deleteByLongPress(RecyclerView calls, View row) throws Exception {
        assertTrue(row.performLongClick());
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        int delete = -1;
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            if (app.getString(R.string.delete).equals(options.getAdapter().getItem(i).toString())) delete = i;
        }
        options.performItemClick(null, delete, delete);
        ContactJobsTest.await("the deleted call leaves the list", () -> calls.getAdapter().getItemCount() == 1);
    }

    @Test
    public void aLongPressedCallIsDeletedFromTheLogAndStaysDeletedWhenTheServerHistoryComesAgain() throws Exception {
        long now = System.currentTimeMillis();
        servers.billing.recordCall("gone-1", USER, "outgoing", PEER, now - 60_000, 42, 0.42);
        servers.billing.recordCall("kept-1", USER, "outgoing", "447700900123", now - 30_000, 12, 0.12);
        AmberITDashboardActivity dashboard = ContactJobsTest.dashboardOn(app, 0);
        RecyclerView calls = dashboard.findViewById(R.id.list);
        fetchServerHistory();
        ContactJobsTest.await("both calls are listed", () -> calls.getAdapter() != null && calls.getAdapter().getItemCount() == 2);
        calls.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        calls.layout(0, 0, 480, 1600);
        View older = calls.getChildAt(1);
        // each picture and button that a row shows has its placeholder
        for (int i = 0; i < ((ViewGroup) older).getChildCount(); i++) {
            View shown = ((ViewGroup) older).getChildAt(i);
            if (shown instanceof ImageView && shown.getVisibility() == View.VISIBLE) assertNotNull(((ImageView) shown).getDrawable());
        }
        deleteByLongPress(calls, older);

        fetchServerHistory();
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertEquals("the deleted call does not come back", 1, calls.getAdapter().getItemCount());
        assertTrue(CallLogRepo.get().isCallIDPresentInAllCallList("kept-1"));
    }

    @Test
    public void aCallDeletedFromTheLogIsNotInTheFullLogOfItsNumber() throws Exception {
        long now = System.currentTimeMillis();
        servers.billing.recordCall("gone-1", USER, "outgoing", PEER, now - 60_000, 42, 0.42);
        servers.billing.recordCall("kept-1", USER, "outgoing", PEER, now - 30_000, 12, 0.12);
        AmberITDashboardActivity dashboard = ContactJobsTest.dashboardOn(app, 0);
        RecyclerView calls = dashboard.findViewById(R.id.list);
        fetchServerHistory();
        ContactJobsTest.await("both calls are listed", () -> calls.getAdapter() != null && calls.getAdapter().getItemCount() == 2);
        calls.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        calls.layout(0, 0, 480, 1600);
        deleteByLongPress(calls, calls.getChildAt(1));

        // the remaining call's row opens the full log of the number
        calls.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        calls.layout(0, 0, 480, 1600);
        calls.getChildAt(0).performClick();
        UserWiseFullCallLogActivity log = ContactJobsTest.open(shadowOf(dashboard).getNextStartedActivity(), UserWiseFullCallLogActivity.class);
        RecyclerView history = log.findViewById(R.id.recyclerView);
        ContactJobsTest.await("the full log lists the kept call", () -> history.getAdapter().getItemCount() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("the deleted call is not in the full log", 1, history.getAdapter().getItemCount());
    }

    @Test
    public void aDayWithMoreCallsThanAPageShowsItsDateOnce() throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 0; i < 45; i++) servers.billing.recordCall(null, USER, "outgoing", PEER, now - i * 10, 5, 0.05);
        AmberITDashboardActivity dashboard = ContactJobsTest.dashboardOn(app, 0);
        RecyclerView calls = dashboard.findViewById(R.id.list);
        fetchServerHistory();
        ContactJobsTest.await("the day's calls are listed", () -> calls.getAdapter() != null && calls.getAdapter().getItemCount() == 45);
        // each row of the list by its position: shown with its call, and with a date header or not
        boolean[] shown = new boolean[45], header = new boolean[45];
        ContactJobsTest.await("every row is shown", () -> {
            // scrolled through row by row, as the user does
            for (int at = 0; at < 45; at++) {
                calls.scrollToPosition(at);
                calls.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                calls.layout(0, 0, 480, 1600);
                RecyclerView.ViewHolder row = calls.findViewHolderForAdapterPosition(at);
                if (row == null) continue;
                shown[at] = ((TextView) row.itemView.findViewById(R.id.name_tv)).getText().length() > 0;
                header[at] = ((ViewGroup) row.itemView).getChildAt(0).getVisibility() == View.VISIBLE;
            }
            for (boolean s : shown) if (!s) return false;
            return true;
        });
        int headers = 0;
        for (boolean h : header) if (h) headers++;
        assertEquals("one date header over the day's calls", 1, headers);
    }

    @Test
    public void theMissedCallBadgeIsClearedOnceTheCallsTabIsSeen() throws Exception {
        AmberITDashboardActivity dashboard = ContactJobsTest.dashboardOn(app, 1);
        TabLayout tabs = dashboard.findViewById(R.id.tabLayout);
        TextView badge = tabs.getTabAt(0).getCustomView().findViewById(R.id.tvTabBadge);
        servers.billing.recordCall(null, USER, "incoming", PEER, System.currentTimeMillis(), 0, 0);
        fetchServerHistory();
        // fetched again while awaited: a fetch of the app's own less than a second before the test's drops the test's
        ContactJobsTest.await("the missed call is counted", () -> {
            CallLogFetchingApi.fetchCallLog();
            return "1".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE;
        });

        tabs.getTabAt(0).select();
        ContactJobsTest.await("the badge is cleared once the calls are seen", () -> badge.getVisibility() != View.VISIBLE);
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("the seen call is not counted again", badge.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aCallDeclinedBecauseTheUserBlockedTheCallerIsNoMissedCallInTheFetchedHistory() throws Exception {
        AmberITDashboardActivity dashboard = ContactJobsTest.dashboardOn(app, 0);
        RecyclerView calls = dashboard.findViewById(R.id.list);
        ContactDetailsActivity details = ContactJobsTest.open(new Intent(app, ContactDetailsActivity.class).putExtra("keyNumber", PEER),
                ContactDetailsActivity.class);
        TextView block = details.findViewById(R.id.tvBlock);
        ContactJobsTest.await("the block label shows", () -> "Block".equals(block.getText().toString()));
        ContactJobsTest.await("registered at the switch", () -> SIPProvider.registrationFlag);
        block.performClick();
        ContactJobsTest.await("the server confirmed the block", () -> "Unblock".equals(block.getText().toString()));
        SipPeer peer = new SipPeer(PEER, "pin-pass-2", servers.signalling.sipPort());
        String declined = peer.invite(USER);
        assertNotNull("the call is declined", peer.receive("SIP/2.0 603", 5000));
        peer.close();

        // a call of the user's own, that the same fetch brings
        servers.billing.recordCall("kept-1", USER, "outgoing", "447700900123", System.currentTimeMillis(), 12, 0.12);
        fetchServerHistory();
        ContactJobsTest.await("the fetched call is listed", () -> {
            CallLogFetchingApi.fetchCallLog();
            return CallLogRepo.get().isCallIDPresentInAllCallList("kept-1");
        });
        Thread.sleep(1500);
        ShadowLooper.idleMainLooper();
        assertFalse("the declined call is not logged", CallLogRepo.get().isCallIDPresentInAllCallList(declined));
        assertEquals("only the user's own call is listed", 1, calls.getAdapter().getItemCount());
    }
}
