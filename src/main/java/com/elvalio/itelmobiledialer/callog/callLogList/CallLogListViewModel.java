package com.elvalio.itelmobiledialer.callog.callLogList;

import androidx.paging.DataSource;
import androidx.room.paging.LimitOffsetDataSource;

import com.elvalio.itelmobiledialer.jetPackHelpers.viewModel.FilterableViewModel;
import com.elvalio.itelmobiledialer.util.TimeFormat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base for both call log lists. Each subclass builds its paged list from the inherited
 * searchFilter.
 */
abstract class CallLogListViewModel extends FilterableViewModel<CallLogItem> {

    /**
     * The first call of each date is found over the whole list (at most 200 rows) each time its
     * data source is made, so dates Mon, Mon, Tue give header flags true, false, true whichever
     * page a row comes in.
     */
    static DataSource.Factory<Integer, CallLogItem> withDateHeaders(DataSource.Factory<Integer, QueryItemCallLogList> rows) {
        return new DataSource.Factory<Integer, CallLogItem>() {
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
    }
}
