/*
 * Static access to the same "DialerPreference" SharedPreferences file that CommonPreference uses,
 * adding removal, clearing, synchronous writes and typed settings for a database-ready flag,
 * dashboard type, smart reply switches, chat text size and account view type. Each typed setting
 * calls the generic quickPut or quickGet with a fixed key constant, so its key also passes through
 * SharedPrefEncrypt. register must run before anything else, because every call reads the static
 * preference field. The dashboard and account view settings store a sentinel string meaning no
 * choice, which their getters turn into null.
 */
package com.elvalio.itelmobiledialer.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvalio.itelmobiledialer.Config.AccountViewType;
import com.elvalio.itelmobiledialer.Config.DashboardType;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;

public class PreferenceDataManager {
    private static final String DASHBOARD_TYPE_KEY = "DASHBOARD_TYPE_KEY";
    /**
     * Sentinel written by resetDashboardType and used as the read default; getDashboardType turns
     * it into null, meaning no dashboard has been chosen.
     */
    private static final String DASHBOARD_TYPE_DEFAULT = "DASHBOARD_TYPE_DEFAULT";
    private static final String SMART_REPLY_ENABLE = "SMART_REPLY_ENABLE";
    private static final String E2E_SMART_REPLY_ENABLE = "E2E_SMART_REPLY_ENABLE";
    private static final String KEY_TEXT_SIZE = "chatTextSize";
    private static final int TEXT_SIZE_DEFAULT = 2;
    private static final String ACCOUNT_VIEW_TYPE_KEY = "ACCOUNT_VIEW_TYPE_KEY";
    private static final String ACCOUNT_VIEW_TYPE_DEFAULT = "ACCOUNT_VIEW_TYPE_DEFAULT";
    private static final String ACCOUNT_TYPE_MINI = "ACCOUNT_TYPE_MINI";
    private static final String ACCOUNT_TYPE_MAXI = "ACCOUNT_TYPE_MAXI";

    private static SharedPreferences preference;

    public static void register(Context context) {
        preference = context.getSharedPreferences("DialerPreference", 0);
    }

    /**
     * These functions will push and read data in encoded format
     */

    public static void quickPut(String key, String value) {
        preference.edit().putString(SharedPrefEncrypt.getEncodedKey(key),
                SharedPrefEncrypt.getEncodedValue(value)).apply();
    }

    public static void forcePut(String key, String value) {
        preference.edit().putString(SharedPrefEncrypt.getEncodedKey(key),
                SharedPrefEncrypt.getEncodedValue(value)).apply();
    }

    public static void quickPut(String key, boolean value) {
        preference.edit().putBoolean(SharedPrefEncrypt.getEncodedKey(key), value).apply();
    }

    public static void forcePut(String key, boolean value) {
        // commit writes to disk before returning, unlike apply, and its boolean result is
        // discarded.
        preference.edit().putBoolean(SharedPrefEncrypt.getEncodedKey(key), value).commit();
    }

    public static void quickPut(String key, int value) {
        preference.edit().putInt(SharedPrefEncrypt.getEncodedKey(key), value).apply();
    }

    public static void quickPut(String key, long value) {
        preference.edit().putLong(SharedPrefEncrypt.getEncodedKey(key), value).apply();
    }

    public static void quickPut(String key, float value) {
        preference.edit().putFloat(SharedPrefEncrypt.getEncodedKey(key), value).apply();
    }

    public static boolean quickGet(String key, boolean value) {
        return preference.getBoolean(SharedPrefEncrypt.getEncodedKey(key), value);
    }

    public static String quickGet(String key, String defaultValue) {
        String value = preference.getString(SharedPrefEncrypt.getEncodedKey(key), defaultValue);
        // An absent key yields defaultValue itself, which is returned without decoding; a null
        // default with no entry returns null.
        if (value != null && !value.equals(defaultValue))
            return SharedPrefEncrypt.getDecodedValue(value);
        else
            return defaultValue;
    }

    public static int quickGet(String key, int value) {
        return preference.getInt(SharedPrefEncrypt.getEncodedKey(key), value);
    }

    public static float quickGet(String key, float value) {
        return preference.getFloat(SharedPrefEncrypt.getEncodedKey(key), value);
    }

    public static long quickGet(String key, long value) {
        return preference.getLong(SharedPrefEncrypt.getEncodedKey(key), value);
    }

