/*
 * Decides whether log sharing should stop, using a volatile flag that other threads can set, the
 * kind of current connection, and a rooted-device check. register must be called first to store
 * the ConnectivityManager. Connection type is read from up tun0 or ppp0 interfaces, which count as
 * VPN, and then from the active network type. Any unknown type, no active network, or an exception
 * reports MOBILE_DATA.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.net.NetworkInterface;

import timber.log.Timber;

public class NetworkLogSharingManager {
    public static volatile boolean STOP_TCP_LOG_SHARING = false;

    private static ConnectivityManager manager;

    public static void register(Context context) {
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns true only when STOP_TCP_LOG_SHARING is set and the connection is VPN or Wi-Fi or
     * SIPProvider.isDeviceRooted() holds. The connection type is looked up even when the flag is
     * false, and the time taken, in milliseconds, is logged.
     */
    public static boolean shouldStopLogSharing() {
        long timeStart = System.currentTimeMillis();
        ConnectionType connectionType = getConnectionType(manager);
        boolean isDeviceRooted = STOP_TCP_LOG_SHARING && (connectionType == ConnectionType.VPN
                || connectionType == ConnectionType.WIFI || SIPProvider.isDeviceRooted());
        Timber.d("time required: " + (System.currentTimeMillis() - timeStart));
        return isDeviceRooted;
    }


    public enum ConnectionType {
        WIFI,
        MOBILE_DATA,
        VPN
    }

    /**
     * Interfaces are checked before the ConnectivityManager, so an up tunnel reports VPN even
     * while Wi-Fi is active. If register was never called, manager is null; the resulting
     * exception is caught and MOBILE_DATA is returned.
     */
    private static ConnectionType getConnectionType(ConnectivityManager manager) {

        try {
            NetworkInterface tun0Interface = NetworkInterface.getByName("tun0");
            if (tun0Interface != null && tun0Interface.isUp()) {
                // tun0 interface exists and is up, VPN is active
                Timber.w("Interfaces: tun0");
                return ConnectionType.VPN;
            }

            NetworkInterface pppInterface = NetworkInterface.getByName("ppp0");
            if (pppInterface != null && pppInterface.isUp()) {
                // ppp0 interface exists and is up, VPN is active
                Timber.w("Interfaces: tun0");
                return ConnectionType.VPN;
            }

            NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    return ConnectionType.WIFI;
                }

                if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return ConnectionType.MOBILE_DATA;
                }

                if (activeNetwork.getType() == ConnectivityManager.TYPE_VPN) {
                    return ConnectionType.VPN;
                }
            }
        } catch (Exception e) {

            Timber.e(e);
        }

        // This fallback covers no active network, types other than the three checked, and any
        // caught exception.
        return ConnectionType.MOBILE_DATA;
    }

}
