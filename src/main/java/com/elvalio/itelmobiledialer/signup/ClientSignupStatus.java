/*
 * Integer codes for a client's sign-up status: active, blocked or awaiting verification.
 */
package com.elvalio.itelmobiledialer.signup;

public interface ClientSignupStatus {
    public final static int ACTIVE = 1;
    public final static int BLOCK = 2;
    public final static int AWAITING_VERIFICATION = 4;
}
