package com.elvalio.itelmobiledialer.accessNumberCallerId.api;

import java.util.ArrayList;

public interface CallerIdFetchListener {
    /**
     * exception is set when the request failed; callerIds may be null when the reply could not be
     * read.
     */
    void onFetchCallerId(Exception exception, ArrayList<String> callerIds);
}
