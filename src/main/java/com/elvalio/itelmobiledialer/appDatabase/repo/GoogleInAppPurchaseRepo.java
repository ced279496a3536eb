/*
 * Records, lists and removes logs of Google in-app purchases through the database's purchase DAO.
 * The single instance is created lazily on the first get() and carries no fields beyond itself.
 * All purchase state therefore lives in the database. Removal is keyed by purchase token alone.
 */
package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.GoogleInAppPurchaseLog;

import java.util.List;

public class GoogleInAppPurchaseRepo {
    private static GoogleInAppPurchaseRepo googleInAppPurchaseRepo;

    private GoogleInAppPurchaseRepo() {

    }

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static GoogleInAppPurchaseRepo get(){
        if (googleInAppPurchaseRepo == null) {
            googleInAppPurchaseRepo = new GoogleInAppPurchaseRepo();
        }
        return googleInAppPurchaseRepo;
    }

    public void createGoogleInAppPurchaseLog(GoogleInAppPurchaseLog googleInAppPurchaseLog){
        AppDatabase.get().googleInAppPurchaseDao().insert(googleInAppPurchaseLog);
    }

    public boolean hasGoogleInAppPurchase(){
        return AppDatabase.get().googleInAppPurchaseDao().hasGoogleInAppPurchase();
    }

    public List<GoogleInAppPurchaseLog> getAllGoogleInAppPurchase(){
        return AppDatabase.get().googleInAppPurchaseDao().getAllGoogleInAppPurchase();
    }

    /**
     * Only the token matters here. It is set on a fresh log object and read straight back as the
     * delete key, and no other field of that object is used.
     */
    public void deleteGoogleInAppPurchase(String token) {
        GoogleInAppPurchaseLog googleInAppPurchaseLog = new GoogleInAppPurchaseLog();
        googleInAppPurchaseLog.token = token;

        AppDatabase.get().googleInAppPurchaseDao().deleteGoogleInAppPurchase(googleInAppPurchaseLog.token);
    }
}
