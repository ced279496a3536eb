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

public class CallLogListViewModelMissedCall extends CallLogListViewModel {

    @Override
    protected LiveData<PagedList<CallLogItem>> prepareFilteredData() {
        // Same mapping as the All list, but over missed calls only. dateHeaderSet is fresh for
        // every page, so the first row of each date within a page is marked as a header start.
        DataSource.Factory<Integer, CallLogItem> missedFactory = CallLogRepo.get().getMissedLivePagedFiltered(searchFilter).mapByPage(list -> {
            Set<String> dateHeaderSet = new HashSet<>();
            List<CallLogItem> missedCallLogItemList = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                QueryItemCallLogList queryItem = list.get(i);
                boolean isFirstItemOfDate = dateHeaderSet.add(TimeFormat.getDateHeader(queryItem.date));
                missedCallLogItemList.add(CallLogItem.Companion.from(queryItem, isFirstItemOfDate));
            }
            return missedCallLogItemList;
        });
        // Missed calls also load in pages of 10, and each page is mapped separately.
        return new LivePagedListBuilder<>(missedFactory, 10).build();
    }
}
