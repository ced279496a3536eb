/*
 * Builds the main list of chats to forward to. prepareFilteredData asks GeneralRepo for a paged
 * source of forward items that match the inherited searchFilter, and wraps that source in
 * LiveData.
 */
package com.elvalio.itelmobiledialer.chat.forward;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.elvalio.itelmobiledialer.appDatabase.repo.GeneralRepo;
import com.elvalio.itelmobiledialer.jetPackHelpers.viewModel.FilterableViewModel;

public class MessageForwardViewModel extends FilterableViewModel<MessageForwardSingleItem> {

    @Override
    protected LiveData<PagedList<MessageForwardSingleItem>> prepareFilteredData() {

        DataSource.Factory<Integer, MessageForwardSingleItem> factory = GeneralRepo.get().getForwardSingleItems(searchFilter);
        // Pages load 10 items at a time.
        return new LivePagedListBuilder<>(factory, 10).build();
    }
}
