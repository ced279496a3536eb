/*
 * Shows the user's profile screen: a top bar with balance, registration bulb and profile picture,
 * above a tab strip kept in step with a ViewPager. The bar is filled from the values SIPProvider
 * holds at creation, and later updates arrive through a local broadcast receiver that is
 * registered in onCreate and unregistered in onDestroy. Tapping the picture starts the
 * pick-and-crop flow; onActivityResult feeds results back to the picker, and a picked image is
 * uploaded. When the upload finishes, the screen broadcasts a profile-changed signal and reloads
 * the picture from the local file.
 */
package com.elvalio.itelmobiledialer.profile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.amberit.dialer.R;
import com.google.android.material.tabs.TabLayout;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.image.ImagePickerListener;
import com.elvalio.itelmobiledialer.image.ImagePickerType;
import com.elvalio.itelmobiledialer.image.ImagePickerWithCrop;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.Util;

public class MyProfileActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        TabLayout.OnTabSelectedListener, ImagePickerListener {

    /**
     * Intent extra naming the tab to open; onCreate falls back to MY_ACCOUNT_TAB (0) when it is
     * absent.
     */
    public static final String GO_TO_TAB = "go_to_tab";
    /**
     * Only tab index 0 shows the redeem-code button, as checked in switchRedeemCodeVisibility.
     */
    public static final int TAB_MY_PROFILE = 0;
    private static final int MY_ACCOUNT_TAB = 0;
    private static final String TAG = "MyProfileActivity";

    ImageView ivHomeUp, ivProfilePicture, ivBulb;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    Button mButtonRedeemCode;


