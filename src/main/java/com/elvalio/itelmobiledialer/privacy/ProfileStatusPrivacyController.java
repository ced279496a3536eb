/*
 * Runs a two-step exchange to change profile-status privacy. changePrivacy sends a request that
 * carries only the user name. processSetProfileStatusPrivacyCallBack then parses the reply, takes
 * the nonce from it, and sends one or more settings packets chosen by the stored STATUS_PRIVACY
 * value. Each settings packet is built by buildPacketForProfileStatusPrivacySettings and proves
 * the password as an MD5 digest over that nonce. Both builders write the same six-byte header and
 * patch the total length into it last. All sending goes through PacketApi.
 */
package com.elvalio.itelmobiledialer.privacy;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;

import java.util.ArrayList;

import timber.log.Timber;

public class ProfileStatusPrivacyController
{
    private static final String TAG = "ProfileStatusPrivacy";
    public static final int SET_PRIVACY = 0x70;
    public static final int SET_PRIVACY_STATUS = 0x71;
    public static final int ONLINE_OFFLINE_PRIVACY = 0xA5;
    public static final int PROFILE_UPDATE_PRIVACY = 0xA6;
    public static final int MESSAGE_SEEN_PRIVACY = 0xA7;
    public static final int BUDDY_USER_NAME = 0xA0;
    public static final int PASSWORD_NONCE = 5;
    public static final byte PHONE_NUMBER = 0x1;
    public static final byte PASSWORD = 0x2;
    public static final int STATUS = 0x3;



    /**
     * Fills packet with a settings request and returns its total length, header included. Byte 0
     * is 0, byte 1 is the opcode, bytes 2–3 hold a big-endian length patched at the end, and bytes
     * 4–5 hold transaction number 1. Fields follow, each written as a 2-byte type, a 2-byte length
     * and the value, with the high byte of type and length always 0. The caller must size packet
     * for the user name, nonce, digest and every buddy entry.
     */
    private static int buildPacketForProfileStatusPrivacySettings(byte[] packet, String nonce, ArrayList<String> list, boolean showProPic)
    {
        int index = 0;
        packet[index++] = 0;
        // OPCode
        packet[index++] = (byte)SET_PRIVACY;
        //len
        packet[index++] = 0;
        packet[index++] = 0;


        //transaction number
        packet[index++] = 0;
        packet[index++] = 1;

        //////////////// PHONE_NUMBER
        {
            // The user name goes in as a length and value only, with no type bytes before it, so
            // it sits directly after the transaction number.
            byte[] value = PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserName().getBytes();
            packet[index++] = 0;
            packet[index++] = (byte)value.length;
            for(int i=0; i<value.length; i++) packet[index++] = value[i];
        }

///////////// PASSWORD_NONCE
        {
            packet[index++] = 0;
            packet[index++] = PASSWORD_NONCE;
            byte[] value = nonce.getBytes();
            packet[index++] = 0;
            packet[index++] = (byte)value.length;
            for(int i=0; i<value.length; i++) packet[index++] = value[i];
        }


        /////////////// PASSWORD
        {
            packet[index++] = 0;
            packet[index++] = PASSWORD;
            String username =PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserName();
            String password = PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserPassword();

            ByteArray digest 	= new ByteArray(100);
            ByteArray text_to_encode = new ByteArray(100);

            // The digest covers the nonce, user name and password joined in that order, so it is
            // tied to the nonce taken from the server's reply.
            text_to_encode.append(nonce).append(username).append(password);
            MD5.hash(digest, text_to_encode);
            {
                byte[] value = digest.getBytes();
                packet[index++] = 0;
                packet[index++] = (byte)value.length;
                for(int i=0; i<value.length; i++) packet[index++] = value[i];
            }
        }

        //ONLINE_OFFLINE_PRIVACY, 2-byte value
        {
            packet[index++] = 0;
            packet[index++] = (byte)ONLINE_OFFLINE_PRIVACY;

            // The value is two bytes: 0, then 1 when showProPic is true and 0 otherwise.
            packet[index++] = 0;
            packet[index++] = (byte)(2);

            packet[index++] = 0;
            if(showProPic)
                packet[index++] = 1;
            else
                packet[index++] = 0;
        }


        // A null list sends a single buddy entry holding "-1". A non-null empty list sends no
        // buddy entries at all.
        if((list != null))
        {
            for(String subscriberNumber : list)
            {

                //BUDDY_USER_NAME
                {
                    packet[index++] = 0;
                    packet[index++] = (byte)BUDDY_USER_NAME;

                    byte[] value = subscriberNumber.getBytes();
                    packet[index++] = 0;
                    packet[index++] = (byte)value.length;
                    for(int i=0; i<value.length; i++) packet[index++] = value[i];
                }

            }
        }
        else
        {
            //BUDDY_USER_NAME
            {
                packet[index++] = 0;
                packet[index++] = (byte)BUDDY_USER_NAME;

                byte[] value = "-1".getBytes();
                packet[index++] = 0;
                packet[index++] = (byte)value.length;
                for(int i=0; i<value.length; i++) packet[index++] = value[i];
            }
        }



        // The length counts the whole packet, including the six header bytes. It is masked to 16
        // bits, then its high byte goes into packet[2] and its low byte into packet[3].
        index = index & 0XFFFF;

        packet[2] = (byte)((index >> 8) & 0xFF) ;
        packet[3] = (byte)(index & 0XFF);

        return  index;
    }


