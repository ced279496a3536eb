package com.elvalio.itelmobiledialer.chat.chatWindow.group;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A stored group as the chat screens show it: display name, picture path and every member
 * including the own number and the creator's.
 */
public class Group {
    public String groupId = "";
    public String name = "";
    public String groupImagePath = "";
    public String[] numberOfGroupMembersIncludingMyNumberAndCreatorsNumber = new String[0];

    public Group(com.elvalio.itelmobiledialer.appDatabase.entities.Group group) {
        if (group == null) return;
        groupId = group.groupId;
        String groupName = group.groupName == null ? "" : group.groupName;
        String[] parts = groupName.split("_:::\\*:::_");
        name = parts.length > 0 ? parts[0] : groupName;
        String imageName = parts.length > 1 ? parts[1] : group.groupImagePath;
        if (!TextUtils.isEmpty(imageName) && !"null".equals(imageName)) {
            File imageFile = new File(imageName);
            groupImagePath = imageFile.isAbsolute() ? imageName
                    : new File(ProfilePicUploadDownloadHelper.getGroupImageFolderDirectory(), imageFile.getName()).getAbsolutePath();
        }
        Set<String> members = new LinkedHashSet<>();
        if (group.number != null) {
            for (String number : group.number.split(";")) {
                if (!TextUtils.isEmpty(number.trim())) members.add(number.trim());
            }
        }
        if (!TextUtils.isEmpty(group.creatorNumber)) members.add(group.creatorNumber);
        numberOfGroupMembersIncludingMyNumberAndCreatorsNumber = members.toArray(new String[0]);
    }
}
