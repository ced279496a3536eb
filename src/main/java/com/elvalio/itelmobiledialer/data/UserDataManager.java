package com.elvalio.itelmobiledialer.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's account and profile data, kept in the "MobileDialer" preferences under
 * plain keys (other parts read "username" and "password" from that file directly). register must
 * run first.
 */
public class UserDataManager {
    private static SharedPreferences preference;

    private UserDataManager() {
    }

    public static void register(Context context) {
        preference = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
    }

    public static void quickPut(String key, String value) {
        preference.edit().putString(key, value).apply();
    }

    public static void quickPut(String key, boolean value) {
        preference.edit().putBoolean(key, value).apply();
    }

    public static String quickGet(String key, String defaultValue) {
        return preference.getString(key, defaultValue);
    }

    public static boolean quickGet(String key, boolean defaultValue) {
        return preference.getBoolean(key, defaultValue);
    }

    public static void clearAll() {
        preference.edit().clear().commit();
    }

    /**
     * True once the user is signed up: both the user name and the password are stored.
     */
    public static boolean isReadyForUse() {
        return getUserName().length() > 0 && getUserPassword().length() > 0;
    }

    public static String getProfilePicturePath() {
        return ProfilePictureDataProvider.getOwnProfilePicturePath();
    }

    public static String getNidBackImage() {
        return preference.getString("nid_back_image_path", "");
    }

    public static void setNidBackImagePath(String path) {
        preference.edit().putString("nid_back_image_path", path).apply();
    }

    public static boolean isNIDVerified() {
        return preference.getBoolean("nid_verified", false);
    }

    public static void setNIDVerified() {
        preference.edit().putBoolean("nid_verified", true).apply();
    }

    public static void setCompletedProfileInfoUpdate() {
        preference.edit().putBoolean("is_profile_updated", true).apply();
    }

    public static boolean isOldestThreadFetched() {
        return preference.getBoolean("oldest_thread_fetched", false);
    }

    public static void setOldestThreadFetched() {
        preference.edit().putBoolean("oldest_thread_fetched", true).apply();
    }

    /**
     * The time of the oldest fetched chat thread; history is fetched from before it. Until the
     * first fetch it is now.
     */
    public static long getOldestMessageThreadTime() {
        return preference.getLong("oldest_message_thread_time", System.currentTimeMillis());
    }

    public static void setOldestMessageThreadTime(long time) {
        preference.edit().putLong("oldest_message_thread_time", time).apply();
    }

    /**
     * Marks the history of one chat (target-isGroup) as completely fetched.
     */
    public static void setIMFetchFinished(String chatKey) {
        preference.edit().putBoolean("im_fetch_finished_" + chatKey, true).apply();
    }

    public static String getUserName() {
        return preference.getString("username", "");
    }

    public static void setUserName(String value) {
        preference.edit().putString("username", value).apply();
    }

    public static String getUserPassword() {
        return preference.getString("password", "");
    }

    public static void setUserPassword(String value) {
        preference.edit().putString("password", value).apply();
    }

    public static String getUserPhoneNo() {
        return preference.getString("phone_number", "");
    }

    public static void setUserPhoneNo(String value) {
        preference.edit().putString("phone_number", value).apply();
    }

    public static String getBalance() {
        return preference.getString("balance", "");
    }

    public static void setBalance(String value) {
        preference.edit().putString("balance", value).apply();
    }

    public static String getFullName() {
        return preference.getString("fullname", "");
    }

    public static void setFullName(String value) {
        preference.edit().putString("fullname", value).apply();
    }

    public static String getEmail() {
        return preference.getString("email", "");
    }

    public static void setEmail(String value) {
        preference.edit().putString("email", value).apply();
    }

    public static String getGender() {
        return preference.getString("gender", "");
    }

    public static void setGender(String value) {
        preference.edit().putString("gender", value).apply();
    }

    public static String getDesignation() {
        return preference.getString("designation", "");
    }

    public static String getOfficeName() {
        return preference.getString("office_name", "");
    }

    public static String getNid() {
        return preference.getString("nationalOrPassportID", "");
    }

    public static void setNid(String value) {
        preference.edit().putString("nationalOrPassportID", value).apply();
    }

    public static String getNidImagePath() {
        return preference.getString("nid_image_path", "");
    }

    public static void setNidImagePath(String value) {
        preference.edit().putString("nid_image_path", value).apply();
    }

    public static String getPresenceNote() {
        return preference.getString("presence_note", "");
    }

    public static void setPresenceNote(String value) {
        preference.edit().putString("presence_note", value).apply();
    }

    public static String getPresenceStatus() {
        return preference.getString("presence_status", "");
    }

    public static void setPresenceStatus(String value) {
        preference.edit().putString("presence_status", value).apply();
    }

    public static String getPresenceStatusUI() {
        return preference.getString("presence_status_ui", "");
    }

    public static void setPresenceStatusUI(String value) {
        preference.edit().putString("presence_status_ui", value).apply();
    }

    public static long getPresenceStatusDuration() {
        return preference.getLong("presence_status_duration", 0);
    }

    public static void setPresenceStatusDuration(long value) {
        preference.edit().putLong("presence_status_duration", value).apply();
    }

    public static int getClientSignupStatus() {
        return preference.getInt("client_signup_status", 0);
    }

    public static void setClientSignupStatus(int value) {
        preference.edit().putInt("client_signup_status", value).apply();
    }

    public static String getDID() {
        return preference.getString("did", "");
    }

    public static String getErrorDescription() {
        return preference.getString("error_description", "");
    }

    public static void setErrorDescription(String value) {
        preference.edit().putString("error_description", value).apply();
    }

    public static String getGoogleEmailAddress() {
        return preference.getString("google_email_address", "");
    }

