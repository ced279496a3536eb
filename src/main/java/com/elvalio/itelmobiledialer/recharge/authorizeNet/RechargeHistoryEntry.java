/*
 * Data record for one recharge: type holds a RechargeType constant and status a Status constant.
 */
package com.elvalio.itelmobiledialer.recharge.authorizeNet;

public class RechargeHistoryEntry {
    public long id;
    public String amount;

    public String inapp_token = "";
    public String inapp_product_id = "";
    public String paypal_product_id = "";

    public String time;
    public int status;
    public int type;
    /**
     * False unless set by a caller.
     */
    public boolean isSwiped = false;

    public interface RechargeType {
        int PAYPAL = 0;
        int INAPP = 1;
        int CREDIT_CARD = 2;
    }

    public interface Status {
        int SUCCESSFUL = 0;
        int FAILED = 1;
        int PENDING = 2;
    }
}
