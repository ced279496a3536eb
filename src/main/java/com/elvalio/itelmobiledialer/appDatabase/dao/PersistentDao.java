package com.elvalio.itelmobiledialer.appDatabase.dao;

import com.elvalio.itelmobiledialer.appDatabase.entities.Persistent;

public interface PersistentDao extends BaseDao<Persistent> {
}
