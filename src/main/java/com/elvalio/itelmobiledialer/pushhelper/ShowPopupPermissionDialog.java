/*
 * Shows a one-button dialog on specific device models, asking the user to enable pop-up windows
 * for bubble notifications. showSinglePopup compares Build.MODEL with
 * PushStaticData.popupRequestList. On a match, showPopUp builds a non-cancelable dialog whose
 * button opens this app's details screen in system settings.
 */
package com.elvalio.itelmobiledialer.pushhelper;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;

public class ShowPopupPermissionDialog {
    public void showSinglePopup(Context context) {

        String deviceName = Build.MODEL;

        Log.e("push: ", "device name: " + deviceName);


        // Exact, case-sensitive list match; any other model returns without showing anything.
        if (PushStaticData.popupRequestList.contains(deviceName)) {
            showPopUp(context);
        }


    }

    private void showPopUp(final Context context) {

        DialogFactory.getDialogBuilder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(context.getString(com.alphabetik.R.string.app_name))
                .setMessage(String.format("To enable bubble notification please select Other permissions->Display pop-up window "))
                .setPositiveButton(context.getString(R.string.messenger_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent settingsIntent = new Intent();
                        // The details-settings action with a package: URI for this app's package
                        // opens this app's own settings page.
                        settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        settingsIntent.setData(uri);
                        context.startActivity(settingsIntent);
                    }
                })
                .setCancelable(false)
                .show();

    }

    private void moveToActivity(Context context, DeviceMessages messages) {
        String deviceName = Build.MODEL;
        try {
            Intent intent = new Intent();
            // Targets the activity named in the entry. If it is not installed, the exception is
            // caught and only its stack trace is printed.
            intent.setComponent(new ComponentName(messages.getPackageName(), messages.getActvityName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }


}
