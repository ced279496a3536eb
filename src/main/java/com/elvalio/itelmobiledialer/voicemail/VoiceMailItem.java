/*
 * Plain holder for one voicemail's sender, file name and received time as strings, with a getter
 * and setter for each; nothing here converts or checks the values.
 */
package com.elvalio.itelmobiledialer.voicemail;

public class VoiceMailItem {
    String Sender;

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

    String FileName;
    String ReceivedTime;

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getReceivedTime() {
        return ReceivedTime;
    }

    public void setReceivedTime(String receivedTime) {
        ReceivedTime = receivedTime;
    }
}
