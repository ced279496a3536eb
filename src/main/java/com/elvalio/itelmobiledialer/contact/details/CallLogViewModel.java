package com.elvalio.itelmobiledialer.contact.details;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;

import java.util.List;

/**
 * The calls with one number, for the contact details history.
 */
public class CallLogViewModel extends ViewModel {
    public LiveData<List<CallLog>> getSCallLogsByNumber(String number) {
        return AppDatabase.get().callLogDao().getAllLiveByNumber(number);
    }
}
