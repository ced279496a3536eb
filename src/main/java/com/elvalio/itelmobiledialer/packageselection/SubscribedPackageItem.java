/*
 * Plain holder for one subscribed package's fields, package-private so SubscribedPackageAdapter in
 * the same package reads them directly.
 */
package com.elvalio.itelmobiledialer.packageselection;

public class SubscribedPackageItem {

	String thumbnail;
	String groupID;
	String packageID;
	String unUsedMin;
	String unUsedSMS;
	String availableMins;
	String packageType;
	String packageMins;
	String packageSMS;
	String packageValue;
	long deActivationTime;
	String subtitle;
	String packageName;
	String validity;
	long activationTime;
	String unUsedBalance;

	/**
	 * Starts every string at "" and both timestamps at 0, so no field is null before it is
	 * assigned.
	 */
	public SubscribedPackageItem() {
		thumbnail = "";
		groupID = "";
		packageID = "";
		unUsedMin = "";
		unUsedSMS = "";
		availableMins = "";
		packageType = "";
		packageMins = "";
		packageSMS = "";
		packageValue = "";
		deActivationTime = 0;
		subtitle = "";
		packageName = "";
		validity = "";
		activationTime = 0;
		unUsedBalance = "";
	}

}
