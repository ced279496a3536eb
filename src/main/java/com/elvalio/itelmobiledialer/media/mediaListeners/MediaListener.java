/*
 * Callback interface, extending BaseSipInterface, that receives a media data receive rate together
 * with the call's parameters.
 */
package com.elvalio.itelmobiledialer.media.mediaListeners;

import com.elvalio.itelmobiledialer.signalling.call.CallParameters;
import com.elvalio.itelmobiledialer.signalling.signalListeners.BaseSipInterface;

public interface MediaListener extends BaseSipInterface {
    void mediaDataReceiveRate(float rate, CallParameters callParams);
}
