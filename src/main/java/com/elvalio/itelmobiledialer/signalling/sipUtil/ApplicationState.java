package com.elvalio.itelmobiledialer.signalling.sipUtil;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/** Whether the engine has finished starting: provisioning data is present. */
public class ApplicationState {
    public static boolean getInitializationState() {
        return SIPProvider.getSipProvider() != null && SIPProvider.getStunInfo().provisioned;
    }
}
