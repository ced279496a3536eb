/*
 * Picks the recharge-by-code layout: the Vertex and Salute recharge windows share one alternative
 * layout, and every other value gets the default.
 */
package com.elvalio.itelmobiledialer.Config;

import com.amberit.dialer.R;

public class RechargeWindowConfiguration {
    public static int getRechargeWindowLayout(){
        switch (ViewConfig.getRechargeWindow()){
            case Vertex:
            case Salute:
                return R.layout.recharge_via_code_layout_vertex;
                default:return R.layout.recharge_via_code_layout;
        }
    }
}
