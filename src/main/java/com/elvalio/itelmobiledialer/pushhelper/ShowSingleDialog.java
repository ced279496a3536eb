/*
 * Shows the brand-specific prompt built from PushStaticData. showSinglePopup lets
 * shouldShowPushNotificationPopup decide. showPopUp then reads the map entry for the upper-cased
 * brand to fill a non-cancelable dialog. Its button saves a first-run flag as false and opens the
 * entry's settings activity through moveToActivity.
 */
package com.elvalio.itelmobiledialer.pushhelper;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.alphabetik.R;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;

public class ShowSingleDialog {


    public void showSinglePopup(Context context) {
        String deviceName = Build.MODEL;
        String mobileType = Build.BRAND.toUpperCase();

        Log.e("push: ", "device name: " + deviceName + " brand" + mobileType);
        if (PushStaticData.shouldShowPushNotificationPopup(context)) {

            showPopUp(context, mobileType);

        }


    }

    private void showPopUp(final Context context, String mobileType) {

        // Keyed by the same upper-cased brand that the check in showSinglePopup used.
        final DeviceMessages messages = PushStaticData.mapDeviceMessages.get(mobileType);

        Log.e("push", " mobile type: " + mobileType);
        DialogFactory.getDialogBuilder(context)
                .setTitle(messages.getDeviceHeader())
                .setMessage(String.format(messages.getMessagebody(), context.getString(R.string.app_name)))
                .setPositiveButton(messages.getAppTypeName(), (dialogInterface, i) -> {
                    // The flag is stored before navigating, so it is saved even if the settings
                    // activity cannot be opened.
                    PreferenceDataManager.quickPut("key_is_first_run_protected", false);
                    moveToActivity(context, messages);
                })
                .setCancelable(false)
                .show();

    }

    private void moveToActivity(Context context, DeviceMessages messages) {
        String deviceName = Build.MODEL;
        try {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(messages.getPackageName(), messages.getActvityName()));
            // A missing vendor activity throws ActivityNotFoundException, which is caught so the
            // button press does not crash; only the stack trace is printed.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }


}
