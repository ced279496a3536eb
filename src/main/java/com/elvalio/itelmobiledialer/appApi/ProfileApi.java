package com.elvalio.itelmobiledialer.appApi;

import android.content.Context;
import android.text.TextUtils;

import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.FileApi;
import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener;
import com.elvalio.api.fileApi.fileApiInterfaces.FileUploadListener;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.profile.ProfilePictureUploadListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Profile data and pictures on the billing server's profile picture handler. Requests carry a
 * "requesttype"; replies are "status=..,key=value<br>.." texts, read as JSON. Status 0 is success,
 * 111 (the same picture is already stored) counts as success for uploads.
 */
public class ProfileApi {
    private static final String ROUTE = ProfilePicUploadDownloadHelper.profilePictureServerRoute;
    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_HASH_MATCH_FOUND = 111;

    private static final String UPLOAD_PROFILE = "uploadImage";
    private static final String UPLOAD_NID = "uploadNidImage";
    private static final String UPLOAD_NID_BACK = "uploadNidBackImage";
    private static final String UPLOAD_SELFIE = "uploadSelfieImage";
    private static final String DOWNLOAD_PROFILE = "downloadImage";
    private static final String DOWNLOAD_NID = "downloadNidImage";
    private static final String DOWNLOAD_NID_BACK = "downloadNidBackImage";

    public static void uploadProfilePicture(String filePath, ProfilePictureUploadListener listener) {
        uploadPicture(UPLOAD_PROFILE, filePath, true, listener);
    }

    public static void uploadNidPicture(String filePath, ProfilePictureUploadListener listener) {
        uploadPicture(UPLOAD_NID, filePath, false, listener);
    }

    public static void uploadNidBackPicture(String filePath, ProfilePictureUploadListener listener) {
        uploadPicture(UPLOAD_NID_BACK, filePath, false, listener);
    }

    public static void uploadSelfiePicture(Context context, String filePath, ProfilePictureUploadListener listener) {
        uploadPicture(UPLOAD_SELFIE, filePath, false, listener);
    }

    /** Downloads the profile picture of userName, or the own one when userName is null. */
    public static void downloadProfilePicture(Context context, String userName, FileDownloadListener listener) {
        String user = userName == null ? UserDataManager.getUserName() : userName;
        downloadPicture(DOWNLOAD_PROFILE, user, ProfilePicUploadDownloadHelper.getProfilePictureFile(context, user), listener);
    }

    public static void downloadNidPicture(Context context, String userName, FileDownloadListener listener) {
        String user = userName == null ? UserDataManager.getUserName() : userName;
        downloadPicture(DOWNLOAD_NID, user, ProfilePicUploadDownloadHelper.getNIDFrontPictureFile(context, user), listener);
    }

    public static void downloadNidBackPicture(Context context, String userName, FileDownloadListener listener) {
        String user = userName == null ? UserDataManager.getUserName() : userName;
        downloadPicture(DOWNLOAD_NID_BACK, user, ProfilePicUploadDownloadHelper.getNIDBackPictureFile(context, user), listener);
    }

