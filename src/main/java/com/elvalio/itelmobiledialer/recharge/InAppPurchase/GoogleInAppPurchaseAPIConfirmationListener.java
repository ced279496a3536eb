/*
 * Callback through which the recharge server's confirmation status is delivered.
 */
package com.elvalio.itelmobiledialer.recharge.InAppPurchase;

public interface GoogleInAppPurchaseAPIConfirmationListener
{
	void apiConfirmationReceiver(int status);
}
