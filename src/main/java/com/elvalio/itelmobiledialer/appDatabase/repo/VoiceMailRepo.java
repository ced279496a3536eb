/*
 * Serves the voicemail list and its upkeep through one instance created with the class. Every call
 * goes to the voicemail DAO of AppDatabase. getAll returns a paging DataSource.Factory, so a list
 * can be built from it page by page rather than in one read.
 */
package com.elvalio.itelmobiledialer.appDatabase.repo;

import androidx.paging.DataSource;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.VoiceMail;

import java.util.List;

public class VoiceMailRepo {
    private static final VoiceMailRepo ourInstance = new VoiceMailRepo();

    public static VoiceMailRepo get() {
        return ourInstance;
    }

    private VoiceMailRepo() {
    }

    public DataSource.Factory<Integer, VoiceMail> getAll() {
        return AppDatabase.get().voiceMailDao().getAll();
    }

    public boolean isVoiceMailExist() {
        return AppDatabase.get().voiceMailDao().isVoiceMailExist();
    }

    /**
     * The whole list goes to the DAO in one insertAll call rather than item by item.
     */
    public void insert(List<VoiceMail> VoiceMailList) {
        AppDatabase.get().voiceMailDao().insertAll(VoiceMailList);
    }

    public void deleteVoiceMail(VoiceMail voiceMail) {
        AppDatabase.get().voiceMailDao().delete(voiceMail);
    }

    public void deleteAll() {
        AppDatabase.get().voiceMailDao().deleteAll();
    }
}
