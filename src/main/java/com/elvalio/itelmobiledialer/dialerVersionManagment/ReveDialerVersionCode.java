/*
 * Declares version code constants, with RUNNING_VERSION_CODE set to the single defined value,
 * 1001.
 */
package com.elvalio.itelmobiledialer.dialerVersionManagment;

public class ReveDialerVersionCode {
    public static final long REVE_DIALER_VERSION_AAAA = 1001;
    public static final long RUNNING_VERSION_CODE = REVE_DIALER_VERSION_AAAA;
}
