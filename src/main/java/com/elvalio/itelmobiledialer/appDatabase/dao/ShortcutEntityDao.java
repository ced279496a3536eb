package com.elvalio.itelmobiledialer.appDatabase.dao;

import com.elvalio.itelmobiledialer.appDatabase.entities.ShortcutEntity;

public interface ShortcutEntityDao extends BaseDao<ShortcutEntity> {
    ShortcutEntity getShortcutEntityByGroupId(String groupId);

    boolean hasShortcutEntityByGroupId(String groupId);

    void deleteShortcutEntityByGroupId(String groupId);

    ShortcutEntity getShortcutEntityByNumber(String number);

    boolean hasShortcutEntityByNumber(String number);

    void deleteShortcutEntityByNumber(String number);

    ShortcutEntity getShortcutEntityByShortcutId(String shortcutId);

    void deleteShortcutEntityByShortcutId(String shortcutId);
}
