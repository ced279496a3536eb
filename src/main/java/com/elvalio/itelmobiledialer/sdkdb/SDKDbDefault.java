/*
 * Holds shared default values as interface constants, which are implicitly public static final;
 * date is fixed once when the interface initializes.
 */
package com.elvalio.itelmobiledialer.sdkdb;

import java.util.Date;

public interface SDKDbDefault {

    static final int DATABASE_VERSION = 1;
    static final String callerId = "defaultCallerId";
    static final String groupId = null;
    static final String messageContent = "";
    static final String number = "";
    static final Date date = new Date(System.currentTimeMillis());

}
