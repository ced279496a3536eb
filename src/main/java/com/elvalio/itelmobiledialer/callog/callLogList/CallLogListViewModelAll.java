package com.elvalio.itelmobiledialer.callog.callLogList;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.util.TimeFormat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CallLogListViewModelAll extends CallLogListViewModel {
    @Override
    protected LiveData<PagedList<CallLogItem>> prepareFilteredData() {
        // mapByPage runs once per loaded page, and the header set is created inside it. So dates
        // Mon, Mon, Tue give header flags true, false, true. A Tue row that opens the next page
        // gets true again.
        DataSource.Factory<Integer, CallLogItem> factory = CallLogRepo.get().getAllLivePagedFiltered(searchFilter).mapByPage(list -> {
            Set<String> dateHeaderSet = new HashSet<>();
            List<CallLogItem> callLogItemList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                QueryItemCallLogList queryItem = list.get(i);
                boolean isFirstItemOfDate = dateHeaderSet.add(TimeFormat.getDateHeader(queryItem.date));
                callLogItemList.add(CallLogItem.Companion.from(queryItem, isFirstItemOfDate));
            }
            return callLogItemList;
        });
        // Rows load in pages of 10.
        return new LivePagedListBuilder<>(factory, 10).build();
    }

}
