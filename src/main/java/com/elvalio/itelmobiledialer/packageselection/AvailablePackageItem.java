/*
 * Plain data holder for one available package: its fields are package-private, default to empty
 * strings or zero, and price, validity, minutes and SMS are kept as text.
 */
package com.elvalio.itelmobiledialer.packageselection;

public class AvailablePackageItem {

    String packageID = "";
    String packageName = "";
    String totalPackageValue = "";
    int autoRenew = 0;
    long activationDate = 0;
    long deactivationDate = 0;
    String validityPeriod = "";
    String thumbnailUrl = "";
    String groupID = "";
    String groupName = "";
    String subtittle = "";
    String packageType = "";
    String packageMins = "";
    String packageSMS = "";
    String packageValueInClientCurrency = "";
    String destinationCode = "";
    String currencySymbol = "";

}
