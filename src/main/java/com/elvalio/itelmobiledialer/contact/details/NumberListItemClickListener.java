/*
 * Callbacks that receive the chosen phone number for each messaging or calling action.
 */
package com.elvalio.itelmobiledialer.contact.details;

public interface NumberListItemClickListener {
    void sendSMS(String number);

    void sendIM(String number);

    void sendEmail(String number);

    void makeVideoCall(String number);

    void makeAudioCall(String number);

    void makePaidCall(String number);
}
