/*
 * Declares the voice-mail table operations beyond the shared BaseDao writes: paged listing, an
 * existence check and clearing the table.
 */
package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.paging.DataSource;

import com.elvalio.itelmobiledialer.appDatabase.entities.VoiceMail;

public interface VoiceMailDao extends BaseDao<VoiceMail> {


    DataSource.Factory<Integer,VoiceMail> getAll();

    boolean isVoiceMailExist();

    void deleteAll();
}
