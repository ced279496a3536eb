package com.elvalio.itelmobiledialer.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.StandIns;
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter;
import com.elvalio.itelmobiledialer.account.SettingsActivity;
import com.elvalio.itelmobiledialer.Config.DialerConfigurator;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.itelmobiledialer.gps.GPSEvent;
import com.elvalio.itelmobiledialer.gps.GPSEventHook;
import com.elvalio.itelmobiledialer.newsfeed.NewsfeedActivity;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.WebViewActivity;
import com.elvalio.itelmobiledialer.videoAdvertisement.AdvetisementActivities.AdvertisementVideoPlayActivity;
import com.elvalio.itelmobiledialer.videoAdvertisement.AdvetisementActivities.VideoAdvertisementActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import stubs.server.FeedServer;
import stubs.server.StandInServers;

/**
 * The dashboard jobs as a signed-up user meets them: the launcher opens the configured dashboard,
 * with the dialer service registering at the stand-in switch and the billing stand-in holding the
 * account.
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobsTest {
    static final String USER = "8801711000001";
    static final String PASSWORD = "pin-pass-1";

    private Application app;
    private StandInServers servers;
    private ServiceController<DialerService> service;

    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        StandIns.await(what, 200, 0, condition);
    }

    public static <T extends Activity> T open(Intent intent, Class<T> expected) {
        assertNotNull("a screen was opened", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().visible().get();
    }

    @Before
    public void signedUpUser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        servers = StandIns.start(app);
        UserDataManager.setFullName("Test User One");
        UserDataManager.setBalance("");
        service = StandIns.startService(app, USER, PASSWORD);
    }

    @After
    public void stop() throws Exception {
        StandIns.allowGlideTagAgain();
        PreferenceDataManager.resetDashboardType();
        PreferenceDataManager.resetAccountViewType();
        DialerConfigurator.prepare();
        if (SIPProvider.getSipProvider() != null) SIPProvider.getSipProvider().stop(true);
        StandIns.destroy(service);
        servers.stop();
    }

    /** The launcher of a signed-up user: the splash, then the configured dashboard. */
    private AmberITDashboardActivity startDashboard() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardProvider.getDashboardClass().getName(), next.getComponent().getClassName());
        return open(next, AmberITDashboardActivity.class);
    }

    private static String balanceOf(Activity dashboard) {
        return ((TextView) dashboard.findViewById(R.id.tvAppBalance)).getText().toString();
    }

    @Test
    public void dashboardOpensWithFourTabsAndTheBalanceTheBillingHolds() throws Exception {
        AmberITDashboardActivity dashboard = startDashboard();

        TabLayout tabs = dashboard.findViewById(R.id.tabLayout);
        ViewPager pager = dashboard.findViewById(R.id.viewPager);
        assertEquals(4, tabs.getTabCount());
        assertEquals(4, pager.getAdapter().getCount());
        await("the toolbar shows the balance of the billing stand-in, in its currency", () -> balanceOf(dashboard).equals("50.00 BDT"));
        ImageView registration = dashboard.findViewById(R.id.ivAppRegisterStatus);
        await("the toolbar shows the registration", () -> shadowOf(registration.getDrawable()).getCreatedFromResId() == R.drawable.ic_registered);

        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        TextView drawerBalance = drawer.getHeaderView(0).findViewById(R.id.tvBalance);
        assertTrue(drawerBalance.getText().toString().startsWith("50.00"));
        assertEquals("Test User One", ((TextView) drawer.getHeaderView(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals(USER, ((TextView) drawer.getHeaderView(0).findViewById(R.id.tvNumber)).getText().toString());
    }

    @Test
    public void dashboardOpenedAfterTheRegistrationShowsItRegistered() throws Exception {
        // the switch answers the REGISTER (and the presence publish) before the dashboard opens
        await("the app is registered", () -> SIPProvider.registrationFlag && SIPProvider.publishFlag);
        ShadowLooper.idleMainLooper();
        AmberITDashboardActivity dashboard = startDashboard();
        ImageView registration = dashboard.findViewById(R.id.ivAppRegisterStatus);
        assertEquals("the toolbar shows the app registered", R.drawable.ic_registered, shadowOf(registration.getDrawable()).getCreatedFromResId());
    }

    /** Whether the icon holds light letters on its colour, as a placeholder with its word does. */
    private static boolean showsAWord(Drawable icon) {
        Bitmap drawn = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        icon.setBounds(0, 0, drawn.getWidth(), drawn.getHeight());
        icon.draw(new Canvas(drawn));
        int light = 0, coloured = 0;
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) {
                int pixel = drawn.getPixel(x, y);
                if (Color.alpha(pixel) < 200) continue;
                if (Math.min(Color.red(pixel), Math.min(Color.green(pixel), Color.blue(pixel))) > 200) light++;
                else coloured++;
            }
        }
        return light > 0 && coloured > 0;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void everyTabAndTheFloatingButtonShowTheirWord() throws Exception {
        AmberITDashboardActivity dashboard = startDashboard();
        TabLayout tabs = dashboard.findViewById(R.id.tabLayout);
        FloatingActionButton fab = dashboard.findViewById(R.id.fab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            ShadowLooper.idleMainLooper();
            assertTrue("tab " + i + " shows its word", showsAWord(tabs.getTabAt(i).getCustomView().<ImageView>findViewById(R.id.tabIcon).getDrawable()));
            if (fab.getVisibility() == View.VISIBLE) assertTrue("the button of tab " + i + " shows its word", showsAWord(fab.getDrawable()));
        }
    }

    @Test
    public void drawerItemOpensItsScreen() throws Exception {
        AmberITDashboardActivity dashboard = startDashboard();
        await("the app is connected", () -> balanceOf(dashboard).startsWith("50.00"));
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.nav_settings).isVisible());

        drawer.getMenu().performIdentifierAction(R.id.nav_settings, 0);

        SettingsActivity settings = open(shadowOf(dashboard).getNextStartedActivity(), SettingsActivity.class);
        assertTrue(!settings.isFinishing());
    }

    /** The ad list of a page of the Earn credit screen, once its ads have come. */
    private static RecyclerView adList(VideoAdvertisementActivity ads, int page) throws Exception {
        Fragment fragment = ((ViewPagerAdapter) ads.<ViewPager>findViewById(R.id.viewPager).getAdapter()).getItem(page);
        await("the ads of page " + page + " are listed", () -> fragment.getView() != null
                && fragment.getView().<RecyclerView>findViewById(R.id.rvVideoList).getAdapter() != null);
        return fragment.getView().findViewById(R.id.rvVideoList);
    }

    /** The Earn credit screen, from its row on the More tab. */
    private static VideoAdvertisementActivity openAds(AmberITDashboardActivity dashboard) {
        dashboard.<TabLayout>findViewById(R.id.tabLayout).getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        dashboard.findViewById(R.id.sivEarnCredit).performClick();
        return open(shadowOf(dashboard).getNextStartedActivity(), VideoAdvertisementActivity.class);
    }

    /** Plays the newest ad, the first of the Earn credit screen's Latest list. */
    private static ActivityController<AdvertisementVideoPlayActivity> playNewestAd(AmberITDashboardActivity dashboard) throws Exception {
        VideoAdvertisementActivity ads = openAds(dashboard);
        RecyclerView latest = adList(ads, 0);
        assertEquals(2, latest.getAdapter().getItemCount());
        latest.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        latest.layout(0, 0, 480, 800);
        latest.getChildAt(0).findViewById(R.id.play_button_layout).performClick();
        Intent play = shadowOf(ads).getNextStartedActivity();
        assertEquals(AdvertisementVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        ActivityController<AdvertisementVideoPlayActivity> player = Robolectric.buildActivity(AdvertisementVideoPlayActivity.class, play).setup().visible();
        await("the ad is playing", () -> player.get().findViewById(R.id.progressbar).getVisibility() != View.VISIBLE);
        return player;
    }

    @Test
    public void watchedVideoAdCreditReachesTheBalance() throws Exception {
        // The ad files play from the billing stand-in on loopback; the simulated player knows them
        // as ten-second videos.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        AmberITDashboardActivity dashboard = startDashboard();
        await("balance shown", () -> balanceOf(dashboard).startsWith("50.00"));

        TabLayout tabs = dashboard.findViewById(R.id.tabLayout);
        tabs.getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        ViewGroup rows = (ViewGroup) dashboard.findViewById(R.id.sivEarnCredit).getParent();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row.getVisibility() == View.VISIBLE) assertNotNull("the More tab's row shows its image", row.<ImageView>findViewById(R.id.image).getDrawable());
        }
        AdvertisementVideoPlayActivity player = playNewestAd(dashboard).get();

        RecyclerView related = player.findViewById(R.id.rvRelatedVideos);
        await("the other latest ad is offered beside it", () -> related.getAdapter() != null && related.getAdapter().getItemCount() == 1);
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        // The newest ad pays 2.00 for a full view.
        await("the credit reaches the dashboard", () -> balanceOf(dashboard).startsWith("52.00"));
        assertTrue(player.isFinishing());
    }

    @Test
    public void adLeftWithBackPaysOnlyForWhatWasWatched() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        AmberITDashboardActivity dashboard = startDashboard();
        await("balance shown", () -> balanceOf(dashboard).startsWith("50.00"));
        ActivityController<AdvertisementVideoPlayActivity> player = playNewestAd(dashboard);

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        player.get().onBackPressed();
        player.pause().stop().destroy();
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        await("the credit reaches the dashboard", () -> !balanceOf(dashboard).startsWith("50.00"));
        // The newest ad pays 0.25 for 40 to 79% of it watched, 2.00 for more.
        assertEquals("50.25 BDT", balanceOf(dashboard));
    }

    @Test
    public void adLeftMidVideoNoLongerUpdatesItsTime() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10_000, 0));
        ActivityController<AdvertisementVideoPlayActivity> player = playNewestAd(startDashboard());
        TextView timing = player.get().findViewById(R.id.timing);
        await("the time watched is shown", () -> timing.getText().length() > 0);
        player.get().onBackPressed();
        player.pause().stop().destroy();
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        timing.setText("");
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals("the left ad's time is no longer updated", "", timing.getText().toString());
    }

    @Test
    public void adLeftWithUpBeforeItsVideoCameCloses() throws Exception {
        VideoAdvertisementActivity ads = openAds(startDashboard());
        RecyclerView latest = adList(ads, 0);
        latest.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        latest.layout(0, 0, 480, 800);
        // the network is gone, so the ad's video address never comes
        servers.billing.stop();
        latest.getChildAt(0).findViewById(R.id.play_button_layout).performClick();
        AdvertisementVideoPlayActivity player = open(shadowOf(ads).getNextStartedActivity(), AdvertisementVideoPlayActivity.class);
        player.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(player.isFinishing());
    }

    @Test
    public void latestAdsListedOnceWhenComingBackFromOld() throws Exception {
        AmberITDashboardActivity dashboard = startDashboard();
        VideoAdvertisementActivity ads = openAds(dashboard);
        TabLayout tabs = ads.findViewById(R.id.tabLayout);
        assertEquals(2, adList(ads, 0).getAdapter().getItemCount());

        tabs.getTabAt(3).select();
        // the screen's frames, which move the pager's scroll on to its end
        for (int frame = 0; frame < 3; frame++) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            ads.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(2, adList(ads, 3).getAdapter().getItemCount());
        tabs.getTabAt(0).select();
        ShadowLooper.idleMainLooper();
        assertEquals("each of the two ads is listed once", 2, adList(ads, 0).getAdapter().getItemCount());
    }

    @Test
    public void changedDashboardStyleRestartsIntoIt() throws Exception {
        ChangeDashboardActivity change = Robolectric.buildActivity(ChangeDashboardActivity.class).setup().get();
        change.<android.widget.RadioGroup>findViewById(R.id.rg_dashboard).check(R.id.rb_dashboard_horse);
        change.findViewById(R.id.btApply).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        Intent restart = shadowOf(change).getNextStartedActivity();
        assertTrue(change.isFinishing());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, restart).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        HorseDashboardActivity horse = open(shadowOf(splash).getNextStartedActivity(), HorseDashboardActivity.class);
        assertEquals(3, horse.<TabLayout>findViewById(R.id.tabLayout).getTabCount());
    }

    @Test
    public void missedCallShowsTheBadgeAndAFrequentCallShortcutThatCallsBack() throws Exception {
        AmberITDashboardActivity dashboard = startDashboard();
        await("the app is connected", () -> balanceOf(dashboard).startsWith("50.00"));

        CallLogEntry missed = new CallLogEntry();
        missed.number = "8801911000003";
        missed.callID = "missed-" + System.nanoTime();
        missed.type = 2;
        missed.time = System.currentTimeMillis() + 60_000;
        Executor.ex(() -> CallLogRepo.get().createCallLog(missed));

        await("the calls tab shows the missed calls", () -> dashboard.tvRecentBadge.getVisibility() == View.VISIBLE
                && Integer.parseInt(dashboard.tvRecentBadge.getText().toString()) > 0);
        Fragment shortcuts = dashboard.getSupportFragmentManager().findFragmentById(R.id.callShortcuts);
        RecyclerView frequent = shortcuts.getView().findViewById(R.id.rvDashboardShortcut);
        await("the caller is among the frequent calls", () -> shortcuts.getView().getVisibility() == View.VISIBLE
                && frequent.getAdapter().getItemCount() > 0);
        frequent.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        frequent.layout(0, 0, 480, frequent.getMeasuredHeight());
        assertTrue("a row is shown", frequent.getChildCount() > 0);

        // the device finds itself in Bangladesh, and the user taps the caller's shortcut
        List<String> placed = new CopyOnWriteArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("startcall")) placed.add(intent.getStringExtra("startcall"));
            }
        }, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
        GPSEventHook.getInstance().dispatchEvent(GPSEvent.COUNTRY_DETECT_SUCCESS);
        View row = frequent.getChildAt(0);
        await("the row takes taps", row::hasOnClickListeners);
        row.performClick();
        await("the call is placed: " + placed, () -> placed.contains(missed.number));
    }

    @Test
    public void newsFeedShowsTheStoriesOfItsFeeds() throws Exception {
        // The feeds' host names resolve to this machine (stubs/hosts), where the stand-in serves them.
        // The platform creates the manifest's content providers at start; Robolectric only on use.
        Robolectric.setupContentProvider(PicassoProvider.class);
        FeedServer feeds = FeedServer.start(443, "www.thedailystar.net", "www.theguardian.com", "www.prothomalo.com",
                "www.wired.com", "rss.nytimes.com", "www.firstpost.com");
        SSLSocketFactory platformSockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(feeds.clientContext().getSocketFactory());
        try {
            AmberITDashboardActivity dashboard = startDashboard();
            dashboard.<TabLayout>findViewById(R.id.tabLayout).getTabAt(3).select();
            ShadowLooper.idleMainLooper();
            dashboard.findViewById(R.id.sivNewsFeed).performClick();
            NewsfeedActivity news = open(shadowOf(dashboard).getNextStartedActivity(), NewsfeedActivity.class);
            assertEquals(4, news.<TabLayout>findViewById(R.id.tabLayout).getTabCount());

            GridView all = news.findViewById(R.id.gridView);
            await("the stories of all six feeds are listed", () -> all.getAdapter() != null && all.getAdapter().getCount() == 6);
            View first = all.getAdapter().getView(0, null, all);
            assertEquals("Story from www.thedailystar.net", ((TextView) first.findViewById(R.id.title_text)).getText().toString());

            all.performItemClick(first, 0, 0);
            Intent story = shadowOf(news).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), story.getComponent().getClassName());
            assertEquals("https://www.thedailystar.net/story", story.getStringExtra("url"));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(platformSockets);
            feeds.stop();
        }
    }
}
