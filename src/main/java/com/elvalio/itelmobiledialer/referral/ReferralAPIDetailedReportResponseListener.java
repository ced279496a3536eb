/*
 * Callback that receives parsed referral report entries, or a failure.
 */
package com.elvalio.itelmobiledialer.referral;

import java.util.List;

public interface ReferralAPIDetailedReportResponseListener {
    void onSuccess(List<ReferralDetailedReport> detailedReportList);

    void onFail();
}
