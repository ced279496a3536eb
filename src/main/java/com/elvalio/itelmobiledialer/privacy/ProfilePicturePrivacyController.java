/*
 * Builds and parses binary privacy packets for the profile picture setting and sends them through
 * PacketApi. Every packet starts with a two-byte type and a two-byte total length, followed by
 * attributes that each hold a two-byte type, a two-byte length and the value bytes. changePrivacy
 * sends a request carrying only the user name. processSetProfilePicturePrivacyCallBack reads a
 * PASSWORD_NONCE attribute from incoming data and, guided by the stored profile picture privacy,
 * sends one or more settings packets built with that nonce. Both entry points only log when
 * PrivacyModuleManager reports the module disabled.
 */
package com.elvalio.itelmobiledialer.privacy;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;

import java.util.ArrayList;

import timber.log.Timber;

public class ProfilePicturePrivacyController {


    private static final String TAG = "ProfilePicturePrivacy";
    public static final int SET_PRIVACY = 0x70;
    public static final int PASSWORD_NONCE = 0x05;
    public static final int BUDDY_USER_NAME = 0xa0;
    public static final int STATUS=0x03 ;
    public static final int PROFILE_UPDATE_PRIVACY=0xa6 ;
    public static final int ONLINE_OFFLINE_PRIVACY=0xa5;
    public static final int MESSAGE_SEEN_PRIVACY=0xa7;
    public static final int SET_PRIVACY_STATUS=0x71;
    public static final byte PASSWORD = 0x02;
    public static final byte PHONE_NUMBER = 0x01;

    /**
     * Writes the header, user name, nonce, a digest of nonce, user name and password, a two-byte
     * privacy flag, and then one BUDDY_USER_NAME attribute per buddy, returning the number of
     * bytes used. Every length is written as a zero high byte and one low byte, so each value must
     * be under 256 bytes, and the caller's buffer must fit all buddies.
     */
    private static int buildPacketForProfilePicturePrivacySettings(byte[] packet, String nonce,ArrayList<String> buddies, boolean privacyValue) {

        int index=0;
        packet[index++]=(byte)0x0;
        packet[index++]=(byte)SET_PRIVACY;
        // bytes 2-3 hold the total packet length, filled in at the end
        index+=2;

        // Attribute type 1 carries the user name.
        packet[index++]=(byte)0x0;
        packet[index++]=(byte)0x1;

        byte[] userName=PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserName().getBytes();
        packet[index++]=(byte)0x0;
        packet[index++]=(byte)(userName.length);
        for(int j=0;j<userName.length;j++)
            packet[index++]=userName[j];

        packet[index++]=(byte)0x0;
        packet[index++]=(byte)PASSWORD_NONCE;

        byte[] passwordNonce=nonce.getBytes();
        packet[index++]=(byte)(0x0);
        packet[index++]=(byte)(passwordNonce.length);
        for(int j=0;j<passwordNonce.length;j++)
            packet[index++]=passwordNonce[j];


        packet[index++]=(byte)0x0;
        packet[index++]=PASSWORD;

        // The digest input is nonce, user name and password appended in that order, and the result
        // left in passwordByte becomes the value of the PASSWORD attribute.
        ByteArray passwordByte = new ByteArray(100);
        ByteArray tempPasswordByte = new ByteArray(100);
        tempPasswordByte.append(nonce).
                append(PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserName())
                .append(PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserPassword());
        MD5.hash(passwordByte, tempPasswordByte);
        byte[] password = passwordByte.getBytes();

        packet[index++]=(byte)0x0;
        packet[index++]=(byte)(password.length);
        for(int j=0;j<password.length;j++)
            packet[index++]=password[j];


        packet[index++]=(byte)0x0;
        packet[index++]=(byte)PROFILE_UPDATE_PRIVACY;

        // The flag attribute always has length 2: a zero byte, then 1 when privacyValue is true or
        // 0 when it is false.
        packet[index++]=(byte)0x0;
        packet[index++]=(byte)0x2;

        packet[index++]=(byte)0x0;
        if(privacyValue)
            packet[index++]=(byte)0x1;
        else
            packet[index++]=(byte)0x0;


        if (buddies != null) {
            for (String phoneNumber : buddies) {
                packet[index++]=(byte)0x0;
                packet[index++]=(byte)BUDDY_USER_NAME;

                byte[] buddy=phoneNumber.getBytes();
                packet[index++]=(byte)0;
                packet[index++]=(byte)(buddy.length);
                for(int j=0;j<buddy.length;j++)
                    packet[index++]=buddy[j];

            }
        }
        else {
            // With no buddy list, a single buddy entry holding "-1" is written in place of the
            // list.
            packet[index++]=(byte)0x0;
            packet[index++]=(byte)BUDDY_USER_NAME;

            byte[] buddy="-1".getBytes();
            packet[index++]=(byte)0;
            packet[index++]=(byte)(buddy.length);
            for(int j=0;j<buddy.length;j++)
                packet[index++]=buddy[j];
        }

        // The length is split big-endian; for example, index 300 gives byte 2 = 1 and byte 3 = 44.
        packet[2]=(byte)((index>>8)&0xFF);
        packet[3]=(byte)(index&0xFF);

        return index;
    }


