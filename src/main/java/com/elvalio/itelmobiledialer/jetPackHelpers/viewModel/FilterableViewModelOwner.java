package com.elvalio.itelmobiledialer.jetPackHelpers.viewModel;

/**
 * A screen that shows FilterableViewModel data: it observes the current paged data, and
 * re-observes after each search because filtering replaces the LiveData.
 */
public interface FilterableViewModelOwner {
    void watchViewModel();

    void search(String searchString);
}
