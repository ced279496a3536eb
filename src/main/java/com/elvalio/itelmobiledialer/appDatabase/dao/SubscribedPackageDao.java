package com.elvalio.itelmobiledialer.appDatabase.dao;

import com.elvalio.itelmobiledialer.appDatabase.entities.SubscribedPackage;
import java.util.List;

public interface SubscribedPackageDao extends BaseDao<SubscribedPackage> {
    void deleteAll();

    List<SubscribedPackage> getAll();

    SubscribedPackage getSubscribedPackageInfoByID(String id);
}
