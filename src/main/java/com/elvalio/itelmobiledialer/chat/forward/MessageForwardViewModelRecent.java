/*
 * Builds the recent list in the same way as MessageForwardViewModel, except that the source comes
 * from getForwardSingleItemsRecents with the inherited searchFilter.
 */
package com.elvalio.itelmobiledialer.chat.forward;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.elvalio.itelmobiledialer.appDatabase.repo.GeneralRepo;
import com.elvalio.itelmobiledialer.jetPackHelpers.viewModel.FilterableViewModel;

public class MessageForwardViewModelRecent extends FilterableViewModel<MessageForwardSingleItem> {

    @Override
    protected LiveData<PagedList<MessageForwardSingleItem>> prepareFilteredData() {

        DataSource.Factory<Integer, MessageForwardSingleItem> factory = GeneralRepo.get().getForwardSingleItemsRecents(searchFilter);
        // Pages load 5 items at a time, half the page size of the main list.
        return new LivePagedListBuilder<>(factory, 5).build();
    }
}
