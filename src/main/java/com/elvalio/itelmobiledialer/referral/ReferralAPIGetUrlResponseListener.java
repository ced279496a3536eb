/*
 * Callback for referral link requests; the code here reports through the ArrayList overload.
 */
package com.elvalio.itelmobiledialer.referral;

import java.util.ArrayList;

public interface ReferralAPIGetUrlResponseListener {
    void onSuccess(ArrayList<ReferralIdPack> referralIdPackArrayList);
    void onSuccess(ReferralIdPack referralIdPack);
    void onFail();
}
