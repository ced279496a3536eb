/*
 * Exposes the repository's live list of count rows to the UI, passing straight through to
 * CallLogRepo each time the getter is called.
 */
package com.elvalio.itelmobiledialer.callog.callLogList;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;

import java.util.List;

public class TestQueryItemCallLogListViewModel extends ViewModel {

    public TestQueryItemCallLogListViewModel() {

    }

    public LiveData<List<TestQueryItemCallLogList>> getAllLivePagedFilteredData() {
        return CallLogRepo.get().getAllLivePagedFilteredData();
    }

}
