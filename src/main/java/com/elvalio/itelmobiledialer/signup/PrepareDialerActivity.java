/*
 * Holds the user on a full-screen spinner after sign-up while local data is reset and contacts are
 * loaded, then opens the dashboard. onCreate starts DialerService, registers a receiver for the
 * contact-loaded broadcast, clears subscriber and call-log tables in the background, and either
 * asks for contacts permission (Regular dialer) or sends the contact-loaded broadcast directly; a
 * Pbx dialer also pages contacts from the server. When that broadcast arrives, the receiver sends
 * the start-registration signal and schedules the dashboard 10 seconds later. A static flag keeps
 * the dashboard to one launch per process, and the receiver is unregistered in onDestroy.
 */
package com.elvalio.itelmobiledialer.signup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.appApi.ApiUtil;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.CustomNotificationParamRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;
import com.elvalio.itelmobiledialer.callog.api.CallLogFetchingApi;
import com.elvalio.itelmobiledialer.chat.historyFetch.IMHistoryFetchManager;
import com.elvalio.itelmobiledialer.chat.historyFetch.IMHistoryFetchType;
import com.elvalio.itelmobiledialer.contact.sync.ContactSyncApi;
import com.elvalio.itelmobiledialer.contact.sync.ContactSyncLocalStatusListener;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.ims.DraftMessageManager;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.service.contact.ContactManagerService;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.Delayer;
import com.elvalio.itelmobiledialer.util.HandlerProvider;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.TaggedLogger;

import java.util.List;

public class PrepareDialerActivity extends BaseActivity {

    public static final String KEY_IS_BACK_UP_RESTORED = "KEY_IS_BACK_UP_RESTORED";
    private static final int TIME_TO_WASTE = 10000;
    private static final TaggedLogger logger = new TaggedLogger("ContactSyncApi");
    /**
     * Static and volatile so every instance and thread sees one value; nothing in this class
     * clears it, so a later instance in the same process never opens the dashboard.
     */
    public static volatile boolean isDashboardOpenedOnce = false;
    boolean isBackUpRestored = false;
    ImageView progressBar;
    private TextView tvInfo;
    /**
     * Server contact page to request next; starts at 0 and grows by one for each non-empty page.
     */
    private int pageNumber = 0;

