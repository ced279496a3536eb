package com.elvalio.itelmobiledialer.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.Config;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers: numbers, hashes, network state, files, times and the common error dialogs.
 */
public class Util {
    private static final String TAG = "Util";
    private static final String NTP_HOST = "pool.ntp.org";

    /**
     * Background colours for list icons, cycled by position.
     */
    public static final String[] colors = {"#F44336", "#E91E63", "#9C27B0", "#3F51B5", "#2196F3",
            "#009688", "#4CAF50", "#FF9800", "#795548", "#607D8B"};

    private Util() {
    }

    // ---------- hashes and ids ----------

    public static String getMD5Digest(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "md5 failed", e);
            return "";
        }
    }

    /**
     * The API password: hex MD5 of nonce, user name and password joined.
     */
    public static String createMD5Password(String nonce, String user, String password) {
        return getMD5Digest(nonce + user + password);
    }

    public static int random() {
        return SipUtil.random();
    }

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * 1 when messages are end-to-end encrypted by default in this build, else 0.
     */
    public static int e2e() {
        return Features.hasE2E() ? 1 : 0;
    }

    public static String getCurrency() {
        String currency = SIPProvider.currentCurrency;
        return TextUtils.isEmpty(currency) ? Config.CURRENCY_CODE : currency;
    }

    // ---------- text and numbers ----------

    public static String join(String separator, String[] arr) {
        return SipUtil.join(separator, arr);
    }

    public static String join(String separator, List<String> list) {
        return SipUtil.join(separator, list.toArray(new String[0]));
    }

    public static boolean isValidEmail(String email) {
        return SipUtil.isValidEmail(email);
    }

    public static String getProperEmail(String email) {
        return SipUtil.getProperEmail(email);
    }

    public static boolean isSingleWord(String data) {
        return SipUtil.isSingleWord(data);
    }

    /**
     * Puts a number in international form without "+": "+8801..." and "008801..." give "8801...",
     * and a national "01..." gets the user's dialing code in place of the leading 0.
     */
    public static String translateNumber(String number) {
        return translateNumber(number, UserDataManager.getUserCountryCode());
    }

    public static String translateNumber(String number, int countryCode) {
        return translateNumber(number, String.valueOf(countryCode));
    }

    public static String translateNumber(String number, String countryCode) {
        if (TextUtils.isEmpty(number) || isValidEmail(number) || number.matches("(?:\\*\\d+)+#")) {
            return number;
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.isEmpty()) {
            return number;
        }
        if (digits.startsWith("00")) {
            return digits.substring(2);
        }
        if (number.trim().startsWith("+")) {
            return digits;
        }
        if (digits.startsWith("0") && !TextUtils.isEmpty(countryCode)) {
            return countryCode.replaceAll("[^0-9]", "") + digits.substring(1);
        }
        return digits;
    }

    /**
     * The dialing code an international number starts with ("8801712..." gives "880"), or "" when
     * none matches.
     */
    public static String getUserCountryCode(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.startsWith("00")) {
            digits = digits.substring(2);
        }
        for (int len = Math.min(4, digits.length()); len > 0; len--) {
            String prefix = digits.substring(0, len);
            if (CountryInfoProvider.countryDialingCodeToCountry.containsKey(prefix)) {
                return prefix;
            }
        }
        return "";
    }

    public static String formatNumber(String number) {
        if (TextUtils.isEmpty(number) || isValidEmail(number) || number.startsWith("+")) {
            return number;
        }
        return number.matches("[0-9]+") ? "+" + number : number;
    }

    /**
     * The national form of an international number: "8801712345678" gives "01712345678".
     */
    public static String formatNumberInLocal(String number) {
        if (TextUtils.isEmpty(number)) {
            return number;
        }
        String digits = number.replaceAll("[^0-9]", "");
        String code = getUserCountryCode(digits);
        if (code.isEmpty()) {
            return number;
        }
        return "0" + digits.substring(code.length());
    }

    /**
     * Cuts a message to at most maxLength characters.
     */
    public static String splitMsg(String message, int maxLength) {
        if (message == null || message.length() <= maxLength) {
            return message;
        }
        return message.substring(0, maxLength);
    }

    /**
     * A Bangladeshi NID number has 10, 13 or 17 characters.
     */
    public static boolean isValidBangladeshiNid(String nid) {
        return !(TextUtils.isEmpty(nid) || nid.length() != 10 && nid.length() != 17 && nid.length() != 13);
    }

    /**
     * The date of birth as read from an NID card ("12 Mar 1990") in the form the Election
     * Commission API takes ("1990-03-12"). Text in another form is returned as it is.
     */
    public static String getDateFormatForECApi(String dob) {
        if (dob == null) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).parse(dob.trim());
            return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
        } catch (Exception e) {
            return dob;
        }
    }

    public static boolean hasSufficientBalance(String balance, String rate) {
        try {
            return new BigDecimal(balance.trim()).compareTo(new BigDecimal(rate.trim())) >= 0;
        } catch (Exception e) {
            return false;
        }
    }

    // ---------- times ----------

    /**
     * "hh:mm:ss" left of a duration in milliseconds (hours only when there are any).
     */
    public static StringBuilder getRemainingTime(long millis) {
        return getDurationTime(millis);
    }

    public static StringBuilder getDurationTime(long millis) {
        long totalSeconds = Math.max(0, millis / 1000);
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        StringBuilder sb = new StringBuilder();
        if (hours > 0) {
            sb.append(String.format(Locale.US, "%02d:", hours));
        }
        sb.append(String.format(Locale.US, "%02d:%02d", minutes, seconds));
        return sb;
    }

    public static String convertTime(long time) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Network time minus device time in milliseconds, asked from an NTP server over SNTP
     * (RFC 4330). 0 when the server cannot be reached.
     */
    public static long getSystemTimeDifference() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(5000);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1B; // LI 0, version 3, mode 3 (client)
            InetAddress address = InetAddress.getByName(NTP_HOST);
            long requestTime = System.currentTimeMillis();
            socket.send(new DatagramPacket(buffer, buffer.length, address, 123));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            long serverReceive = readNtpTime(buffer, 32);
            long serverTransmit = readNtpTime(buffer, 40);
            return ((serverReceive - requestTime) + (serverTransmit - responseTime)) / 2;
        } catch (Exception e) {
            Log.e(TAG, "SNTP failed: " + e);
            return 0;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    private static long readNtpTime(byte[] buffer, int offset) {
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (buffer[offset + i] & 0xff);
            fraction = (fraction << 8) | (buffer[offset + 4 + i] & 0xff);
        }
        // NTP counts from 1900, Java from 1970.
        return (seconds - 2208988800L) * 1000L + (fraction * 1000L) / 0x100000000L;
    }

    // ---------- network and device ----------

    public static boolean hasConnection(Context context) {
        return SipUtil.hasConnection(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return hasConnection(context);
    }

    public static boolean hasMobileConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobile != null && mobile.isConnected();
    }

    /**
     * Files are fetched without asking while a connection is up and the data usage settings let
     * media come by themselves over it (mobile data or Wi-Fi).
     */
    public static boolean isFileAutoDownloadEnabled(Context context) {
        if (!hasConnection(context)) return false;
        for (boolean allowed : AccountPreference.getArray(hasMobileConnection(context)
                ? AccountPreference.Keys.MEDIA_ON_MOBILE_DATA : AccountPreference.Keys.MEDIA_ON_WIFI_DATA)) {
            if (allowed) return true;
        }
        return false;
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("MissingPermission")
    public static boolean isBluetoothHeadsetConnected() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            return adapter != null && adapter.isEnabled()
                    && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Asks the signalling engine for the current balance; the answer comes back through the
     * engine's balance listener.
     */
    public static void getBalance(Context context) {
        SIPProvider sipProvider = SIPProvider.getSipProvider();
        if (sipProvider != null && hasConnection(context)) {
            sipProvider.sendBalanceMessage();
        }
    }

    // ---------- files ----------

    public static File createImageFile(Context context) throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (storageDir == null) {
            storageDir = context.getFilesDir();
        }
        if (!storageDir.exists() && !storageDir.mkdirs()) {
            throw new IOException("cannot create " + storageDir);
        }
        return File.createTempFile("IMG_" + timeStamp + "_", ".jpg", storageDir);
    }

    public static void copyFile(File source, File destination) throws IOException {
        File parent = destination.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Copies a file, or a folder with everything in it.
     */
    public static void copyDirectory(File source, File destination) throws IOException {
        if (source.isDirectory()) {
            if (!destination.exists() && !destination.mkdirs()) {
                throw new IOException("cannot create " + destination);
            }
            String[] children = source.list();
            if (children != null) {
                for (String child : children) {
                    copyDirectory(new File(source, child), new File(destination, child));
                }
            }
        } else {
            copyFile(source, destination);
        }
    }

    /**
     * Lets the media scanner index a newly written file.
     */
    @SuppressWarnings("deprecation")
    public static void sendNewFileCreatedBroadcast(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    // ---------- dialogs ----------

    public static void showNoNetworkDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.no_internet_title)
                .setMessage(R.string.no_internet_message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Tells the user that the service works only where the location check allows it.
     */
    public static void showServiceErrorDueToGPS(Activity activity, String title, String message) {
        showErrorDialog(activity, title, message);
    }

    public static void showServiceErrorDueToFakeGPS(Activity activity, String title, String message) {
        showErrorDialog(activity, title, message);
    }

    private static void showErrorDialog(Activity activity, String title, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss());
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * Shows the "not connected" bar with the reason: no internet at all, or connecting to the
     * server.
     */
    public static void updateConnectedSnackbarOnInternetStatus(Context context, Snackbar snackbar) {
        snackbar.setText(hasConnection(context) ? context.getString(R.string.connecting)
                : context.getString(R.string.no_internet));
        snackbar.show();
    }
}
