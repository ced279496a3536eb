/*
 * Supplies the missed-calls page: the repository's missed-call query, filtered by the current
 * search filter, is wrapped with date headers and paged 10 items at a time.
 */
package com.elvalio.itelmobiledialer.callog.callLogList;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;

public class CallLogListViewModelMissedCall extends CallLogListViewModel {

    @Override
    protected LiveData<PagedList<CallLogItem>> prepareFilteredData() {
        // Same mapping as the All list, but over missed calls only.
        DataSource.Factory<Integer, CallLogItem> missedFactory = withDateHeaders(CallLogRepo.get().getMissedLivePagedFiltered(searchFilter));
        return new LivePagedListBuilder<>(missedFactory, 10).build();
    }
}
