package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.signup.SignUpActivity;
import com.elvalio.itelmobiledialer.tour.TourActivity;
import com.elvalio.itelmobiledialer.util.HandlerProvider;
import com.elvalio.material.R;

/**
 * The launcher. Shows the configured splash variant, then opens the dashboard for a signed-up
 * user (starting DialerService) or, on a first start, the tour (or sign-up when the tour is off).
 * An "exit" extra on the "splash_intent" local broadcast closes it.
 */
public class SplashScreenActivity extends AppCompatActivity {

    private static final long SPLASH_DELAY = 1500;

    private final BroadcastReceiver splashReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("exit")) {
                finish();
            }
        }
    };

    private final Runnable next = this::openNextScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(splashReceiver, new IntentFilter("splash_intent"));
        boolean signedUp = isSignedUp();
        ViewDataBinding binding = DataBindingUtil.setContentView(this, getSplashLayout());
        View toDashboard = binding.getRoot().findViewById(R.id.windowToDashBoard);
        View toNonDashboard = binding.getRoot().findViewById(R.id.windowToNonDashBoard);
        if (toDashboard != null) toDashboard.setVisibility(signedUp ? View.VISIBLE : View.GONE);
        if (toNonDashboard != null) toNonDashboard.setVisibility(signedUp ? View.GONE : View.VISIBLE);
        if (signedUp) {
            startService(new Intent(this, DialerService.class));
        }
        HandlerProvider.getUiHandler().postDelayed(next, SPLASH_DELAY);
    }

    private static boolean isSignedUp() {
        return !TextUtils.isEmpty(UserDataManager.getUserName()) && !TextUtils.isEmpty(UserDataManager.getUserPassword());
    }

    private static int getSplashLayout() {
        switch (ViewConfig.getSplashType()) {
            case Amber:
                return R.layout.activity_splash_amber_it;
            case TelePort:
                return R.layout.activity_splash_teleport;
            case Alaap:
                return R.layout.activity_splash_alaap;
            case ExpressCloudTalk:
                return R.layout.activity_splash_express_cloud_talk;
            default:
                return R.layout.activity_splash;
        }
    }

    private void openNextScreen() {
        if (isFinishing()) return;
        if (isSignedUp()) {
            startActivity(new Intent(this, DashboardProvider.getDashboardClass()));
        } else if (Features.hasTour()) {
            startActivity(new Intent(this, TourActivity.class));
        } else {
            SignUpActivity.start(this);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        HandlerProvider.getUiHandler().removeCallbacks(next);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(splashReceiver);
        super.onDestroy();
    }
}
