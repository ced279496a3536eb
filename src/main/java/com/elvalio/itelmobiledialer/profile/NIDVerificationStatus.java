/*
 * Status codes for national ID verification: active, blocked, awaiting.
 */
package com.elvalio.itelmobiledialer.profile;

public interface NIDVerificationStatus {
    int NID_VERIFICATION_STATUS_ACTIVE = 1;
    int NID_VERIFICATION_STATUS_BLOCK = 2;
    int NID_VERIFICATION_STATUS_AWAITING = 4;
}
