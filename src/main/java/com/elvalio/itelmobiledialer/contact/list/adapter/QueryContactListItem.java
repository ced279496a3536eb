package com.elvalio.itelmobiledialer.contact.list.adapter;

/**
 * Row of the paged contact list queries. isHeader is set by the list for section header rows.
 */
public class QueryContactListItem {
    public String contactId;
    public String name;
    public String number;
    public String processedNumber;
    public String phoneNumber;
    public String lookupKey;
    public String photoUri;
    public boolean isFavorite;
    public boolean isBlocked;
    public boolean isSubscriber;
    public int presenceState;
    public String designation;
    public String officeName;
    public boolean isHeader;
}
