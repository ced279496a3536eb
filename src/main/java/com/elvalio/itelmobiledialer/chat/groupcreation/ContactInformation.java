package com.elvalio.itelmobiledialer.chat.groupcreation;

/**
 * A contact offered when picking group members: display name and number.
 */
public class ContactInformation {
    public String name;
    public String number;

    public ContactInformation(String name, String number) {
        this.name = name;
        this.number = number;
    }
}
