package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.SubscribedPackage;
import com.elvalio.itelmobiledialer.packageselection.PackageUtils.PackageSelectionObject;

import java.util.ArrayList;
import java.util.List;

public class SubscribedPackageRepo {
    private static final SubscribedPackageRepo ourInstance = new SubscribedPackageRepo();

    private SubscribedPackageRepo() {
    }

    public static SubscribedPackageRepo get() {
        return ourInstance;
    }

    public void createSubscribedLogs(List<PackageSelectionObject> packages) {
        List<SubscribedPackage> rows = new ArrayList<>();
        for (PackageSelectionObject item : packages) {
            SubscribedPackage row = new SubscribedPackage();
            row.packageId = item.getPackageID();
            row.packageName = item.getPackageName();
            row.packageValue = item.getPackageValue();
            row.packageActivationTime = item.getActivationTime();
            row.packageDeactivationTime = item.getDeactivationTime();
            row.groupId = item.getGroupID();
            row.packageType = item.getPackageType();
            rows.add(row);
        }
        AppDatabase.get().subscribedPackageDao().insertAll(rows);
    }

    public void deleteSubscribedLogs() {
        AppDatabase.get().subscribedPackageDao().deleteAll();
    }
}
