/*
 * Static helpers for the signalling code: random integers, a connectivity check, string joining,
 * email and whitespace checks, private-address detection by prefix, and an opcode prefix rule that
 * depends on SIPProvider configuration.
 */
package com.elvalio.itelmobiledialer.signalling.sipUtil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Patterns;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SipUtil {
    public static int random() {
        // Math.random() is below 1, so the result lies from 0 to Integer.MAX_VALUE - 1 and is
        // never negative.
        return (int) (Math.random() * Integer.MAX_VALUE);
    }

    public static int random(int max) {
        // Gives 0 to max - 1 for a positive max; a max of 0 throws ArithmeticException.
        return (int) (random() % max);
    }

    /**
     * Checks Wi-Fi first, then mobile, then whatever network is active, and returns true on the
     * first connected one.
     */
    static public boolean hasConnection(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isConnected()) {
            return true;
        }

        final NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobile != null && mobile.isConnected()) {
            return true;
        }

        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Empty entries are skipped, so separators never double: join(",", {"a", "", "b"}) gives
     * "a,b". A null entry throws on length().
     */
    public static String join(String separator, String[] arr) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].length() > 0) {
                if (buf.length() > 0) {
                    buf.append(separator);
                }
                buf.append(arr[i]);
            }
        }
        return buf.toString();
    }


    public static String[] localIPPrefix =
            {
                    "0.0.",
                    "127.0.",
                    "10.",
                    "192.168.",
                    "172.16.",
                    "172.17.",
                    "172.18.",
                    "172.19.",
                    "172.20.",
                    "172.21.",
                    "172.22.",
                    "172.23.",
                    "172.24.",
                    "172.25.",
                    "172.26.",
                    "172.27.",
                    "172.28.",
                    "172.29.",
                    "172.30.",
                    "172.31."
            };

    /**
     * checks whether there are whitespace
     * characters in passed string or not.
     *
     * @param data string to check
     * @return false if data is null or empty, or there
     * are whitespace characters in passed string [space,return,tab].
     * true otherwise
     */
    public static boolean isSingleWord(String data) {
        boolean out = true;
        if (TextUtils.isEmpty(data)) {
            return false;
        }

        // find succeeds on any whitespace anywhere, so leading or trailing spaces also give false.
        Pattern ptrn = Pattern.compile("\\s");
        Matcher mtch = ptrn.matcher(data);
        if (mtch.find()) {
            out = false;
        }

        return out;
    }


    public static boolean isValidEmail(String emailId) {
        // The null check comes first because matcher throws on null input.
        if (emailId == null || !Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
            return false;
        }

        return true;
    }


    /**
     * When there is no "@", the last underscore becomes "@": "a_b_c" becomes "a_b@c". A trailing
     * underscore, or no underscore at all, leaves the string unchanged; null and empty strings are
     * returned as given.
     */
    public static String getProperEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return email;
        }

        if (!email.contains("@")) {
            if (email.contains("_")) {
                int sepIndex = email.lastIndexOf("_");
                if (sepIndex != email.length() - 1) {
                    email = email.substring(0, sepIndex) + "@" + email.substring(sepIndex + 1);
                }
            }
        }
        return email;
    }

    /**
     * A null srcIP throws on startsWith.
     */
    public static boolean isLocalIP(String srcIP) {
        for (String localIP : localIPPrefix) {
            if (srcIP.startsWith(localIP)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds "S" only when both the configuration and SIPProvider.addSilverPrefixtoOpcode allow it.
     * The startsWith check makes repeated calls add it just once.
     */
    public static String addSilverPrefixIfNecessary(String opcode) {
        if (SIPProvider.getConfiguaration().shouldAddSilverPrefixToOpcode() && SIPProvider.addSilverPrefixtoOpcode) {
            if (!opcode.startsWith("S")) {
                opcode = "S" + opcode;
            }

        }
        return opcode;
    }
}