    public static void quickRemove(String key) {
        // Callers pass the plain key, as they do for quickPut, because it is encoded here before
        // removal.
        preference.edit().remove(SharedPrefEncrypt.getEncodedKey(key)).apply();
    }

    // DB creation readiness flag ----------------------------------------------------
    public static boolean isReadyToCreateDB() {
        // False until setIsReadyToCreateDB runs, including on first launch and after clearAll.
        return quickGet("isReadyToCreateDB", false);
    }

    public static void setIsReadyToCreateDB() {
        // The boolean forcePut commits, so the flag is on disk when this returns.
        forcePut("isReadyToCreateDB", true);
    }

    // Dashboard feature related functions ----------------------------------------------------

    public static DashboardType getDashboardType() {
        // Falls back to the sentinel when nothing is stored; null and the sentinel both give null,
        // and any other stored name is resolved by DashboardProvider.
        String dashboardTypeString = quickGet(DASHBOARD_TYPE_KEY, DASHBOARD_TYPE_DEFAULT);
        if(dashboardTypeString == null) return null;
        if(dashboardTypeString.equals(DASHBOARD_TYPE_DEFAULT)) return null;
        return DashboardProvider.getDashboardTypeByName(dashboardTypeString);
    }

    public static void setDashboardType(DashboardType dashboardType) {
        // Stores the name DashboardProvider gives for the type, which getDashboardType later
        // passes back to getDashboardTypeByName.
        quickPut(DASHBOARD_TYPE_KEY, DashboardProvider.getDashboardName(dashboardType));
    }

    public static void resetDashboardType() {
        quickPut(DASHBOARD_TYPE_KEY, DASHBOARD_TYPE_DEFAULT);
    }

    // smart reply preference ----------------------------------------------------
    public static void setSmartReply(boolean smartReply) {
        quickPut(SMART_REPLY_ENABLE, smartReply);
    }

    public static boolean getSmartReply() {
        return quickGet(SMART_REPLY_ENABLE, false);
    }

    public static void setE2ESmartReply(boolean smartReply) {
        quickPut(E2E_SMART_REPLY_ENABLE, smartReply);
    }

    public static boolean getE2ESmartReply() {
        return quickGet(E2E_SMART_REPLY_ENABLE, false);
    }
    // chat text size ----------------------------------------------------
    public static void setTextSize(int textSize){quickPut(KEY_TEXT_SIZE, textSize);}
    /**
     * Returns 2 until setTextSize stores a value.
     */
    public static int getTextSize(){return  quickGet(KEY_TEXT_SIZE, TEXT_SIZE_DEFAULT);}

    // Account fragment type related functions ----------------------------------------------------

    public static AccountViewType getAccountViewType() {
        // Only the two stored constants map to MINI and MAXI; a missing entry, the reset sentinel
        // or any other string yields null.
        String accountViewTypeString = quickGet(ACCOUNT_VIEW_TYPE_KEY, ACCOUNT_VIEW_TYPE_DEFAULT);
        if(accountViewTypeString == null) return null;

        else if(accountViewTypeString.equals(ACCOUNT_VIEW_TYPE_DEFAULT)) return null;

        else if(accountViewTypeString.equals(ACCOUNT_TYPE_MINI)) return AccountViewType.MINI;

        else if(accountViewTypeString.equals(ACCOUNT_TYPE_MAXI)) return AccountViewType.MAXI;

        else return null;
    }

    public static void setAccountViewType(AccountViewType accountViewType) {
        // A null type, or any type other than MINI and MAXI, writes nothing and leaves the
        // previous value in place.
        if(accountViewType == AccountViewType.MINI) quickPut(ACCOUNT_VIEW_TYPE_KEY, ACCOUNT_TYPE_MINI);

        else if(accountViewType == AccountViewType.MAXI) quickPut(ACCOUNT_VIEW_TYPE_KEY, ACCOUNT_TYPE_MAXI);
    }

    public static void resetAccountViewType() {
        quickPut(ACCOUNT_VIEW_TYPE_KEY, ACCOUNT_VIEW_TYPE_DEFAULT);
    }

    public static void clearAll() {
        // Empties the whole file, including entries written through CommonPreference, since both
        // classes open the same file name.
        preference.edit().clear().apply();
    }

}
