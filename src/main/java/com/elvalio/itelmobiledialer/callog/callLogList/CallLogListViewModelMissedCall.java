package com.elvalio.itelmobiledialer.callog.callLogList;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.room.paging.LimitOffsetDataSource;

import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.util.TimeFormat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CallLogListViewModelMissedCall extends CallLogListViewModel {

    @Override
    protected LiveData<PagedList<CallLogItem>> prepareFilteredData() {
        // Same mapping as the All list, but over missed calls only: the first call of each date is
        // found over the whole list each time its data source is made, whichever page a row comes in.
        DataSource.Factory<Integer, QueryItemCallLogList> rows = CallLogRepo.get().getMissedLivePagedFiltered(searchFilter);
        DataSource.Factory<Integer, CallLogItem> missedFactory = new DataSource.Factory<Integer, CallLogItem>() {
            @Override
            public DataSource<Integer, CallLogItem> create() {
                LimitOffsetDataSource<QueryItemCallLogList> source = (LimitOffsetDataSource<QueryItemCallLogList>) rows.create();
                Set<String> dateHeaderSet = new HashSet<>();
                Set<String> firstCallIds = new HashSet<>();
                for (QueryItemCallLogList row : source.loadRange(0, source.countItems())) {
                    if (dateHeaderSet.add(TimeFormat.getDateHeader(row.date))) firstCallIds.add(row.callId);
                }
                return source.mapByPage(list -> {
                    List<CallLogItem> missedCallLogItemList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        QueryItemCallLogList queryItem = list.get(i);
                        missedCallLogItemList.add(CallLogItem.Companion.from(queryItem, firstCallIds.contains(queryItem.callId)));
                    }
                    return missedCallLogItemList;
                });
            }
        };
        // Missed calls also load in pages of 10, and each page is mapped separately.
        return new LivePagedListBuilder<>(missedFactory, 10).build();
    }
}
