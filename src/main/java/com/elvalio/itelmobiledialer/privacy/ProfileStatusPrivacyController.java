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
     * Builds the SET_PRIVACY request: a zero byte, the opcode, a 2-byte big-endian total length
     * patched in at the end, then the transaction bytes and attributes. Each attribute is a 2-byte
     * type, a 2-byte length and the value.
     */
    private static int buildPacketForProfileStatusPrivacySettings(byte[] output_shared, String nonce, ArrayList<String> list, boolean showProPic)
    {
        int no_of_client = 0;
        output_shared[no_of_client++] = 0;
        // OPCode
        output_shared[no_of_client++] = (byte)SET_PRIVACY;
        //len
        output_shared[no_of_client++] = 0;
        output_shared[no_of_client++] = 0;


        //transaction number
        output_shared[no_of_client++] = 0;
        // These two bytes are followed directly by the user name's length and bytes; the user name
        // block writes no type bytes of its own.
        output_shared[no_of_client++] = 1;

        //////////////// PHONE_NUMBER
        {
            // Every length here goes into one low byte after a zero high byte, so each value must
            // be under 256 bytes.
            byte[] transaction_id = PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserName().getBytes();
            output_shared[no_of_client++] = 0;
            output_shared[no_of_client++] = (byte)transaction_id.length;
            for(int i=0; i<transaction_id.length; i++) output_shared[no_of_client++] = transaction_id[i];
        }

///////////// PASSWORD_NONCE
        {
            output_shared[no_of_client++] = 0;
            output_shared[no_of_client++] = PASSWORD_NONCE;
            byte[] transaction_id = nonce.getBytes();
            output_shared[no_of_client++] = 0;
            output_shared[no_of_client++] = (byte)transaction_id.length;
            for(int i=0; i<transaction_id.length; i++) output_shared[no_of_client++] = transaction_id[i];
        }


        /////////////// PASSWORD
        {
            output_shared[no_of_client++] = 0;
            output_shared[no_of_client++] = PASSWORD;
            String username =PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserName();
            String password = PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserPassword();

            ByteArray digest 	= new ByteArray(100);
            ByteArray text_to_encode = new ByteArray(100);

            // The digest covers nonce, user name and password joined in this order, so the
            // receiver must hash the same order.
            text_to_encode.append(nonce).append(username).append(password);
            MD5.hash(digest, text_to_encode);
            {
                byte[] transaction_id = digest.getBytes();
                output_shared[no_of_client++] = 0;
                output_shared[no_of_client++] = (byte)transaction_id.length;
                for(int i=0; i<transaction_id.length; i++) output_shared[no_of_client++] = transaction_id[i];
            }
        }

        //ONLINE_OFFLINE_PRIVACY, 2-byte value
        {
            // Type 0xa5 is ONLINE_OFFLINE_PRIVACY, but it carries the showProPic flag as a 2-byte
            // value: 0x0001 when true, 0x0000 when false.
            output_shared[no_of_client++] = 0;
            output_shared[no_of_client++] = (byte)0xa5;

            output_shared[no_of_client++] = 0;
            output_shared[no_of_client++] = (byte)(2);

            output_shared[no_of_client++] = 0;
            if(showProPic)
                output_shared[no_of_client++] = 1;
            else
                output_shared[no_of_client++] = 0;
        }


        // A null list sends one BUDDY_USER_NAME of "-1". An empty list sends no BUDDY_USER_NAME at
        // all.
        if((list != null))
        {
            for(String subscriberNumber : list)
            {

                //BUDDY_USER_NAME
                {
                    output_shared[no_of_client++] = 0;
                    output_shared[no_of_client++] = (byte)0xa0;

                    byte[] transaction_id = subscriberNumber.getBytes();
                    output_shared[no_of_client++] = 0;
                    output_shared[no_of_client++] = (byte)transaction_id.length;
                    for(int i=0; i<transaction_id.length; i++) output_shared[no_of_client++] = transaction_id[i];
                }

            }
        }
        else
        {
            //BUDDY_USER_NAME
            {
                output_shared[no_of_client++] = 0;
                output_shared[no_of_client++] = (byte)0xa0;

                byte[] transaction_id = "-1".getBytes();
                output_shared[no_of_client++] = 0;
                output_shared[no_of_client++] = (byte)transaction_id.length;
                for(int i=0; i<transaction_id.length; i++) output_shared[no_of_client++] = transaction_id[i];
            }
        }



        // The count includes the 4-byte header and is written big-endian into bytes 2 and 3; for
        // example, 300 becomes 0x01, 0x2C.
        no_of_client = no_of_client & 0XFFFF;

        output_shared[2] = (byte)((no_of_client >> 8) & 0xFF) ;
        output_shared[3] = (byte)(no_of_client & 0XFF);

        return  no_of_client;
    }


    /**
     * Same header and user name as the settings packet, but with no nonce, digest or privacy
     * attributes.
     */
    private static int buildPacketForNonceRequest(byte[] output_shared)
    {
        int no_of_client = 0;
        output_shared[no_of_client++] = 0;
        // OPCode
        output_shared[no_of_client++] = (byte)SET_PRIVACY;
        //len
        output_shared[no_of_client++] = 0;
        output_shared[no_of_client++] = 0;


        //transaction number
        output_shared[no_of_client++] = 0;
        output_shared[no_of_client++] = 1;

        //////////////// PHONE_NUMBER
        {
            byte[] transaction_id = PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getUserName().getBytes();
            output_shared[no_of_client++] = 0;
            output_shared[no_of_client++] = (byte)transaction_id.length;
            for(int i=0; i<transaction_id.length; i++) output_shared[no_of_client++] = transaction_id[i];
        }

        no_of_client = no_of_client & 0XFFFF;

        output_shared[2] = (byte)((no_of_client >> 8) & 0xFF) ;
        output_shared[3] = (byte)(no_of_client & 0XFF);

        return  no_of_client;
    }


    /**
     * First of two steps: asks the server for a nonce. processSetProfileStatusPrivacyCallBack
     * handles the reply and sends the actual settings.
     */
    public static void changePrivacy()
    {
        if(PrivacyModuleManager.getAccess().isModuleEnabled())
        {
            Timber.d("changePrivacy: called");
            byte[] output_shared = new byte[1000];
            int packetLength = buildPacketForNonceRequest(output_shared);
            PacketApi.getAccess().makeRequest(output_shared, packetLength);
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
            // The length comes from header bytes 2 and 3, capped at the array length; input under
            // 4 bytes gives 0, so no attributes are read.
            int  recvlen = revbytes.length < 4 ? 0 : Math.min(((revbytes[2] & 0xff) << 8) | (revbytes[3] & 0xff), revbytes.length);
            int current_pos = 4;
            String nonce = null;

            // Each attribute needs 4 header bytes before its value.
            while(current_pos + 4 <= recvlen)
            {
                // read message TLVs
                int available_len = ((revbytes[current_pos++] & 0xff) << 8) | (revbytes[current_pos++] & 0xff);
                int message_len = ((revbytes[current_pos++] & 0xff) << 8) | (revbytes[current_pos++] & 0xff);
                // Stop when the declared value length runs past the received data.
                if(message_len > recvlen - current_pos)
                    break;
                Timber.d("processSetProfileStatusPrivacyCallBack: attributeType = "+ available_len);
                // Only a non-empty nonce is kept; if several arrive, the last one wins.
                if(available_len == PASSWORD_NONCE && message_len >0)
                {
                    ByteArray transaction_number = new ByteArray(revbytes, current_pos, message_len);
                    current_pos += message_len;

                    Timber.d("processSetProfileStatusPrivacyCallBack: PASSWORD_NONCE: "+  transaction_number.toString());

                    nonce = transaction_number.toString();
                }
                else if(available_len == STATUS && message_len >1)
                {
                    int status = ((revbytes[current_pos++] & 0xff) << 8) | (revbytes[current_pos++] & 0xff);

                    Timber.d("processSetProfileStatusPrivacyCallBack: request STATUS: "+  status);
                }
                else
                    current_pos += message_len;
            }


            // Without a nonce nothing is sent.
            if(nonce != null)
            {
                // 0 and 2 each send one packet with buddy "-1", shown and hidden respectively. 1
                // sends the subscriber list, shown. Any other value sends nothing.
                int privacyStatus = AccountPreference.get("STATUS_PRIVACY");

                Timber.d("changePrivacy: profile picture privacy = "+ privacyStatus+" nonce = "+ nonce);
                //SHOW

                if(privacyStatus == 0)
                {
                    byte[] output_shared = new byte[1000];
                    int packetLength = buildPacketForProfileStatusPrivacySettings(output_shared, nonce, null, true);
                    PacketApi.getAccess().makeRequest(output_shared, packetLength);
                }
                else if(privacyStatus == 1)
                {
                    final ArrayList<String> subscribers = PrivacyModuleManager.getAccess().getPrivacyHelperDataHook().getSubscriberNumbers();
                    Timber.d("processSetProfileStatusPrivacyCallBack: subscribers list size = "+subscribers.size());
                    // Subscribers go out in batches of 50, each with the same nonce; for example,
                    // 120 subscribers give packets of 50, 50 and 20. An empty list sends no
                    // packet.
                    final int packet_send_number = 50;

                    for(int i=0; i< subscribers.size(); i += packet_send_number)
                    {
                        Timber.d("processSetProfileStatusPrivacyCallBack: outer loop i = "+i);
                        ArrayList<String> mobileList = new ArrayList<>();
                        int buddyBytes = 0;
                        for(int j=0; j <packet_send_number; j++)
                        {
                            if(i+j >= subscribers.size())
                                break;
                            Timber.d("processSetProfileStatusPrivacyCallBack: inner loop j="+j);
                            String mobile = subscribers.get(i+j);
                            mobileList.add(mobile);
                            buddyBytes += 4 + mobile.getBytes().length;
                        }

                        byte[] output_shared = new byte[1000 + buddyBytes];
                        int packetLength = buildPacketForProfileStatusPrivacySettings(output_shared, nonce, mobileList, true);
                        PacketApi.getAccess().makeRequest(output_shared, packetLength);
                    }
                }
                else if(privacyStatus == 2)
                {
                    byte[] output_shared = new byte[1000];
                    int packetLength = buildPacketForProfileStatusPrivacySettings(output_shared, nonce, null, false);
                    PacketApi.getAccess().makeRequest(output_shared, packetLength);
                }
            }
        }
        else
        {
            Timber.e("changePrivacy: Privacy Module is not enable. Cause : "+ PrivacyModuleManager.getAccess().getDisableCause());
        }
    }
}
