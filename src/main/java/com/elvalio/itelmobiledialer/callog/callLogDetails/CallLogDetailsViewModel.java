/*
 * Builds live paged call-log details for one number and source. The repository's data source
 * factory is wrapped so each loaded page of rows is converted to CallLogDetailsCallItem, with
 * pages of 10 items.
 */
package com.elvalio.itelmobiledialer.callog.callLogDetails;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;

import java.util.ArrayList;
import java.util.List;

public class CallLogDetailsViewModel extends ViewModel {
    /**
     * Each call builds a new LiveData, so callers should keep the returned instance rather than
     * call this again per observer.
     */
    protected LiveData<PagedList<CallLogDetailsCallItem>> getLivePagedData(String number, String source) {

        DataSource.Factory<Integer, CallLogDetailsCallItem> factory = CallLogRepo.get().getAllLiveByNumber(number, source)
                .mapByPage(
                        itemList -> {
                            List<CallLogDetailsCallItem> list = new ArrayList<>();
                            for (int i = 0; i < itemList.size(); i++) {
                                list.add(CallLogDetailsCallItem.from(itemList.get(i)));
                            }
                            return list;
                        }
                );

        // The page size is 10; with the default config the first load requests three pages' worth.
        LivePagedListBuilder<Integer, CallLogDetailsCallItem> pageListBuilder = new LivePagedListBuilder<>(factory, 10);

        return pageListBuilder.build();
    }
}
