package com.elvalio.itelmobiledialer.privacy;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.data.UserDataManager;

import java.util.ArrayList;

/**
 * What the privacy module reads from the app: the signed-in account and the numbers of the
 * contacts that use the service.
 */
public class AppPrivacyHelperDataHook implements PrivacyHelperDataHook {
    @Override
    public String getUserName() {
        return UserDataManager.getUserName();
    }

    @Override
    public String getUserPassword() {
        return UserDataManager.getUserPassword();
    }

    @Override
    public ArrayList<String> getSubscriberNumbers() {
        return new ArrayList<>(AppDatabase.get().subscriberDao().getSubscriberNumbers());
    }
}
