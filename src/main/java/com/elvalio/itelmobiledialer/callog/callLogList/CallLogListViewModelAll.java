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

public class CallLogListViewModelAll extends CallLogListViewModel {
    @Override
    protected LiveData<PagedList<CallLogItem>> prepareFilteredData() {
        // The first call of each date is found over the whole list (at most 200 rows) each time
        // its data source is made, so dates Mon, Mon, Tue give header flags true, false, true
        // whichever page a row comes in.
        DataSource.Factory<Integer, QueryItemCallLogList> rows = CallLogRepo.get().getAllLivePagedFiltered(searchFilter);
        DataSource.Factory<Integer, CallLogItem> factory = new DataSource.Factory<Integer, CallLogItem>() {
            @Override
            public DataSource<Integer, CallLogItem> create() {
                LimitOffsetDataSource<QueryItemCallLogList> source = (LimitOffsetDataSource<QueryItemCallLogList>) rows.create();
                Set<String> dateHeaderSet = new HashSet<>();
                Set<String> firstCallIds = new HashSet<>();
                for (QueryItemCallLogList row : source.loadRange(0, source.countItems())) {
                    if (dateHeaderSet.add(TimeFormat.getDateHeader(row.date))) firstCallIds.add(row.callId);
                }
                return source.mapByPage(list -> {
                    List<CallLogItem> callLogItemList = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        QueryItemCallLogList queryItem = list.get(i);
                        callLogItemList.add(CallLogItem.Companion.from(queryItem, firstCallIds.contains(queryItem.callId)));
                    }
                    return callLogItemList;
                });
            }
        };
        // Rows load in pages of 10.
        return new LivePagedListBuilder<>(factory, 10).build();
    }

}
