/*
 * Callback contract through which ApiDataProvider reports package lists, an empty available list,
 * purchase outcomes and their errors.
 */
package com.elvalio.itelmobiledialer.packageselection;

import java.util.ArrayList;

public interface ApiResponse {
    void onAvailablePackageSuccess(ArrayList<AvailablePackageItem> availablePackageList);

    void onAvailablePackageError();

    void onSubscribedPackageSuccess(ArrayList<SubscribedPackageItem> subscribedPackageList);

    void onSubscribedPackageError();

    void onNoAvailablePackage();

    void onPackagePurchaseSuccess();

    void onPurchasePackageFailed(String msg);
}
