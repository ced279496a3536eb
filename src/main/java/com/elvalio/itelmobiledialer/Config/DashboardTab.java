package com.elvalio.itelmobiledialer.Config;

/**
 * The dashboard tabs, in their page order.
 */
public enum DashboardTab {
    CALL,
    CONTACT,
    CHAT,
    OTHERS
}
