/*
 * Gson target for the voicemail details reply: the voiceMails array maps to a list of VoiceMail
 * rows and statusCode maps to Status. A reply without voiceMails leaves the list null, and callers
 * must handle that.
 */
package com.elvalio.itelmobiledialer.voicemail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.elvalio.itelmobiledialer.appDatabase.entities.VoiceMail;

import java.util.List;

public class VoiceResponseData {
    @SerializedName("voiceMails")
    @Expose
    private List<VoiceMail> voiceMailSets = null;

    @SerializedName("statusCode")
    @Expose
    private Integer Status;


    public List<VoiceMail> getVoiceMailSets() {
        return voiceMailSets;
    }

    public void setVoiceMailSets(List<VoiceMail> voiceMailSets) {
        this.voiceMailSets = voiceMailSets;
    }

    public Integer getStatus() {
        return Status;
    }

    public void setStatus(Integer status) {
        Status = status;
    }
}
