package com.elvalio.itelmobiledialer.signalling.sipUtil;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * Called when registration pauses: forgets REGISTERs still waiting for a reply, so a resumed
 * registration does not count them as unanswered.
 */
public class Voldemort {
    public static void avrakaDavra() {
        SIPProvider provider = SIPProvider.getSipProvider();
        if (provider != null) provider.registrationUnrepliedCount = 0;
    }
}
