/*
 * Base ViewModel exposing a paged LiveData list that is rebuilt whenever the search filter
 * changes. Subclasses build the query in prepareFilteredData, reading searchFilter, and callers
 * must observe getPagedData again after each filter call.
 */
package com.elvalio.itelmobiledialer.jetPackHelpers.viewModel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.PagedList;

public abstract class FilterableViewModel<T> extends ViewModel {
    protected LiveData<PagedList<T>> pagedData;
    protected String searchFilter = null;

    /**
     * prepareFilteredData runs here, before subclass field initializers, so implementations must
     * not rely on their own fields; searchFilter is still null at this point.
     */
    protected FilterableViewModel() {
        pagedData = prepareFilteredData();
    }

    public void filter(LifecycleOwner lifecycleOwner, String filter) {
        // Wraps the text in % wildcards, e.g. "ann" becomes "%ann%", for a contains-style match.
        filter = "%" + filter + "%";

        if (filter.equals(this.searchFilter))
            return;

        this.searchFilter = filter;

        // Detaches the owner from the old list so only the rebuilt LiveData is observed.
        pagedData.removeObservers(lifecycleOwner);

        this.pagedData = prepareFilteredData();
    }

    protected abstract LiveData<PagedList<T>> prepareFilteredData();

    public LiveData<PagedList<T>> getPagedData() {
        return pagedData;
    }
}
