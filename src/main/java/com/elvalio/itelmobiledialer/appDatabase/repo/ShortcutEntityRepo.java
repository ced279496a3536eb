/*
 * Keeps ShortcutEntity rows that link a shortcut id to either a group id or a number. The rows can
 * be fetched, tested for or deleted by any of those three keys. One instance is created with the
 * class and returned by get(). insertShortcutInfo is the only writer shown, and it fills exactly
 * one of group id or number from its target.
 */
package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.ShortcutEntity;

public class ShortcutEntityRepo {
    private static ShortcutEntityRepo shortcutEntityRepo = new ShortcutEntityRepo();

    private ShortcutEntityRepo() {

    }

    public static synchronized ShortcutEntityRepo get() {
        return shortcutEntityRepo;
    }

    /**
     * Each lookup, test or delete goes through the DAO by a single key. A row written by
     * insertShortcutInfo has a shortcut id plus only one of group id or number, so it is reachable
     * by that key but not the other.
     */
    public ShortcutEntity getShortcutEntityByGroupId(String groupId) {
        return AppDatabase.get().shortcutEntityDao().getShortcutEntityByGroupId(groupId);
    }

    public boolean hasShortcutEntityForGroupId(String groupId) {
        return AppDatabase.get().shortcutEntityDao().hasShortcutEntityByGroupId(groupId);
    }

    public void deleteShortcutEntityByGroupId(String groupId) {
        AppDatabase.get().shortcutEntityDao().deleteShortcutEntityByGroupId(groupId);
    }

    public ShortcutEntity getShortcutEntityByNumber(String number) {
        return AppDatabase.get().shortcutEntityDao().getShortcutEntityByNumber(number);
    }

    public boolean hasShortcutEntityForNumber(String number) {
        return AppDatabase.get().shortcutEntityDao().hasShortcutEntityByNumber(number);
    }

    public void deleteShortcutEntityByNumber(String number) {
        AppDatabase.get().shortcutEntityDao().deleteShortcutEntityByNumber(number);
    }

    public ShortcutEntity getShortcutEntityByShortcutId(String shortcutId) {
        return AppDatabase.get().shortcutEntityDao().getShortcutEntityByShortcutId(shortcutId);
    }

    public void deleteShortcutEntityByShortcutId(String shortcutId) {
        AppDatabase.get().shortcutEntityDao().deleteShortcutEntityByShortcutId(shortcutId);
    }

    /**
     * isGroup picks which column receives target, and the other is set to null. For example,
     * ("g1", true, "s1") stores groupId g1, number null and shortcutId s1, so later reads should
     * use the group-id methods or the shortcut id, not the number ones.
     */
    public void insertShortcutInfo(String target, boolean isGroup, String shortcutId) {
        ShortcutEntity shortcutEntity = new ShortcutEntity();
        shortcutEntity.setGroupId(isGroup ? target : null);
        shortcutEntity.setNumber(isGroup ? null : target);
        shortcutEntity.setShortcutId(shortcutId);

        AppDatabase.get().shortcutEntityDao().insert(shortcutEntity);
    }
}
