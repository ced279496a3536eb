package com.elvalio.itelmobiledialer.appDatabase.dao;

import com.elvalio.itelmobiledialer.sdkdb.dao.SDKBaseDao;

/**
 * Shared DAO contract of the app database: the same as the SDK database's SDKBaseDao (inserts
 * replace a row with a conflicting key, updates abort on conflict).
 */
public interface BaseDao<T> extends SDKBaseDao<T> {
}
