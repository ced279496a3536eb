package com.elvalio.itelmobiledialer.contact.details;

import android.view.View;

/**
 * One number of a contact on the details screen, with the visibility of each action it offers:
 * app users get free calls and chat, other numbers a paid call.
 */
public class NumberListItem {
    public String number;
    public String phoneNumber;
    public int showAudioCall;
    public int showVideoCall;
    public int showChat;
    public int showOutCall;

    public NumberListItem(String number, String phoneNumber, boolean isSubscriber) {
        this.number = number;
        this.phoneNumber = phoneNumber;
        int free = isSubscriber ? View.VISIBLE : View.GONE;
        this.showAudioCall = free;
        this.showVideoCall = free;
        this.showChat = free;
        this.showOutCall = isSubscriber ? View.GONE : View.VISIBLE;
    }

    public String getNumber() { return number; }
    public String getPhoneNumber() { return phoneNumber; }
    public int isShowAudioCall() { return showAudioCall; }
    public int isShowVideoCall() { return showVideoCall; }
    public int isShowChat() { return showChat; }
    public int isShowOutCall() { return showOutCall; }
}