    /** Fetches the own profile from the server and stores name, email, date of birth and NID. */
    public static void syncUserProfileInfo(ProfileInfoSyncListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("requesttype", "getProfileInfo");
        API.getAccess().makeRequest(ROUTE, params, nonceParams(), new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject info = new JSONObject(response);
                    int status = info.optInt("status", -1);
                    if (status != STATUS_SUCCESS) {
                        listener.onDone(new Exception("Profile info not fetched, status " + status));
                        return;
                    }
                    if (info.has("name")) UserDataManager.setFullName(info.getString("name"));
                    if (info.has("emailID")) UserDataManager.setEmail(info.getString("emailID"));
                    if (info.has("dateOfBirth")) UserDataManager.setUserDOBInString(info.getString("dateOfBirth"));
                    if (info.has("nationalOrPassportID")) UserDataManager.setNIDDigits(info.getString("nationalOrPassportID"));
                    listener.onDone(null);
                } catch (Exception e) {
                    listener.onDone(e);
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                listener.onDone(new Exception(errorMessage));
            }
        }, true);
    }

    /** Sends the non-null fields; the listener gets the server's JSON reply. */
    public static void updateUserProfileInfo(String name, String email, String nationality, String dateOfBirth,
                                             String nid, ApiResponseListener listener) {
        Map<String, String> fields = new HashMap<>();
        putIfSet(fields, "name", name);
        putIfSet(fields, "emailID", email);
        putIfSet(fields, "nationality", nationality);
        putIfSet(fields, "dateOfBirth", dateOfBirth);
        putIfSet(fields, "nationalOrPassportID", nid);
        update(fields, listener);
    }

    public static void updateUserProfileInfoAddress(String address, String dateOfBirth, ApiResponseListener listener) {
        Map<String, String> fields = new HashMap<>();
        putIfSet(fields, "address", address);
        putIfSet(fields, "dateOfBirth", dateOfBirth);
        update(fields, listener);
    }

    public static void updateDOBAndGender(long dateOfBirth, String gender, ApiResponseListener listener) {
        update(getBuilder().setDataOfBirth(dateOfBirth).setGender(gender).fields, listener);
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public static void updateWithBuilder(Builder builder, ApiResponseListener listener) {
        update(builder.fields, listener);
    }

    /** Collects the profile fields to send with updateWithBuilder. */
    public static class Builder {
        private final Map<String, String> fields = new HashMap<>();

        public Builder setFullName(String name) {
            putIfSet(fields, "name", name);
            return this;
        }

        public Builder setEmailAddress(String email) {
            putIfSet(fields, "emailID", email);
            return this;
        }

        public Builder setDataOfBirth(long dateOfBirth) {
            fields.put("dateOfBirth", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(dateOfBirth)));
            return this;
        }

        public Builder setGender(String gender) {
            putIfSet(fields, "gender", gender);
            return this;
        }
    }

    private static void update(Map<String, String> fields, ApiResponseListener listener) {
        Map<String, String> params = new HashMap<>(fields);
        params.put("requesttype", "getNonce");
        params.put("updateData", "1");
        API.getAccess().makeRequest(ROUTE, params, nonceParams(), listener, true);
    }

    private static Map<String, String> nonceParams() {
        Map<String, String> params = new HashMap<>();
        params.put("requesttype", "getNonce");
        params.put("username", UserDataManager.getUserName());
        return params;
    }

    private static void putIfSet(Map<String, String> map, String key, String value) {
        if (value != null) map.put(key, value);
    }

    private static void uploadPicture(String requestType, String filePath, boolean isProfilePicture,
                                      ProfilePictureUploadListener listener) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            listener.onFailure(new Exception("Picture file not found: " + filePath));
            return;
        }
        Map<String, String> formData = new HashMap<>();
        formData.put("requesttype", requestType);
        Map<String, File> files = new HashMap<>();
        files.put("imageFile", new File(filePath));
        FileApi.Upload.upload(ROUTE, formData, files, null, isProfilePicture, new FileUploadListener() {
            @Override
            public void onUploadProgress(int progress) {
            }

            @Override
            public void onUploadFinished(String response) {
                int status = -1;
                try {
                    status = new JSONObject(response).optInt("status", -1);
                } catch (Exception ignored) {
                    // Not JSON: reported as a failure below.
                }
                if (status == STATUS_SUCCESS || status == STATUS_HASH_MATCH_FOUND) listener.onProfilePictureUploaded();
                else listener.onFailure(new Exception("Picture upload failed: " + response));
            }

            @Override
            public void onUploadError(FileApiError error) {
                listener.onFailure(error);
            }
        });
    }

    private static void downloadPicture(String requestType, String user, File destFile, FileDownloadListener listener) {
        Map<String, String> formData = new HashMap<>();
        formData.put("requesttype", requestType);
        formData.put("targetUser", user);
        FileApi.Download.download(ROUTE, destFile, formData, null, listener);
    }
}
