package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Classifies the current data connection for the signalling engine. */
public class ConnectivityChecker {

    /** ETI_FREE and DU_FREE are operator networks that need the disguised transports. */
    public enum NetworkType {NO_NETWORK, WIFI, MOBILE, ETI_FREE, DU_FREE}

    public static NetworkType getNetworkType(Context context) {
        if (SIPProvider.dialerConfiguration != null && SIPProvider.dialerConfiguration.getTestConfig() != null
                && SIPProvider.dialerConfiguration.getTestConfig().useTestNetworkType) {
            return SIPProvider.dialerConfiguration.getTestConfig().testNetworkType;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NetworkType.NO_NETWORK;
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetworkType.WIFI : NetworkType.MOBILE;
    }
}
