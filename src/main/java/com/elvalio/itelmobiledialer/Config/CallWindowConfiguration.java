/*
 * Maps the call window variant from ViewConfig.getCallWindow() to the layout resource for the call
 * information area, using the original layout for any variant without a case.
 */
package com.elvalio.itelmobiledialer.Config;

import com.amberit.dialer.R;

public class CallWindowConfiguration {

    public static int getCallInfoLayout() {
        switch (ViewConfig.getCallWindow()) {
            case Vertex:
                return R.layout.call_info_layout_vertex;
            case Amber:
                return R.layout.call_info_layout_amber;
            case Army:
                return R.layout.call_info_layout_army;
            // STV reuses the vertex layout.
            case STV:
                return R.layout.call_info_layout_vertex;
            case TCell:
                return R.layout.call_info_layout_tcell;
            case TelePort:
                return R.layout.call_info_layout_teleport;
            // Salute, Alaap and CybTel all share the alaap layout.
            case Salute:
                return R.layout.call_info_layout_alaap;
            case Alaap:
                return R.layout.call_info_layout_alaap;
            case CybTel:
                return R.layout.call_info_layout_alaap;
            default:
                return R.layout.call_info_layout_original;
        }

    }
}