    public static void setGoogleEmailAddress(String value) {
        preference.edit().putString("google_email_address", value).apply();
    }

    public static String getWelcomeMessage() {
        return preference.getString("welcome_message", "");
    }

    public static void setWelcomeMessage(String value) {
        preference.edit().putString("welcome_message", value).apply();
    }

    public static String getSalamNumber() {
        return preference.getString("salam_number", "");
    }

    public static void setSalamNumber(String value) {
        preference.edit().putString("salam_number", value).apply();
    }

    public static void setRequestCodeForSalamNumber(String value) {
        preference.edit().putString("salam_number_request_code", value).apply();
    }

    public static long getTimeAdjustment() {
        return preference.getLong("time_adjustment", 0);
    }

    public static void setTimeAdjustment(long value) {
        preference.edit().putLong("time_adjustment", value).apply();
    }

    /**
     * The dialling code that sign-up stores as text in PreferenceDataManager; 0 when none is
     * stored or it is not a number.
     */
    public static int getUserCountryCode() {
        try {
            return Integer.parseInt(PreferenceDataManager.quickGet("user_country_code", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Takes the dialling code as text, as Util.getUserCountryCode gives it, and stores it where
     * sign-up does.
     */
    public static void setUserCountryCode(String value) {
        PreferenceDataManager.quickPut("user_country_code", value);
    }

    public static long getUserDOB() {
        return preference.getLong("user_dob", 0);
    }

    public static void setUserDOB(long value) {
        preference.edit().putLong("user_dob", value).apply();
    }

    public static String getUserDOBInString() {
        return preference.getString("user_dob_string", "");
    }

    public static void setUserDOBInString(String value) {
        preference.edit().putString("user_dob_string", value).apply();
    }

    public static long getLastContactSyncTime() {
        return preference.getLong("last_contact_sync_time", 0);
    }

    public static void setLastContactSyncTime(long value) {
        preference.edit().putLong("last_contact_sync_time", value).apply();
    }

    public static long getLastIMHistoryFetchTime() {
        return preference.getLong("last_im_history_fetch_time", 0);
    }

    public static void setLastIMHistoryFetchTime(long value) {
        preference.edit().putLong("last_im_history_fetch_time", value).apply();
    }

    public static String getNIDApplicantName() {
        return preference.getString("nid_applicant_name", "");
    }

    public static void setNIDApplicantName(String value) {
        preference.edit().putString("nid_applicant_name", value).apply();
    }

    public static String getNIDApplicantNameBangla() {
        return preference.getString("nid_applicant_name_bangla", "");
    }

    public static void setNIDApplicantNameBangla(String value) {
        preference.edit().putString("nid_applicant_name_bangla", value).apply();
    }

    public static String getNIDApplicantFatherName() {
        return preference.getString("nid_applicant_father_name", "");
    }

    public static void setNIDApplicantFatherName(String value) {
        preference.edit().putString("nid_applicant_father_name", value).apply();
    }

    public static String getNIDApplicantMotherName() {
        return preference.getString("nid_applicant_mother_name", "");
    }

    public static void setNIDApplicantMotherName(String value) {
        preference.edit().putString("nid_applicant_mother_name", value).apply();
    }

    public static String getNIDDigits() {
        return preference.getString("nid_digits", "");
    }

    public static void setNIDDigits(String value) {
        preference.edit().putString("nid_digits", value).apply();
    }

    public static String getNIDPermanentAddress() {
        return preference.getString("nid_permanent_address", "");
    }

    public static void setNIDPermanentAddress(String value) {
        preference.edit().putString("nid_permanent_address", value).apply();
    }

    public static void setChatBackupLastError(String value) {
        preference.edit().putString("chat_backup_last_error", value).apply();
    }

    public static void setTempPassword(String value) {
        preference.edit().putString("temp_password", value).apply();
    }

    public static boolean getAllCallRecordingStatus() {
        return preference.getBoolean("all_call_recording", false);
    }

    public static void setAllCallRecordingStatus(boolean value) {
        preference.edit().putBoolean("all_call_recording", value).apply();
    }

    public static boolean getCallRecordingUploadInDriveStatus() {
        return preference.getBoolean("call_recording_upload_in_drive", false);
    }

    public static void setCallRecordUploadInDriveStatus(boolean value) {
        preference.edit().putBoolean("call_recording_upload_in_drive", value).apply();
    }

    public static boolean getIsProfileUpdated() {
        return preference.getBoolean("is_profile_updated", false);
    }

    public static void setIsProfileUpdated(boolean value) {
        preference.edit().putBoolean("is_profile_updated", value).apply();
    }

    public static boolean getIsReadyToSendSubscribe() {
        return preference.getBoolean("is_ready_to_send_subscribe", false);
    }

    public static void setIsReadyToSendSubscribe(boolean value) {
        preference.edit().putBoolean("is_ready_to_send_subscribe", value).apply();
    }

    public static boolean getSalamNumberActivated() {
        return preference.getBoolean("salam_number_activated", false);
    }

    public static void setSalmNumberActivated(boolean value) {
        preference.edit().putBoolean("salam_number_activated", value).apply();
    }

    public static boolean isVoicemailEnabled() {
        return preference.getBoolean("voicemail_enabled", false);
    }

    public static void setVoicemailEnabled(boolean value) {
        preference.edit().putBoolean("voicemail_enabled", value).apply();
    }

    public static boolean isVoicemailToEmailEnabled() {
        return preference.getBoolean("voicemail_to_email_enabled", false);
    }

    public static void setVoicemailToEmailEnabled(boolean value) {
        preference.edit().putBoolean("voicemail_to_email_enabled", value).apply();
    }
}
