package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.api.fileApi.FileApi;
import com.elvalio.api.fileApi.FileApiError;
import com.elvalio.api.fileApi.fileApiInterfaces.FileDownloadListener;
import com.elvalio.itelmobiledialer.appDatabase.entities.Group;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;

import java.io.File;
import java.util.HashMap;

import timber.log.Timber;

/**
 * Downloads a group's picture into the group image folder. The picture's file name is the part of
 * the stored group name after "_:::*:::_"; a picture already on the device is not fetched again.
 */
public class GroupImageUtil {

    public static void downloadGroupImage(Context context, String groupId) {
        Group group = GroupRepo.get().getGroupById(groupId);
        if (group == null || group.groupName == null) return;
        String[] parts = group.groupName.split("_:::\\*:::_");
        if (parts.length < 2 || TextUtils.isEmpty(parts[1]) || "null".equals(parts[1])) return;
        String fileName = parts[1];
        File folder = ProfilePicUploadDownloadHelper.getGroupImageFolderDirectory();
        File imageFile = new File(folder, new File(fileName).getName());
        if (ProfilePicUploadDownloadHelper.checkIfImageAvailable(imageFile)) return;

        HashMap<String, String> formData = new HashMap<>();
        formData.put("requestType", "download");
        formData.put("filename", fileName);
        formData.put("isBroadCastFile", "false");
        formData.put("downloadLargeTextZip", "false");
        formData.put("isConvert", "0");
        formData.put("e2e", "0");
        Context appContext = context.getApplicationContext();
        FileApi.Download.download(FileApi.getFileUploadDownloadURL(), imageFile, formData, null, new FileDownloadListener() {
            @Override
            public void onDownloadFinished(String filePath) {
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("com.elvalio.itelmobiledialer.messageintent"));
            }

            @Override
            public void onDownloadError(FileApiError error) {
                Timber.e("group image download failed for %s", groupId);
            }

            @Override
            public void onDownloadProgress(int percentage) {
            }
        });
    }
}
