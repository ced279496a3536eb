/*
 * Holds one voicemail record: sender, receiver, file name and URL, status, and received and read
 * timestamps. Sender, FileName and ReceivedTimeStamp are package-private, so other packages reach
 * them only through their getters and setters. status, ReadTimeStamp, isHeader and _id have no
 * accessors and are used directly as public fields.
 */
package com.elvalio.itelmobiledialer.appDatabase.entities;

public class VoiceMail {

    public int _id;

    public String voiceMailID;

    public boolean isHeader;

    String Sender;
    public String Receiver;
    String FileName;
    public String FileURL;
    public String status;
    String ReceivedTimeStamp;
    public String ReadTimeStamp;

    public String getVoiceMailID() {
        return voiceMailID;
    }

    public void setVoiceMailID(String voiceMailID) {
        this.voiceMailID = voiceMailID;
    }

    public String getSender() {
        return Sender;
    }

    public void setSender(String sender) {
        Sender = sender;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setFileURL(String fileURL) {
        this.FileURL = fileURL;
    }

    public String getFileURL() {
        return FileURL;
    }

    public String getReceivedTimeStamp() {
        return ReceivedTimeStamp;
    }

    public void setReceivedTimeStamp(String receivedTimeStamp) {
        this.ReceivedTimeStamp = receivedTimeStamp;
    }

    public void setReceiver(String receiver) {
        this.Receiver = receiver;
    }

    public String getReceiver() {
        return Receiver;
    }

}
