package com.elvalio.itelmobiledialer.chat.forward;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.data.CommonData;

import java.util.Objects;

/**
 * One forward target: a contact (number set, groupId null) or a group (groupId set). For groups the
 * name holds the group name and image file name joined by "_:::*:::_".
 */
public class MessageForwardSingleItem {
    public String number;
    public String groupId;
    public String name;

    public String getGroupId() {
        return groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayName() {
        if (groupId != null) {
            String processedName = CommonData.groupIdToProcessedGroupName.get(groupId);
            if (!TextUtils.isEmpty(processedName)) return processedName;
            if (name != null) return name.split("_:::\\*:::_")[0];
            return groupId;
        }
        return TextUtils.isEmpty(name) ? number : name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MessageForwardSingleItem)) return false;
        MessageForwardSingleItem that = (MessageForwardSingleItem) o;
        return Objects.equals(number, that.number) && Objects.equals(groupId, that.groupId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(number, groupId);
    }
}
