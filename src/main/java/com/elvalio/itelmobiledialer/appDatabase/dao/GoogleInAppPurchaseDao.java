/*
 * Declares purchase-log queries beyond the BaseDao operations: listing every entry, checking
 * whether any exist, and deleting one by purchase id.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import com.elvalio.itelmobiledialer.appDatabase.entities.GoogleInAppPurchaseLog;

import java.util.List;

public interface GoogleInAppPurchaseDao extends BaseDao<GoogleInAppPurchaseLog> {
    List<GoogleInAppPurchaseLog> getAllGoogleInAppPurchase();

    boolean hasGoogleInAppPurchase();

    void deleteGoogleInAppPurchase(String purchaseId);
}