    /**
     * Drives the Pbx paging loop: a non-empty page leads to hasMoreData, which requests the next
     * page; an empty or missing page leads to onDone, which saves the sync time and sends the
     * contact-loaded broadcast. If pages 0 and 1 hold contacts and page 2 is empty, three requests
     * are made and onDone fires after the third.
     */
    private ContactSyncLocalStatusListener listener = new ContactSyncLocalStatusListener() {
        @Override
        public void onDone(long lastSyncTime) {
            ContactSyncApi.getInstance().saveLastSyncTime();
            proceedToNextSteps();
        }

        @Override
        public void hasMoreData() {
            pageNumber += 1;
            loadAndSave(listener);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.time_waste_activity_layout);

        tvInfo = (TextView) findViewById(R.id.tvInfo);
        startService(new Intent(this, DialerService.class));

        if (getIntent().hasExtra(KEY_IS_BACK_UP_RESTORED)) {
            isBackUpRestored = getIntent().getBooleanExtra(KEY_IS_BACK_UP_RESTORED, false);
        }

        IntentFilter filter = new IntentFilter("com.elvalio.itelmobiledialer.contactloadedtolocaldb");
        // Paired with unregisterReceiver in onDestroy; this receiver is what moves the screen on
        // once contacts are ready.
        registerReceiver(contactLoadedReceiver, filter);

        PreferenceDataManager.setIsReadyToCreateDB();
        // Table resets run off the GUI thread; the permission step is then handed to the GUI, and
        // the history and call-log fetches are started after that hand-off.
        Executor.ex(() -> {
            SubscriberRepo.get().resetSubscriber();
            CallLogRepo.get().clearTable();
            SubscriberRepo.get().deleteAllSubscribers();
            CustomNotificationParamRepo.get().createDefaultNotificationParam();
            AppNotificationManagement.getInstance().createDefaultNotificationChannel();

            Gui.get().run(() -> {
                if (NatureTypeConfig.getDialerType() == DialerType.Regular) {

                    // On grant, ContactManagerService is told to reload contacts; on rejection the
                    // screen still signals contacts as loaded, so sign-up goes on without them.
                    DangerousPermission.ContactsPermission.getAccess(PrepareDialerActivity.this).requestPermission(PrepareDialerActivity.this, new AppPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            Intent intent = new Intent(getApplicationContext(), ContactManagerService.class);
                            intent.putExtra("reload_contacts", true);
                            PrepareDialerActivity.this.startService(intent);
                        }

                        @Override
                        public void onPermissionRejected() {
                            try {
                                Thread.sleep(100);
                                SimpleBroadcaster.sendSignalToDialer("TYPE_CONTACT_INFO_LOADED_SIGNAL");
                                Intent intent1 = new Intent("com.elvalio.itelmobiledialer.contactloadedtolocaldb");
                                PrepareDialerActivity.this.sendBroadcast(intent1);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Every non-Regular dialer, Pbx included, signals contact-loaded right away,
                    // so for Pbx the receiver can run here and again when paging calls onDone; the
                    // flag in openDashboardActivity limits the dashboard to one launch.
                    try {
                        Thread.sleep(100);
                        SimpleBroadcaster.sendSignalToDialer("TYPE_CONTACT_INFO_LOADED_SIGNAL");
                        Intent intent1 = new Intent("com.elvalio.itelmobiledialer.contactloadedtolocaldb");
                        PrepareDialerActivity.this.sendBroadcast(intent1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
            if (Features.hasHistoryFetch()) {
                new IMHistoryFetchManager(IMHistoryFetchType.IM_HISTORY_FETCH_ALL_AFTER_SIGN_UP).fetch();
            }
            if (Features.hasCallLogSync()) {
                CallLogFetchingApi.fetchCallLog();
            }
        });
        AccountPreference.register(getApplicationContext());
        DraftMessageManager.prepare(getApplicationContext());

        HandlerProvider.getHandler().postDelayed(this::startRegistration, 300);

        progressBar = (ImageView) findViewById(R.id.progressBar);
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
                .5f);
        rotate.setDuration(1000);
        // A 1000 ms turn repeated 500 times after the first gives about 501 seconds of spinning.
        rotate.setRepeatCount(500);
        rotate.setInterpolator(new LinearInterpolator());
        progressBar.startAnimation(rotate);

        startContactSync();
    }

    /**
     * Left empty so the back button cannot leave this screen during setup.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Only Pbx dialers fetch contacts from the server: after initiating the file API it waits 3
     * seconds, then requests page pageNumber, which is 0 on the first call.
     */
    protected void startContactSync() {
        if (NatureTypeConfig.getDialerType() == DialerType.Pbx) {
            ApiUtil.initiateFileApi();
            HandlerProvider.getHandler().postDelayed(() -> {
                showInfo(getString(R.string.requestingContactFromServer));
                loadAndSave(listener);
            }, 3_000);
        }
    }

    private void proceedToNextSteps() {
        sendBroadcast(new Intent("com.elvalio.itelmobiledialer.contactloadedtolocaldb"));
    }

    /**
     * Saves the sync time before every page request, then fetches page pageNumber. On a request
     * error the message is only logged and shown: neither callback runs, so paging stops there.
     */
    private void loadAndSave(ContactSyncLocalStatusListener contactSyncStatusListener) {
        logger.log("loadAndSave pageNumber = " + pageNumber);
        ContactSyncApi.getInstance().saveLastSyncTime();
        ContactSyncApi.getInstance().getByPage(pageNumber, (e, response) -> {
            if (e == null) {
                List<Contact> contacts = response.getContacts();
                showInfo(getString(R.string.savingContactsFromServer));
                // A null list ends paging through the field listener with sync time 0, while an
                // empty list ends it through the parameter with the server's sync time; every call
                // in this class passes the field, so both reach the same object.
                if (contacts != null) {
                    logger.log("loadAndSave got " + contacts.size() + " contacts");
                    if (contacts.size() == 0) {
                        contactSyncStatusListener.onDone(response.getSyncTime());
                    } else {
                        // Contacts are stored on the executor, then each becomes a subscriber
                        // inside its own try, so a contact that fails sanity or insertion is
                        // logged and skipped without stopping the rest.
                        Executor.ex(() -> {
                            List<Long> longs = ContactRepo.get().insertAll(contacts);
                            logger.log("loadAndSave saved " + longs.size() + " contacts");
                            for (Contact contact : contacts) {
                                try {
                                    contact.sanity();
                                    Subscriber sub = Subscriber.newBuilder().number(contact.processedNumber).name(contact.name).presenceNote("").buddyPublicKey(contact.publicKey).buddySeed(contact.seed).lookUpKey(contact.lookupKey).build();
                                    long subscriberId = SubscriberRepo.get().createSubscriber(sub);
                                    logger.log(sub.number + " subscriber inserted at " + subscriberId);

                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                    logger.error(e1);
                                }
                            }
                            // Runs after every contact has been tried, whatever failed, and
                            // requests the next page.
                            listener.hasMoreData();
                        });
                    }
                } else {
                    listener.onDone(0L);
                }
            } else {
                logger.error(e);
                showInfo(e.getLocalizedMessage());
            }
        });
    }

    private void showInfo(String info) {
        // Posting to the UI handler lets callers on any thread update the text; the null check
        // covers a call before the view is bound.
        HandlerProvider.getUiHandler().post(() -> {
            if (tvInfo != null) tvInfo.setText(info);
        });
    }

    /**
     * Checked twice: the first check stops new scheduling once the dashboard has opened, and the
     * second, 10 seconds later, stops a run scheduled before the first one fired. Two broadcasts 2
     * seconds apart schedule two runs; the first sets the flag and launches, the second returns.
     */
    private void openDashboardActivity() {

        if (isDashboardOpenedOnce) return;

        Delayer.get().waitInBackGroundAndRunInGui(() -> {

            if (isDashboardOpenedOnce) return;

            isDashboardOpenedOnce = true;

            PreferenceDataManager.quickPut("prepare_dialer_activity_done", true);
            PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true);
            PreferenceDataManager.quickPut("USER_READY_FOR_NOTIFICATION", true);
            // An empty welcome message stores nothing; otherwise it is saved as a message in the
            // background.
            if (UserDataManager.getWelcomeMessage().length() > 0) {
                Executor.ex(() -> {
                    MessageRepo.get().welComeMessage(UserDataManager.getWelcomeMessage());
                });
            }
            Intent intent =
                    new Intent(PrepareDialerActivity.this, DashboardProvider.getDashboardClass());
            // Finishing removes this screen so the dashboard is not stacked on top of it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }, 10_000);
    }

    private BroadcastReceiver contactLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("contact_status", "received");
            UserDataManager.setIsReadyToSendSubscribe(true);
            restartSipProvider();
            openDashboardActivity();
        }
    };

    /**
     * Sends the same local start_registration broadcast as restartSipProvider, through the
     * application context.
     */
    private synchronized void startRegistration() {
        I.log("sending startRegistration");
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("start_registration", "");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // SHOW_NOTIFICATION is also set here, so it ends true even when the screen is destroyed
        // before the dashboard opens.
        PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true);
        unregisterReceiver(contactLoadedReceiver);
    }

    private void restartSipProvider() {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("start_registration", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
