/*
 * Callback for caller ID updates, with one method for success and one for failure, neither
 * carrying any data.
 */
package com.elvalio.itelmobiledialer.appApi;

public interface CallerIdApiListener {
    void onSuccess();

    void onFailed();
}
