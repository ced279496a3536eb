package com.elvalio.itelmobiledialer.account;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.language.Languages;

/**
 * The current language and video quality names for the settings screen; both update when the
 * choice is saved.
 */
public class SettingsViewModel extends ViewModel {

    public LiveData<String> getLanguage() {
        return Languages.getLiveCurrentSelectedLanguage();
    }

    public LiveData<String> getVideoQuality() {
        return VideoQuality.getLiveCurrentVideoQuality();
    }
}
