package com.elvalio.itelmobiledialer.callog.callLogList;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;

public class CallLogListViewModelAll extends CallLogListViewModel {
    @Override
    protected LiveData<PagedList<CallLogItem>> prepareFilteredData() {
        // The first call of each date gets the date header, whichever page it comes in.
        DataSource.Factory<Integer, CallLogItem> factory = withDateHeaders(CallLogRepo.get().getAllLivePagedFiltered(searchFilter));
        // Rows load in pages of 10.
        return new LivePagedListBuilder<>(factory, 10).build();
    }

}
