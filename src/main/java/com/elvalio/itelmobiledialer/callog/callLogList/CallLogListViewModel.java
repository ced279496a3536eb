package com.elvalio.itelmobiledialer.callog.callLogList;

import com.elvalio.itelmobiledialer.jetPackHelpers.viewModel.FilterableViewModel;

/**
 * Base for both call log lists. Each subclass builds its paged list from the inherited
 * searchFilter.
 */
abstract class CallLogListViewModel extends FilterableViewModel<CallLogItem> {
}
