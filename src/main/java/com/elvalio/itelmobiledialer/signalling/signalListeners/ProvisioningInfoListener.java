package com.elvalio.itelmobiledialer.signalling.signalListeners;

import java.util.ArrayList;

/**
 * Told of the values the provisioning server resolves.
 */
public interface ProvisioningInfoListener extends BaseSipInterface {
    void onResolveOperatorName(String operator);
    void onResolveSignUpNumbers(ArrayList<String> values);
    void onResolveAccessNumber(String value);
    void onResolveAccessNumber(ArrayList<String> values);
    void updateBillingURLS(String result);
    void onResolveAdvertisementText(ArrayList<String> values);
    void onResolveCountry(ArrayList<String> values);
    void onResolveOperatorWebSites(ArrayList<String> values);
    void onResolveLanguage(ArrayList<String> values);
    void onResolveLanguageId(ArrayList<String> values);
    void onProvisioningComplete();
}
