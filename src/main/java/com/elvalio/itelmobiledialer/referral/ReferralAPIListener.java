/*
 * Callback for referral requests that report only success or failure.
 */
package com.elvalio.itelmobiledialer.referral;

public interface ReferralAPIListener {
    void onSuccess();

    void onFail();
}