    /**
     * Builds the smallest packet, the header plus the user name attribute, for the first step,
     * which asks for a nonce.
     */
    private static int buildPacketForNonceRequest(byte[] packet)
    {
        int index=0;


        packet[index++]=(byte)0x0;
        packet[index++]=(byte)SET_PRIVACY;
        // bytes 2-3 hold the total packet length, filled in at the end
        index+=2;

        packet[index++]=(byte)0x0;
        packet[index++]=(byte)0x1;

        byte[] userName=PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserName().getBytes();
        packet[index++]=(byte)0x0;
        packet[index++]=(byte)(userName.length);
        for(int j=0;j<userName.length;j++)
            packet[index++]=userName[j];




        // For example, a 5-byte user name gives 4 header bytes, 4 attribute header bytes and 5
        // value bytes, 13 in all, so bytes 2 and 3 become 0 and 13.
        packet[2]=(byte)((index>>8)&0xFF);
        packet[3]=(byte)(index&0xFF);

        return index;
    }

    public static void changePrivacy()
    {
        if(PrivacyModuleManager.getAccess().isModuleEnabled())
        {
            // 1000 bytes covers the header and a user name, which the one-byte length field limits
            // to 255 bytes.
            byte[] passwordNoncePacket = new byte[1000];
            int packetLengthUsed = buildPacketForNonceRequest(passwordNoncePacket);
            PacketApi.getAccess().makeRequest(passwordNoncePacket, packetLengthUsed);
        }
        else
        {
            Timber.e("changePrivacy: Privacy Module is not enable. Cause : "+PrivacyModuleManager.getAccess().getDisableCause());
        }
    }