    /**
     * Loaded once in onCreate; uploadProfilePicToServer reads the credentials again from
     * UserDataManager rather than using these fields.
     */
    public String userName, pin;
    public TextView tvAccountBalance;
    ImagePickerWithCrop imagePickerWithCrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_profile_activity_layout);
        userName = UserDataManager.getUserName();
        pin = UserDataManager.getUserPassword();
        // The activity is both host and listener, so picker results return to pickCancelled and
        // onImagePicked below.
        imagePickerWithCrop = new ImagePickerWithCrop(this, this);
        int tabToSelect = getIntent().getIntExtra(GO_TO_TAB, MY_ACCOUNT_TAB);
        registerLocalBroadcastListener();
        handleTopBar();
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        // Clearing first leaves this activity as the only tab listener, so a tab change runs
        // onTabSelected exactly once.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(this);
        viewPager.setCurrentItem(tabToSelect, true);
        checkInternetConnection();

    }

    private void checkInternetConnection() {
        if (!Util.isNetworkAvailable(getApplicationContext())) {
            I.toast("Your internet connection appear to be offline", true);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        // getTabAt returns null for an index outside the tab strip, so a page without a matching
        // tab selects nothing.
        if (tabLayout.getTabAt(position) != null)
            tabLayout.getTabAt(position).select();
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
        // Each tab change also sets the redeem button: tab 0 shows it, and any other position
        // hides it.
        switchRedeemCodeVisibility(tab.getPosition());
    }

    @Override
    public void onTabUnselected(final TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerLocalBroadcastListener in onCreate, so the receiver is not kept after
        // the activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void switchRedeemCodeVisibility(final int position) {
        if (position == TAB_MY_PROFILE) {
            mButtonRedeemCode.setVisibility(View.VISIBLE);
        }
        else
            mButtonRedeemCode.setVisibility(View.GONE);
    }

    private void handleTopBar() {
        ivHomeUp = findViewById(R.id.ivHomeUp);
        ivProfilePicture = findViewById(R.id.ivProfilePicture);
        ivBulb = findViewById(R.id.ivBulb);
        tvAccountBalance = findViewById(R.id.tvAccountBalance);

        ivHomeUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });

        // The lambda reads imagePickerWithCrop at click time, which onCreate assigns before
        // handleTopBar runs.
        ivProfilePicture.setOnClickListener((e) -> imagePickerWithCrop.pickImage(ImagePickerType.ASK_USER));

        // Uses the balance and registration state cached in SIPProvider; later changes come only
        // through the receiver.
        updateBalanceIndicator(SIPProvider.currentBalance);
        updateRegistrationIndicator(SIPProvider.registrationFlag);
        setProfileImage();
    }

    private void updateBalanceIndicator(final String strData) {
        // Null or empty hides the balance; otherwise it gets a dollar prefix, so "12.50" shows as
        // "$12.50".
        if (strData != null && strData.length() > 0) {
            tvAccountBalance.setVisibility(View.VISIBLE);
            tvAccountBalance.setText(String.format("$%s", strData));
        } else
            tvAccountBalance.setVisibility(View.GONE);
    }


    private void updateRegistrationIndicator(final boolean status) {
        if (ivBulb != null) {
            if (status) {
                ivBulb.setImageResource(R.drawable.ic_menu_online);
            } else {
                ivBulb.setImageResource(R.drawable.ic_menu_offline);
            }
        }
    }

    /**
     * Reads extras on the two actions registered below. If an intent carries both keys, only the
     * registration key is handled.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Bundle bun = intent.getExtras();
            if (bun != null && bun.containsKey("com.elvalio.itelmobiledialer.message.update_registration_image")) {
                boolean status = bun
                        .getBoolean("com.elvalio.itelmobiledialer.message.update_registration_image");
                updateRegistrationIndicator(status);
            } else if (bun != null && bun.containsKey("com.elvalio.itelmobiledialer.message.update_balance")) {
                String balance = bun.getString("com.elvalio.itelmobiledialer.message.update_balance");
                // An empty balance is ignored here, so an update never hides a balance already
                // shown; only handleTopBar can hide it.
                if (!TextUtils.isEmpty(balance))
                    updateBalanceIndicator(balance);
            }
        }
    };

    private void setProfileImage() {
        // Decodes the stored profile picture scaled to the view's current size; a null result
        // leaves the existing image in place.
        Bitmap bitmap = ProfilePicUploadDownloadHelper
                .decodeSampledBitmapFromFile(
                        ProfilePicUploadDownloadHelper.getProfilePictureFile(this, null)
                                .getAbsolutePath(), ivProfilePicture.getWidth(),
                        ivProfilePicture.getHeight());
        if (bitmap != null) {
            ivProfilePicture.setImageBitmap(bitmap);
        }

    }

    private void registerLocalBroadcastListener() {
        // Listens on the dashboard action and the dialpad action;
        // sendSomeoneChangedProfilePictureSignalBroadcast also uses the dashboard action, but its
        // extra matches neither key the receiver checks.
        IntentFilter intentFilter = new IntentFilter("com.elvalio.itelmobiledialer.dashboardintent");
        intentFilter.addAction("com.elvalio.dialer.dialpad_intent_filter");
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(receiver,
                        intentFilter);
    }

    private void uploadProfilePicToServer(Uri fileUri) {
        try {
            String username = UserDataManager.getUserName();
            String password = UserDataManager.getUserPassword();
            ProfilePicUploadDownloadHelper profilePicUpdateHelper = new ProfilePicUploadDownloadHelper(
                    this);
            // The callback runs after the upload finishes: it notifies listeners first, then
            // redisplays the picture from the local file.
            profilePicUpdateHelper
                    .uploadImage(ProfilePicUploadDownloadHelper.mPictureServerUri, ivProfilePicture, username, password, this,
                            fileUri, new ProfilePicUploadDownloadHelper.UploadCallBack() {
                        @Override
                        public void callBack() {
                            sendSomeoneChangedProfilePictureSignalBroadcast();
                            setProfileImage();
                        }
                    });
        } catch (Exception e) {
            // Any exception while starting the upload is only printed, so the picture on screen
            // stays unchanged.
            e.printStackTrace();
        }
    }


    private void sendSomeoneChangedProfilePictureSignalBroadcast() {
        Intent broadcastIntent = new Intent("com.elvalio.itelmobiledialer.dashboardintent");
        // Receivers tell this event apart by the boolean extra key, not by the action, which other
        // messages share.
        broadcastIntent.putExtra("TYPE_SOMEONE_HAS_CHANGED_PROFILE_PICTURE", true);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is handed to the picker, which was given this activity as its listener.
        imagePickerWithCrop.processActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void pickCancelled(final int imagePickingReason) {
        Toast.makeText(this, R.string.error_no_image_selected, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onImagePicked(final Uri imageUri, final int imagePickingReason) {
        // A null URI is ignored without any message; only pickCancelled shows the no-image toast.
        if (imageUri != null) {
            uploadProfilePicToServer(imageUri);
        }
    }
}
