/*
 * Callbacks through which a recharge result is reported, one for success and one for failure.
 */
package com.elvalio.itelmobiledialer.recharge;

public interface RechargeViaCodeListener {
    public void OnSuccessFulRecharge(RechargeViaCodeResult result);
    public void OnFailedRecharge(RechargeViaCodeResult result);
}