    /**
     * Expects data laid out like the outgoing packets: a type, a big-endian total length in bytes
     * 2-3, then type/length/value attributes.
     */
    public static void processSetProfilePicturePrivacyCallBack(byte[] data) {
        if(!PrivacyModuleManager.getAccess().isModuleEnabled())
        {
            Timber.e("changePrivacy: Privacy Module is not enable. Cause : "+PrivacyModuleManager.getAccess().getDisableCause());
            return;
        }
        String passwordNonce=null;

        // Fewer than 4 bytes cannot hold the header, so nothing is parsed and nothing is sent.
        if (data == null || data.length < 4)
            return;

        int position = 2, bodyLength;
        int attributeType, attributeLength;
        bodyLength = ((data[position++] & 0x00FF) << 8);
        bodyLength = bodyLength | (data[position++] & 0x00FF);
        // Clamping to data.length stops a declared length larger than the buffer from driving
        // reads past its end.
        bodyLength = Math.min(bodyLength, data.length);

        // Each pass needs at least 4 bytes for an attribute's type and length, and an attribute
        // whose value would run past bodyLength ends the walk.
        while (position + 4 <= bodyLength) {
            attributeType = ((data[position++] & 0x00FF) << 8);
            attributeType = attributeType | (data[position++] & 0x00FF);
            Timber.d("processSetProfileStatusPrivacyCallBack: attributeType = "+attributeType);
            attributeLength = ((data[position++] & 0x00FF) << 8);
            attributeLength = attributeLength | (data[position++] & 0x00FF);

            if (position + attributeLength > bodyLength)
                break;

            // The nonce is kept as text, and if several nonce attributes arrive the last one wins.
            // Attributes of unknown type are skipped by their length.
            if(attributeType == PASSWORD_NONCE && attributeLength > 0) {
                ByteArray byteArray = new ByteArray(data, position, attributeLength);
                position += attributeLength;
                Timber.d("processSetProfileStatusPrivacyCallBack: PASSWORD_NONCE: "+byteArray.toString());
                passwordNonce = byteArray.toString();
            }else if (attributeType == STATUS && attributeLength >= 2) {
                // STATUS is read only for the log and does not affect what is sent.
                int status = ((data[position++] & 0x00FF) << 8);
                status = (status | (data[position++] & 0x00FF));
                Timber.d("processSetProfileStatusPrivacyCallBack: request STATUS: "+status);
            } else
                position += attributeLength;
        }

        // Without a nonce in the data nothing is sent, and a stored privacy value other than 0, 1
        // or 2 also sends nothing.
        if(passwordNonce != null)
        {
            int privacy = AccountPreference.get(AccountPreference.Keys.PROFILE_PICTURE_PRIVACY);
            Timber.d("changePrivacy: profile picture privacy = "+privacy+" nonce = "+passwordNonce);
            //EveryOne = 0,MyContacts = 1,NoBody = 2
            if(privacy == 0)
            {
                // EveryOne sends the "-1" buddy entry with the flag set to 1.
                byte[] passwordNoncePacket = new byte[1000];
                int packetLengthUsed = buildPacketForProfilePicturePrivacySettings(passwordNoncePacket, passwordNonce, null,true);
                PacketApi.getAccess().makeRequest(passwordNoncePacket, packetLengthUsed);
            }

            else if(privacy == 1)
            {
                // MyContacts sends the subscriber numbers in chunks of 50 per packet. For example,
                // 120 numbers give chunks starting at 0, 50 and 100 holding 50, 50 and 20 numbers,
                // so three packets go out, each on its own thread.
                ArrayList<String> subscribers = PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getSubscriberNumbers();
                Timber.d("processSetProfileStatusPrivacyCallBack: subscribers list size = "+subscribers.size());
                for (int i = 0; i < subscribers.size(); i=i+50) {
                    Timber.d("processSetProfileStatusPrivacyCallBack: outer loop i = "+i);
                    ArrayList <String> tempSubscribers = new ArrayList<String>();
                    for(int j=0; j<50 && (i+j)<subscribers.size(); j++)
                    {
                        Timber.d("processSetProfileStatusPrivacyCallBack: inner loop j="+j);
                        tempSubscribers.add(subscribers.get(i+j));
                    }

                    // The buffer grows by 4 attribute header bytes plus each number's byte length,
                    // on top of a 1000-byte base for the fixed attributes.
                    int packetSize = 1000;
                    for (String phoneNumber : tempSubscribers)
                        packetSize += 4 + phoneNumber.getBytes().length;
                    byte[] passwordNoncePacket = new byte[packetSize];
                    int packetLengthUsed = buildPacketForProfilePicturePrivacySettings(passwordNoncePacket, passwordNonce, tempSubscribers,true);
                    PacketApi.getAccess().makeRequest(passwordNoncePacket, packetLengthUsed);
                }
            }
            else if(privacy == 2)
            {
                // NoBody sends the same "-1" buddy entry as EveryOne, but with the flag set to 0.
                byte[] passwordNoncePacket = new byte[1000];
                int packetLengthUsed = buildPacketForProfilePicturePrivacySettings(passwordNoncePacket, passwordNonce, null,false);
                PacketApi.getAccess().makeRequest(passwordNoncePacket, packetLengthUsed);
            }
        }
    }

}
