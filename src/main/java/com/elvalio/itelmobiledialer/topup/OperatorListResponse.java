package com.elvalio.itelmobiledialer.topup;

import java.util.ArrayList;

/**
 * Reply to the operator list request. topupTypeList holds, per operator, the top-up types that
 * followed that operator in the reply.
 */
public class OperatorListResponse {
    public String currency;
    public ArrayList<NameID> operatorList = new ArrayList<>();
    public ArrayList<ArrayList<NameID>> topupTypeList = new ArrayList<>();
}
