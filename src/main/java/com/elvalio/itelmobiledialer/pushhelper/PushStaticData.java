/*
 * Static tables that decide whether the app prompts the user about a vendor's
 * background-restriction screen. The static block fills a brand-keyed map of dialog text and
 * settings-activity targets, a list of brands that qualify for a prompt, and a list of device
 * models. shouldShowPushNotificationPopup matches the upper-cased Build.BRAND against the brand
 * list, then asks the package manager whether the target activity exists. ShowSingleDialog reads
 * the same map entry to build its dialog, and ShowPopupPermissionDialog uses the model list.
 */
package com.elvalio.itelmobiledialer.pushhelper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PushStaticData {
    public static String PHONE_TYPE_HUAWEI = "HUAWEI";
    public static String PHONE_TYPE_XIAOMI = "XIAOMI";
    public static String PHONE_TYPE_SYMPHONY = "SYMPHONY";


    /**
     * Keyed by the upper-case brand constants above. Each entry's message body holds one %s for
     * the app name.
     */
    public static HashMap<String, DeviceMessages> mapDeviceMessages = new HashMap<>();

    /**
     * Brands that may get a prompt. Each one is looked up in mapDeviceMessages below, so it needs
     * an entry there.
     */
    public static ArrayList<String> selectedBrandList = new ArrayList<>();
    /**
     * Compared with Build.MODEL exactly, so case and spacing must match the model string the
     * device reports.
     */
    public static ArrayList<String> popupRequestList = new ArrayList<>();


    static {
        DeviceMessages messages = new DeviceMessages();
        messages.setDeviceHeader(PHONE_TYPE_SYMPHONY);
        messages.setMessagebody("%s requires to be enabled in 'Smart Clean up' to function properly.%n");
        messages.setAppTypeName("Smart Clean");
        messages.setPackageName("com.android.settings");
        messages.setActvityName("com.android.settings.fuelgauge.PowerUsageSummary");
        mapDeviceMessages.put(PHONE_TYPE_SYMPHONY, messages);


        DeviceMessages messages2 = new DeviceMessages();
        messages2.setDeviceHeader(PHONE_TYPE_HUAWEI);
        messages2.setMessagebody("%s requires to be enabled in 'Protected App' to function properly.%n");
        messages2.setAppTypeName("Protected App");
        messages2.setPackageName("com.huawei.systemmanager");
        messages2.setActvityName("com.huawei.systemmanager.optimize.process.ProtectActivity");
        mapDeviceMessages.put(PHONE_TYPE_HUAWEI, messages2);


        DeviceMessages messages3 = new DeviceMessages();
        messages3.setDeviceHeader(PHONE_TYPE_XIAOMI);
        messages3.setMessagebody("%s requires to be enabled in 'Auto Start' and 'No restrictions' on 'Battery Saver' to function properly.%n");
        messages3.setAppTypeName("Auto Start");
        messages3.setPackageName("com.miui.securitycenter");
        messages3.setActvityName("com.miui.permcenter.autostart.AutoStartManagementActivity");
        mapDeviceMessages.put(PHONE_TYPE_XIAOMI, messages3);


        selectedBrandList.add(PHONE_TYPE_HUAWEI);
        selectedBrandList.add(PHONE_TYPE_XIAOMI);

        selectedBrandList.add(PHONE_TYPE_HUAWEI);

        popupRequestList.add("Redmi 3S");
        popupRequestList.add("Redmi Note 3");
    }


    public static boolean shouldShowPushNotificationPopup(Context context) {
        // Upper-casing lets the brand match the constants whatever case the device reports.
        String mobileType = Build.BRAND.toUpperCase();

        Log.e("push: ", " brand" + mobileType);
        if (selectedBrandList.contains(mobileType)) {
            if (mobileType.equals("PHONE_TYPE_XIAOMI")) {
                Intent i = new Intent();
                i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                i.setData(uri);

                return isCallable(context, i);
            } else {
                DeviceMessages messages = mapDeviceMessages.get(mobileType);
                Intent intent = new Intent();
                // An explicit component names the vendor activity directly, so the result depends
                // on that activity being installed on this device.
                intent.setComponent(new ComponentName(messages.getPackageName(), messages.getActvityName()));
                return isCallable(context, intent);
            }

        } else {
            return false;
        }
    }


    private static boolean isCallable(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which is what
        // startActivity can launch. An empty list returns false, so no prompt leads nowhere.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
}
