/*
 * Picks the row layout resource for call log lists from the variant given by
 * ViewConfig.getCallLogList(); any variant without its own case gets the original layout.
 */
package com.elvalio.itelmobiledialer.Config;

import com.amberit.dialer.R;

public class CallLogListConfiguration {
    public static int getListLayout() {
        switch (ViewConfig.getCallLogList()) {
            case Amber:
                return R.layout.call_log_list_single_item_amber;
            case Vertex:
                return R.layout.call_log_list_single_item_vertex;
            case Alaap:
                return R.layout.call_log_list_single_item_alaap;
            default:
                return R.layout.call_log_list_single_item_original;
        }
    }
}
