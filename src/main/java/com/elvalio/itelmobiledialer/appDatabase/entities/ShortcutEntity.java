package com.elvalio.itelmobiledialer.appDatabase.entities;

/**
 * A launcher shortcut pinned for a chat, keyed by its shortcut id.
 */
public class ShortcutEntity {
    private String shortcutId = "";
    private String groupId;
    private String number;

    public String getShortcutId() {
        return shortcutId;
    }

    public void setShortcutId(String shortcutId) {
        this.shortcutId = shortcutId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
