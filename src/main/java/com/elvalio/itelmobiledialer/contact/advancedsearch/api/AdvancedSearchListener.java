package com.elvalio.itelmobiledialer.contact.advancedsearch.api;

/**
 * Gets (error, null) when an organogram request fails and (null, result) when it succeeds.
 */
public interface AdvancedSearchListener {
    void onResultReceived(Exception error, AdvanceSearchResult result);
}
