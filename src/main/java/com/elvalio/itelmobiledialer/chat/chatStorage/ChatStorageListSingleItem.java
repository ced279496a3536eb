/*
 * Describes one chat's stored media: its target id or number, display name, picture, shared file
 * list and total byte size. The constructor does all the work. It picks a picture path, splits a
 * picture suffix off group names, then reads every shared file's length from disk and formats the
 * sum. ChatStorageData builds these items and sorts them by totalLength, and the list and details
 * screens read them.
 */
package com.elvalio.itelmobiledialer.chat.chatStorage;

import android.text.TextUtils;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;
import com.elvalio.itelmobiledialer.util.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatStorageListSingleItem {
    private String target;
    /**
     * Placeholder text that the constructor replaces with the formatted size once calculateSize
     * finishes.
     */
    private String size = AppContext.getAccess().getContext().getString(R.string.calculating);
    String imageURL;
    private String name;
    boolean isGroup;


    /**
     * Sum of file lengths in bytes, used for sorting and for the overall total.
     */
    long totalLength;
    List<String> filePaths = new ArrayList<>();
    List<SharedFileInfo> sharedFileInfoList = new ArrayList<>();


    public ChatStorageListSingleItem(String target, String name, boolean isGroup) {
        this.target = target;
        this.name = name;
        this.isGroup = isGroup;
        // findImage runs after target, name and isGroup are set, because it reads all three.
        imageURL = findImage();

        if (isGroup) {
            // group names carry the picture file name after the separator
            int index = this.name.indexOf("_:::*:::_");
            // Example: the name "Team_:::*:::_pic.jpg" gives index 4, so imageURL becomes
            // "pic.jpg" and the name becomes "Team"; without the separator, the profile picture
            // path from findImage remains.
            if (index != -1) {
                imageURL = this.name.substring(index + "_:::*:::_".length());
                this.name = this.name.substring(0, index);
            }
        }

        calculateSize();
        size = ChatStorageUtil.findSizeText(totalLength);
    }


    private String findImage() {
        if (isGroup) {
            return ProfilePictureDataProvider.getProfilePicturePath(target);
        } else {
            if (name != null && name.contains("_:::*:::_")) {
                // The regex escapes "*". String.split drops trailing empty parts, so length 2
                // means exactly one separator followed by text.
                String[] vals = name.split("_:::\\*:::_");
                if (vals.length == 2 && !TextUtils.isEmpty(vals[1])) {
                    String imagePath = vals[1];
                    if (imagePath != null && !"null".equals(imagePath) && !"".equals(imagePath) && !TextUtils.isEmpty(imagePath)) {
                        // The file name is resolved inside the received-media directory and
                        // returned as an absolute path.
                        File imageFile = new File(ProfilePicUploadDownloadHelper.getReceivedMediaDirectory(),
                                imagePath);
                        return imageFile.getAbsolutePath();
                    }
                }
            }

            return null;
        }
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * Replaces the file list but adds to totalLength without resetting it, so every call adds to
     * the total; the constructor calls it once.
     */
    public void calculateSize() {
        if (isGroup) {
            sharedFileInfoList = MessageRepo.get().getSharedFilInfoByGroupId(target);
        } else {
            sharedFileInfoList = MessageRepo.get().getSharedFileInfoByNumber(target);
        }

        for (SharedFileInfo sharedFileInfo : sharedFileInfoList) {
            // File.length returns 0 for a missing file, so files deleted from disk add nothing to
            // the total.
            sharedFileInfo.size = new File(sharedFileInfo.filePath).length();
            totalLength += sharedFileInfo.size;
        }

    }


    public String getName() {
        return name;
    }

    public String getTarget() {
        return target;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public List<SharedFileInfo> getSharedFileInfoList() {
        return sharedFileInfoList;
    }
}
