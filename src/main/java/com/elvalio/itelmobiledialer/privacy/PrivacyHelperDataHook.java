package com.elvalio.itelmobiledialer.privacy;

import java.util.ArrayList;

/**
 * What the privacy module needs from the app: the account's credentials and the numbers of the
 * user's subscribers (contacts on the service).
 */
public interface PrivacyHelperDataHook {
    String getUserName();

    String getUserPassword();

    ArrayList<String> getSubscriberNumbers();
}