    /**
     * Builds the first request of the exchange: the six-byte header followed only by the user name
     * as length and value. For a 5-byte user name the length is 6 + 2 + 5 = 13, so bytes 2–3
     * become 0x00, 0x0D.
     */
    private static int buildPacketForNonceRequest(byte[] packet)
    {
        int index = 0;
        packet[index++] = 0;
        // OPCode
        packet[index++] = (byte)SET_PRIVACY;
        //len
        packet[index++] = 0;
        packet[index++] = 0;


        //transaction number
        packet[index++] = 0;
        packet[index++] = 1;

        //////////////// PHONE_NUMBER
        {
            byte[] value = PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserName().getBytes();
            packet[index++] = 0;
            packet[index++] = (byte)value.length;
            for(int i=0; i<value.length; i++) packet[index++] = value[i];
        }

        index = index & 0XFFFF;

        packet[2] = (byte)((index >> 8) & 0xFF) ;
        packet[3] = (byte)(index & 0XFF);

        return  index;
    }


    /**
     * Starts the exchange by sending the nonce request. The settings are sent only once the reply
     * reaches processSetProfileStatusPrivacyCallBack, and nothing is sent while the module is
     * disabled.
     */
    public static void changePrivacy()
    {
        if(PrivacyModuleManager.getAccess().isModuleEnabled())
        {
            Timber.d("changePrivacy: called");
            byte[] packet = new byte[1000];
            int packetLength = buildPacketForNonceRequest(packet);
            PacketApi.getAccess().makeRequest(packet, packetLength);
        }
        else
        {
            Timber.e("changePrivacy: Privacy Module is not enable. Cause : "+ PrivacyModuleManager.getAccess().getDisableCause());
        }

    }
    public static void processSetProfileStatusPrivacyCallBack(byte[] revbytes)
    {
        if(PrivacyModuleManager.getAccess().isModuleEnabled())
        {
            // The length declared in bytes 2–3 is clamped to the array size. A reply shorter than
            // 4 bytes counts as empty, so every read stays inside revbytes.
            int  recvlen = revbytes.length < 4 ? 0 : Math.min(((revbytes[2] & 0xff) << 8) | (revbytes[3] & 0xff), revbytes.length);
            int current_pos = 4;
            String nonce = null;

            // Each pass needs a full 4-byte type and length. A value longer than the bytes left
            // stops parsing.
            while(current_pos + 4 <= recvlen)
            {
                // read message TLVs
                int attributeType = ((revbytes[current_pos++] & 0xff) << 8) | (revbytes[current_pos++] & 0xff);
                int message_len = ((revbytes[current_pos++] & 0xff) << 8) | (revbytes[current_pos++] & 0xff);
                if(message_len > recvlen - current_pos)
                    break;
                Timber.d("processSetProfileStatusPrivacyCallBack: attributeType = "+ attributeType);
                // If several nonce fields arrive, the last one wins. A zero-length nonce is
                // skipped like any other field.
                if(attributeType == PASSWORD_NONCE && message_len >0)
                {
                    ByteArray nonceValue = new ByteArray(revbytes, current_pos, message_len);
                    current_pos += message_len;

                    Timber.d("processSetProfileStatusPrivacyCallBack: PASSWORD_NONCE: "+  nonceValue.toString());

                    nonce = nonceValue.toString();
                }
                else if(attributeType == STATUS && message_len >1)
                {
                    // Only the first two bytes of a STATUS value are read, and the result is only
                    // logged.
                    int status = ((revbytes[current_pos++] & 0xff) << 8) | (revbytes[current_pos++] & 0xff);

                    Timber.d("processSetProfileStatusPrivacyCallBack: request STATUS: "+  status);
                }
                else
                    current_pos += message_len;
            }


            if(nonce != null)
            {
                int privacyStatus = AccountPreference.get(AccountPreference.Keys.STATUS_PRIVACY);

                Timber.d("changePrivacy: profile picture privacy = "+ privacyStatus+" nonce = "+ nonce);
                //SHOW

                if(privacyStatus == 0)
                {
                    byte[] packet = new byte[1000];
                    int packetLength = buildPacketForProfileStatusPrivacySettings(packet, nonce, null, true);
                    PacketApi.getAccess().makeRequest(packet, packetLength);
                }
                else if(privacyStatus == 1)
                {
                    final ArrayList<String> subscribers = PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getSubscriberNumbers();
                    Timber.d("processSetProfileStatusPrivacyCallBack: subscribers list size = "+subscribers.size());
                    // Subscribers are sent in chunks of 50, one packet per chunk, all built with
                    // the same nonce. With 120 subscribers, i takes 0, 50 and 100, giving packets
                    // of 50, 50 and 20 entries. An empty list sends no packet.
                    final int buddiesPerPacket = 50;

                    for(int i=0; i< subscribers.size(); i += buddiesPerPacket)
                    {
                        Timber.d("processSetProfileStatusPrivacyCallBack: outer loop i = "+i);
                        ArrayList<String> mobileList = new ArrayList<>();
                        int buddyBytes = 0;
                        for(int j=0; j <buddiesPerPacket; j++)
                        {
                            if(i+j >= subscribers.size())
                                break;
                            Timber.d("processSetProfileStatusPrivacyCallBack: inner loop j="+j);
                            String mobile = subscribers.get(i+j);
                            mobileList.add(mobile);
                            // Each buddy entry takes 2 type bytes, 2 length bytes and the name, so
                            // the extra 1000 bytes are left for the header and fixed fields.
                            buddyBytes += 4 + mobile.getBytes().length;
                        }

                        byte[] packet = new byte[1000 + buddyBytes];
                        int packetLength = buildPacketForProfileStatusPrivacySettings(packet, nonce, mobileList, true);
                        PacketApi.getAccess().makeRequest(packet, packetLength);
                    }
                }
                else if(privacyStatus == 2)
                {
                    byte[] packet = new byte[1000];
                    int packetLength = buildPacketForProfileStatusPrivacySettings(packet, nonce, null, false);
                    PacketApi.getAccess().makeRequest(packet, packetLength);
                }
            }
        }
        else
        {
            Timber.e("changePrivacy: Privacy Module is not enable. Cause : "+ PrivacyModuleManager.getAccess().getDisableCause());
        }
    }
}
