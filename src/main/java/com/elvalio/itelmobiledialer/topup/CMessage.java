package com.elvalio.itelmobiledialer.topup;

public class CMessage{
    public static final int BYTE_LENGTH = 8;
    private final String tag = "CMessage";

    public static final int INT_LENGTH_IN_BYTE = 2;
    public static final int MAX_MSG_LENGTH = 8192;
    public static final int MESSAGE_LENGTH_POSITION = 2;

    //```````````````````````````````````````		VARIABLES	`````````````````````````````````````````
    private byte[] messageBuffer = new byte[MAX_MSG_LENGTH];        //the final message depends on number of attributes
    private int messageType = 0;
    private int numberOfAttributes = 0;
    public static final int MINIMUM_PACKET_LEN = 4;

    //```````````````````````````````````````		CONSTRUCTOR	`````````````````````````````````````````
    public CMessage() {}
    public CMessage(int mtype){
        messageType = mtype;
        numberOfAttributes = 0;
    }

    //```````````````````````````````````````		METHODS		`````````````````````````````````````````

    /**
     *    fill up the header for message packet
     */

    public void prepareMessage() {
        messageBuffer[0]=(byte)((messageType>>BYTE_LENGTH)&0xff);
        messageBuffer[1]=(byte)(messageType & 0xff);
        messageBuffer[2]=0;
        messageBuffer[3]=4;       //TYPE LEN 4 bytes here
    }
    public static int twoBytesToInt(byte[] message, int offset){
        return (((message[offset])&0xff)<<8)|(message[offset+1]&0xff)&0xffff;
    }
    public static byte[] trimMessage(byte[] message){
        int length = getMessageLength(message);

        byte[] ret = new byte[length];
        for(int i=0; i < length; i++){
            ret[i] = message[i];
        }
        return ret;
    }
    /**
     *  Methods for Adding Attributes to a message packet
     */
    public void addAttribute(int attrType, String value) {
        int point = getMessageLength(messageBuffer);
        messageBuffer[point++] = (byte) ((attrType >> BYTE_LENGTH)&0xff);
        messageBuffer[point++] = (byte) (attrType & 0xff);
        int len = value.length();
        messageBuffer[point++]=(byte)((len>>BYTE_LENGTH)&0xff);
        messageBuffer[point++]=(byte)(len&0xff);            //Length of the attribute

        for (int i = 0; i < value.length(); i++) {
            messageBuffer[point++] = (byte) (value.charAt(i) & 0xff);
        }
        messageBuffer[MESSAGE_LENGTH_POSITION]=(byte)((point>>BYTE_LENGTH)&0xff);       //change the length of message
        messageBuffer[MESSAGE_LENGTH_POSITION+1]=(byte)(point&0xff);        //add the length to first int bytes
        numberOfAttributes++;            //increase number of attributes
    }
    //Add the Int Attributes to message
    public void addAttribute(int attrType, int value){
        int point = getMessageLength(messageBuffer);
        messageBuffer[point++] = (byte) ((attrType >> BYTE_LENGTH)&0xff);     //type
        messageBuffer[point++] = (byte) (attrType & 0xff);
        messageBuffer[point++] = 0;                 //length high byte
        messageBuffer[point++] = 2;                 //an integer value takes 2 bytes

        messageBuffer[point++]=(byte)((value>>BYTE_LENGTH)&0xff);
        messageBuffer[point++]=(byte)(value&0xff);
        messageBuffer[MESSAGE_LENGTH_POSITION]=(byte)((point>>BYTE_LENGTH)&0xff);       //change the length of message
        messageBuffer[MESSAGE_LENGTH_POSITION+1]=(byte)(point&0xff);

        numberOfAttributes++;            //increase number of attributes
    }


    public byte[] getMessage() {
        return messageBuffer;
    }

    public int getNumberOfAttributes() {
        return numberOfAttributes;
    }

    public static int getMessageLength(byte[] message){
        return twoBytesToInt(message, 2);
    }

    public static int getMessageType(byte[] message){
        return twoBytesToInt(message, 0);
    }

    public int getMessageType(){ return messageType; }
}
