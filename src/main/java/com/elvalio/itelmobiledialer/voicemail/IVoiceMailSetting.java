package com.elvalio.itelmobiledialer.voicemail;

public interface IVoiceMailSetting
{
    void getSettingStatus(boolean isSuccess);
}
