/*
 * Callback for the result of a voicemail delete request.
 */
package com.elvalio.itelmobiledialer.voicemail;

public interface IVoiceMailDeleteResponse
{
    void onSuccess();
    void onFailed();
}
