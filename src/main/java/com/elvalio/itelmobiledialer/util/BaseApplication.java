/*
 * Process entry point. In onCreate it wires up logging, the shared app context, preference stores,
 * feature-gated SDKs (Branch, Tenor, Stickeroid), counters, notifications, emoji support and the
 * file API. It then observes the process lifecycle, so the visibility flag in AppContext follows
 * whether any activity is started. onTerminate shuts down I, Executor and the file API.
 */
package com.elvalio.itelmobiledialer.util;

import androidx.annotation.NonNull;
import androidx.emoji.bundled.BundledEmojiCompatConfig;
import androidx.emoji.text.EmojiCompat;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.amberit.dialer.R;
import com.bumptech.glide.request.target.ViewTarget;
import com.facebook.FacebookSdk;
import com.elvalio.api.fileApi.FileApi;
import com.elvalio.itelmobiledialer.Config.DebugConfig;
import com.elvalio.itelmobiledialer.Config.DialerConfigurator;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.appApi.ApiUtil;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.braodcast.QuickBroadCaster;
import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;
import com.elvalio.itelmobiledialer.chat.stickeroid.Stickeroid;
import com.elvalio.itelmobiledialer.chat.tenor.Tenor;
import com.elvalio.itelmobiledialer.data.CommonPreference;
import com.elvalio.itelmobiledialer.data.MissedCallCounter;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UnseenMessageCounter;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.ims.DraftMessageManager;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.notification.ToneSettings;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.privacy.AppPrivacyHelperDataHook;
import com.elvalio.itelmobiledialer.privacy.PrivacyModuleManager;
import com.elvalio.itelmobiledialer.pseudoFabricWrapperByFirebaseAnalytics.Answers;
import com.elvalio.itelmobiledialer.testunit.WhiteBox;
import com.elvalio.logger.Logger;

import io.branch.referral.Branch;

public class BaseApplication extends MultiDexApplication implements DefaultLifecycleObserver {
    /**
     * Set from the device ID during onCreate, and null until then.
     */
    public static String PASSWORD_ENCRYPTION_KEY;
    private String TAG = "BaseApplication";

    @Override
    public void onTerminate() {
        I.destroy();
        Executor.destroy();
        com.elvalio.api.fileApi.FileApi.stopFileApi();
        super.onTerminate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.INSTANCE.configureTimber(this, DebugConfig.getPrintLogcatLog(), DebugConfig.getWriteFileLog());
        StethoWrapper.initialize(this);
        ViewTarget.setTagId(R.id.glide_tag);
        // Must come before anything that reads AppContext.getAccess().getContext(), such as the
        // badge updates in AppIconNotification and BaseActivity.
        AppContext.getAccess().setContext(this);
        AppContext.getAccess().setName(getResources().getString(com.alphabetik.R.string.app_name));
        UserDataManager.register(this);
        AccountPreference.register(this);
        // Enables the privacy module, with AppPrivacyHelperDataHook supplying its data.
        PrivacyModuleManager.configurator().withIsEnabledModule(true).withPrivacyHelperDataHook(new AppPrivacyHelperDataHook()).configure();
        DraftMessageManager.prepare(this);
        PreferenceDataManager.register(this);
        DialerConfigurator.prepare();
        // The Branch SDK is set up only when the referral feature is on.
        if (Features.hasReferral()) {
            Branch.enableLogging();
            Branch.getAutoInstance(this);    // Branch init
        }
        com.elvalio.itelmobiledialer.wrappres.IntentUtil.register(this);
        // The Tenor and Stickeroid clients get their API keys from string resources, and each one
        // is built only when its feature flag is set.
        if (Features.hasTenor()) {
            Tenor.initialize(getString(R.string.tenor_api_key));
        }
        if (Features.hasStickeroid()) {
            Stickeroid.getBuilder().setApiKey(getString(R.string.stickeroid_api_key)).setDefaultSearchKey("friend").build();
        }
        QuickBroadCaster.initialize(this);
        Answers.prepare(this);
        PASSWORD_ENCRYPTION_KEY = Util.getDeviceID(this);

        I.getBuilder(this)
                .logLevel(I.LogLevel.INFO)
                .logTag("iftaLog")
                .build();
        CommonPreference.register(this);
        Supplier.initialize(this);
        AppNotificationManagement.initialize(this);
        ToneSettings.register(this);
        IntentUtil.Dialer.register(this);
        SimpleBroadcaster.register(this);
        MissedCallCounter.register(this);
        UnseenMessageCounter.register(this);
        TextHighlighter.configure(this, R.color.highlightingColor);
        WhiteBox.registerForAll();
        WhiteBox.showRunTimeHitEvents(true);
        // 30 * 1000L is 30,000 ms, so the WhiteBox test run lasts 30 seconds.
        WhiteBox.runTestFor(30 * 1000L);

        FacebookSdk.sdkInitialize(this);
        Foreground.init(this);
        // Hooks onStart and onStop below into the whole process lifecycle rather than into any
        // single activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        // Runs off the main thread because it needs the network. The adjustment is stored only
        // when the device is connected and the measured difference is non-zero; otherwise the
        // earlier value stays.
        new Thread(() -> {
            if (Util.hasConnection(this)) {
                long timeDiff = Util.getSystemTimeDifference();
                if (timeDiff != 0) {
                    UserDataManager.setTimeAdjustment(timeDiff);
                    Log.e("SntpClient", "Time difference: " + UserDataManager.getTimeAdjustment());
                }
            }
        }).start();

        // The file API is started before ApiUtil.initiateFileApi runs, and this order is kept.
        com.elvalio.api.fileApi.FileApi.startFileApi(this);
        EmojiCompat.Config config = new BundledEmojiCompatConfig(this);
        EmojiCompat.init(config);
        ApiUtil.initiateFileApi();

    }

    @Override
    public void onStart(@NonNull LifecycleOwner owner) {
        // ProcessLifecycleOwner sends onStart when the first activity starts, and onStop only
        // after the last activity has stopped.
        AppContext.getAccess().setAppVisible(true);
        android.util.Log.i(TAG, "onStart()");
    }

    @Override
    public void onStop(@NonNull LifecycleOwner owner) {
        AppContext.getAccess().setAppVisible(false);
        android.util.Log.i(TAG, "onStop()");
    }
}
