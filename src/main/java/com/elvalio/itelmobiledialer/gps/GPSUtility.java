/*
 * Two static checks related to mock locations: one scans installed packages for another app that
 * requests the mock-location permission, the other reads whether mock locations are allowed. Both
 * only return a boolean and keep no state.
 */
package com.elvalio.itelmobiledialer.gps;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.List;

public class GPSUtility {
    /**
     * Asks PackageManager for each installed app's requested permissions and counts exact matches,
     * skipping this app's own package. A package that disappears between the two calls is logged
     * and skipped. Returns true when at least one match is found.
     */
    public static boolean areThereMockPermissionApps(Context context) {
        int count = 0;

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> packages =
                pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo applicationInfo : packages) {
            try {
                PackageInfo packageInfo = pm.getPackageInfo(applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;

                if(requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {
                        if (requestedPermissions[i]
                                .equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName.equals(context.getPackageName())) {
                            count++;
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Got exception " , e.getMessage());
            }
        }

        return count > 0;
    }

    /**
     * From API 23 it asks AppOpsManager whether the mock-location op is allowed for this process's
     * uid and a fixed package name; earlier it reads the legacy secure setting, where any value
     * but 0 counts as enabled. Any exception, including a missing setting value, yields false.
     */
    public static boolean isMockLocationEnabled(Context context) {
        boolean isMockLocation = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AppOpsManager opsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                isMockLocation = (opsManager.checkOp(AppOpsManager.OPSTR_MOCK_LOCATION, android.os.Process.myUid(),"com.amberit.dialer")== AppOpsManager.MODE_ALLOWED);
            } else {
                isMockLocation = !Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION).equals("0");
            }
        } catch (Exception e) {
            return isMockLocation;
        }
        return isMockLocation;
    }
}
