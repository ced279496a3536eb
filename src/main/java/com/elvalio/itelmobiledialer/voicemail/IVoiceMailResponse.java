/*
 * Callback that gets the voicemail list, or a failure signal.
 */
package com.elvalio.itelmobiledialer.voicemail;

import com.elvalio.itelmobiledialer.appDatabase.entities.VoiceMail;

import java.util.List;

public interface IVoiceMailResponse
{
    void onSuccess(List<VoiceMail> voiceMailList);
    void onFail();
}
