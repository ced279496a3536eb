package com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.call;

/**
 * Row of the frequent-caller query: a number and how many calls it has in the log.
 */
public class DashboardCallShortCutItem {
    public String number;
    public int count;
}
