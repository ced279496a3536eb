/*
 * Builds and parses the binary UDP messages exchanged with a sign-up server. These cover sign-up
 * by SMS, by OTP call or by email, password verification, logout, a forwarded test call and
 * directory contact search. Each message is a 4-byte header (two-byte type, two-byte length)
 * followed by attributes, each a two-byte tag, a two-byte length and the value. Packets go out
 * through the SIPProvider to its autoSignUpAddress, and processAutoSignUp routes each reply by
 * type to a parser here or to a helper class. The server nonce kept in keyAutoSignUp links each
 * reply to the next request, and a background runnable re-requests search packets that never
 * arrived.
 */
package com.elvalio.itelmobiledialer.processor;

import android.os.Build;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.e2eencryption.E2EConstants;
import com.elvalio.itelmobiledialer.e2eencryption.E2EPublicKeyResponseReceiver;
import com.elvalio.itelmobiledialer.privacy.AccountPreference;
import com.elvalio.itelmobiledialer.privacy.ProfilePicturePrivacyController;
import com.elvalio.itelmobiledialer.privacy.ProfileStatusPrivacyController;
import com.elvalio.itelmobiledialer.processor.contactblock.ContactBlockHelper;
import com.elvalio.itelmobiledialer.processor.contactsearch.ContactEntry;
import com.elvalio.itelmobiledialer.processor.contactsearch.SearchContactUtil;
import com.elvalio.itelmobiledialer.processor.directorySearch.DirectorySearchModuleManager;
import com.elvalio.itelmobiledialer.processor.historyfetching.IMHistoryFetchingHelper;
import com.elvalio.itelmobiledialer.processor.phoneemailverification.PhoneEmailVerificationHelper;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DialerEventListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.GUIActionListener;
import com.elvalio.itelmobiledialer.signalling.signalListeners.SignUpActionListener;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;
import com.elvalio.itelmobiledialer.signalling.sipUtil.MD5;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;

import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Locale;

import timber.log.Timber;

public class SignUpManager {

    /**
     * Message types and attribute tags are matched in different places, so values repeat across
     * this list. OPERATOR_CODE and SIGN_UP_STATUS are both 4, OFFICE_NAME and OFFICER_NAME are
     * both 22, and CURRENT_PACKET_SEQ and SELECT_DESIGNATION_REQUEST are both 0x18. A constant's
     * role comes from whether it is compared with the header's first two bytes or with an
     * attribute's tag, so a new constant must be compared in the matching place.
     */
    public static final int CURRENT_PACKET_SEQ = 0x18;
    public static final int DESIGNATION = 0x15;
    public static final int DESIGNATION_ID = 32;
    public static final int MAX_CONTACT_TO_SHOW = 52;
    public static final int MISSING_PACKET_NO = 0x21;
    /**
     * Tags are written as a literal 0 high byte followed by the tag cast to byte, which keeps only
     * the low 8 bits. Any tag written this way must therefore stay below 256; the byte-typed
     * constants can be stored into the buffer without a cast.
     */
    public static final byte SIP_USER_NAME = 15;
    public static final int NAME = 20;
    public static final int SEND_DEVICE_ID = 9;
    public static final byte CALLER_ID_VALUE = 31;
    public static final int FILE_TRANSFER_ENABLE = 0x98;
    public static final int IM_ENABLE = 0x97;
    public static final int LEVEL_ID = 39;
    public static final int LEVEL_NAME = 38;
    public static final int MINISTRY_ID = 35;
    public static final int MINISTRY_NAME = 34;
    public static final int NTIONAL_ID = 0x1b;
    public static final int NUMBER_OF_SEARCH_RESULT = 51;
    public static final int OFFICE_ID = 0x1d;
    public static final int OFFICE_NAME = 22;
    public static final int OFFICE_UNIT_ID = 37;
    public static final int OFFICE_UNIT_NAME = 36;
    public static final int OFFICER_ID = 0x1a;
    public static final int TOTAL_PACKET_COUNT = 23;
    public static final int WELCOME_MESSAGE = 150;
    public static final int NOTIFICATION_USER_NAME = 154;
    public static final int SEARCH_CONTACT = 33;
    public static final int SEARCH_CONTACT_RESPONSE = 34;
    public static final int GET_MISSING_SEARCH_CONTACT_PACKET = 35;
    public static final int GET_MISSING_SEARCH_CONTACT_PACKET_RESPONSE = 36;
    public static final int SIGN_UP_STATUS = 4;
    public static final int SIGNUP_NONCE_REQUEST = 212;
    public static final int SIGNUP_NONCE_RESPONCE = 213;
    public static final int OFFICER_NAME = 22;
    public static final int DIALED_NUMBER = 222;
    public static final int CALL_BACK_CALL = 223;

    public static final int LOG_OUT_FROM_APP = 49;
    public static final int LOG_OUT_FROM_APP_RESPONSE = 50;
    public static final byte EMAIL_TO_VERIFY = 38;
    public static final int PASSWORD_SENT_BY = 10;

    public static final int MAKE_CALL_TO_FORWARD_DID = 210;
    public static final int RESPONSE_CALL_TO_FORWARD_DID = 0xD3;

    /**
     * These tags are read from the sign-up acknowledgement. The OTP_LENGTH and OTP_INDEX values
     * arrive as text and are turned into integers by parseSignUpACKResponse.
     */
    public static final int TIME_TILL_OTP_REQUEST_IN_SEC = 214;
    public static final int PREFIX_OF_OTP_CALL_NUMBER = 219;
    public static final int OTP_LENGTH = 221;
    public static final int OTP_INDEX = 220;

    /**
     * Device details added to each nonce and sign-up request: the default locale's ISO language
     * (or "en" when it is empty), Build.MANUFACTURER and Build.MODEL.
     */
    public static final int HANDSET_LANGUAGE = 205;
    public static final int VENDOR_NAME = 203;
    public static final int MODEL_NAME = 204;
    public static final int OPERATOR_CODE = 4;

    private static final int LABEL = 47;
    private static final int LABEL_ID = 48;
    public static final int IS_UPDATE = 46;
    private static final int VALUE = 49;
    private static final int VALUE_ID = 50;
    private static final int REQUEST_BY_LABEL = 0x51;
    private static final int MISSING_REQUEST_BY_LABEL = 0x52;
    private static final int REQUEST_BY_LABEL_RESPONSE = 0x53;

    private static final int REQUEST_BY_LABEL_MISSING_RESPONSE = 0x54;
    private static final int ADVANCE_SEARCH_REQUEST = 0x4D;
    private static final int UPDATE_PROFILE = 85;
    private static final int UPDATE_PROFILE_RESPONSE = 86;


    public static final byte SEND_PASS_TO_MOBILE = 92;
    private static final int ADVANCE_SEARCH_MISSING_REQUEST = 0x4E;
    private static final int ADVANCE_SEARCH_RESPONSE = 0x4F;
    private static final int ADVANCE_SEARCH_MISSING_RESPONSE = 0x50;
    private static final int BUDDY_LIST_ADDED = 0x58;
    public static final int GET_ALL_INFO_BY_PIN = 0x59;
    public static final int GET_ALL_INFO_BY_PIN_RESPONSE = 0x5A;

    private static final int GET_OFFICER_INFO_BY_PIN = 0x49;
    private static final int GET_OFFICER_INFO_BY_PIN_RESPONSE = 0x4A;
    public static final int GET_SEARCH_RESULT = 0x5B;
    public static final int PROFILE_PICTURE = 53;
    public static final int PROFILE_HASH = 54;
    public static final int GET_OFFICER_BY_DESIGNATION_MISSING_RESPONSE = 0x57;
    private static final String TAG = "SignUpManager";

    /**
     * Timing for the missing-packet runnable. It sleeps RETRY_DELAY (5000 ms) before each round,
     * allows at most MAX_RETRY_COUNT (5) counted rounds, and waits RETRY_MISSING_REQUEST_DELAY (20
     * ms) before each single missing-packet request. Three missing packets are therefore
     * re-requested over about 60 ms.
     */
    static final int RETRY_DELAY = 5000;
    static final int MAX_RETRY_COUNT = 5;
    static final int RETRY_MISSING_REQUEST_DELAY = 20;
    public static final int ERROR_DESCRIPTION = 0x19;
    public static final int STATUS = 3;
    public static final int ACTUAL_PIN = 0x28;
    public static final int RESPONSE_TYPE_ACK = 0x1C;
    public static final int GET_DESIGNATION_LIST = 57;
    public static final int GET_DESIGNATION_LIST_RESPONSE = 58;
    public static final int GET_MISSING_DESIGNATION_LIST_PACKET = 59;
    public static final int GET_MISSING_DESIGNATION_LIST_PACKET_RESPONSE = 60;
    public static final int GET_OFFICER_BY_DESIGNATION = 61;
    public static final int GET_OFFICER_BY_DESIGNATION_RESPONSE = 62;
    public static final int GET_MISSING_DESIGNATION = 63;
    public static final int GET_MISSING_DESIGNATION_RESPONSE = 64;
    public static final int PROJAPI_CREDENTIAL_REQUEST = 0x1A;
    public static final int PROJAPI_CREDENTIAL_RESPONSE = 0x1B;
    public static final int PROJAPOTI_USER_NAME = 30;
    public static final int PROJAPOTI_USER_PASSWORD = 31;
    public static final int GET_MINISTRY_LIST = 41;
    public static final int GET_MINISTRY_LIST_RESPONSE = 42;
    public static final int GET_OFFICE_CONTACT_LIST = 20;
    public static final int GET_OFFICE_CONTACT_LIST_RESPONSE = 21;
    public static final int GET_PREFERENCE_LIST = 18;
    public static final int GET_PREFERENCE_LIST_RESPONSE = 19;
    public static final int GET_MISSING_PREFERENCE_LIST_PACKET = 29;
    public static final int GET_MISSING_PREFERENCE_LIST_PACKET_RESPONSE = 30;
    public static final int GET_LEVEL_LIST = 45;
    public static final int GET_LEVEL_LIST_RESPONSE = 46;
    public static final int GET_MISSING_LEVEL_LIST_PACKET = 47;
    public static final int GET_MISSING_LEVEL_LIST_PACKET_RESPONSE = 48;
    public static final int GET_OFFICE_LIST = 49;
    public static final int GET_OFFICE_LIST_RESPONSE = 50;
    public static final int GET_MISSING_OFFICE_LIST_PACKET = 51;
    public static final int GET_MISSING_OFFICE_LIST_PACKET_RESPONSE = 52;
    public static final int GET_UNIT_LIST = 53;
    public static final int GET_UNIT_LIST_RESPONSE = 54;
    public static final int GET_MISSING_UNIT_LIST_PACKET = 55;
    public static final int GET_MISSING_UNIT_LIST_PACKET_RESPONSE = 56;
    public static final int GET_MISSING_MINISTRY_LIST_PACKET = 43;
    public static final int GET_MISSING_MINISTRY_LIST_PACKET_RESPONSE = 44;
    public static final int GET_MISSING_CONTACT_LIST_PACKET = 31;
    public static final int GET_MISSING_CONTACT_LIST_PACKET_RESPONSE = 32;
    /**
     * These are the values for passwordSendBy. Only PASSWORD_SENT_BY_IVR makes
     * buildPacketForSignUp add the PASSWORD_SENT_BY attribute; SMS delivery sends no such
     * attribute.
     */
    public static final int PASSWORD_SENT_BY_SMS = 0;
    public static final int PASSWORD_SENT_BY_IVR = 1;
    private static final int ACK_MESSAGE_TYPE_PASSWORD_BY_CALL = 6;
    public static final byte MESSAGE_TYPE_SIGNUP = 1;
    public static final byte MESSAGE_TYPE_PASSWORD_VERIFICATION = 3;
    private static final int ACK_MESSAGE_TYPE_SIGNUP = 5;
    public static final byte PHONE_NUMBER = 1;
    public static final byte PASSWORD = 2;
    public static final byte MESSAGE_TYPE_PASSWORD_BY_CALL = 2;
    public static final int ENCRYPTED_PASSWORD = 8;
    /**
     * Read by the three sign-up builders: when true, they add PHONE_NUMBER_DETECTED just as
     * isPhoneNumberAutoDetected does. Being static, it applies to every SignUpManager instance at
     * once.
     */
    public static boolean passverificationNeeded;
    public static final int SELECT_DESIGNATION_REQUEST = 0x18;
    public static final int SELECT_DESIGNATION_RESPONSE = 0x19;
    public static final int SET_DESIGNATION = 0x16;
    public static final int SET_DESIGNATION_RESPONSE = 0x17;
    public static final int CLIENT_SIGNUP_STATUS = 0xE0;
    public static final byte MESSAGE_TYPE_SIGNUP_BY_EMAIL = 51;
    /**
     * Both flags are static and are set here only to true, by a nonce or phone builder that finds
     * signup numbers in the STUN info. Once set they stay true for later builds, which then leave
     * out the PHONE_NUMBER attribute and add PHONE_NUMBER_DETECTED.
     */
    public static boolean isPhoneNumberAutoDetected;
    public static boolean sendSMSFromPhone;
    /**
     * Collects the ACTUAL_PIN of each contact seen in search and missing-packet replies; as a
     * HashSet it keeps a repeated PIN once. The constructor clears it, and because it is static,
     * creating a new SignUpManager empties the numbers gathered by an earlier one.
     */
    public static HashSet<String> fetchedNumbers = new HashSet<>();
    public static final int PHONE_NUMBER_DETECTED = 7;
    public static final int PASSWORD_NONCE = 5;
    public static final int RESPONSE = 6;
    /**
     * lastSearchName is used to resend the search when a reply carries a fresh nonce. searchName
     * is used by the runnable for its resends and missing-packet requests.
     * sendSearchContactRequest sets both to the same text.
     */
    String lastSearchName;
    /**
     * The runnable and thread of the latest search. The reply parsers clear the runnable's flag
     * and interrupt the thread to wake it before its sleep ends.
     */
    FetchMissingSearchContactPackets runnableMissingSearchContact;
    Thread searchContactThread;
    SearchContactUtil searchContactUtil;
    String searchName;
    /**
     * Id of the newest runnable, written by its constructor from System.currentTimeMillis(). After
     * each sleep an older runnable compares its own id with this one and stops once a newer search
     * has replaced it.
     */
    long mFetchMissingSearchContactRunnableId;
    /**
     * Server nonce shared by all request types. The nonce, status, ACK, logout, DID-forward and
     * search-contact parsers replace it whenever a PASSWORD_NONCE attribute arrives. The builders
     * copy it into requests and hash it together with the user name and a secret. Its length is
     * written into one byte, so it must stay under 256 bytes.
     */
    private ByteArray keyAutoSignUp = new ByteArray(100);
    private SIPProvider sipProvider;
    /**
     * Starts at 100, which matches neither SMS (0) nor IVR (1). sendSignUpPacket sets it before
     * asking for a nonce, so that parseSignupNonceRespponse builds the follow-up sign-up with the
     * same delivery method.
     */
    int passwordSendBy = 100;
    /**
     * The last DID-forward request. It is kept so that parseDIDForwardCallRequest can resend the
     * same number and flag with a fresh nonce, or report the outcome for that number.
     */
    String numberToCall = "";
    boolean isCallBack = false;

    /**
     * Orders contacts by name using String.compareTo, which is case-sensitive. For example, "Zoe"
     * sorts before "adam" because 'Z' (90) is below 'a' (97).
     */
    Comparator<ContactEntry> comparator = (lhs, rhs) -> {

        return lhs.name.compareTo(rhs.name);
    };



    /**
     * Keeps the provider, which supplies configuration, the device id, the listeners and the send
     * call. Empties the static fetchedNumbers set shared by all instances.
     */
    public SignUpManager(SIPProvider provider) {
        sipProvider = provider;
        SignUpManager.fetchedNumbers.clear();
    }

    /**
     * Builds one request into a fresh 1000-byte buffer and sends it to autoSignUpAddress. The otp
     * argument is the OTP for REGISTRATION_VERIFICATION_REQUEST and the secret for
     * LOG_OUT_REQUEST; other types ignore it. With auto sign-up encryption on, SIGNUP_REQUEST and
     * SIGN_UP_BY_OTP_IN_CALL_REQUEST only ask for a nonce, and the real sign-up goes out from
     * parseSignupNonceRespponse when the nonce reply arrives. Exceptions are printed and
     * swallowed.
     */
    public void sendSignUpPacket(int type, String otp) {
        try {

            int dataLength = 0;
            byte[] buffer = new byte[1000];
            if (type == SignUpConstants.SIGNUP_REQUEST) {
                // Recorded before the nonce request, so the deferred sign-up in
                // parseSignupNonceRespponse also uses SMS delivery.
                passwordSendBy = PASSWORD_SENT_BY_SMS;
                if (SIPProvider.getConfiguaration().isAutoSignUpEncryptionEnable()) {
                    dataLength = buildPacketForNonce(buffer);
                } else {
                    // Without encryption, the user name picks the form. If getProperEmail turns it
                    // into a valid address, the email packet is sent; otherwise the phone packet
                    // with SMS delivery is sent.
                    if (SipUtil.isValidEmail(SipUtil.getProperEmail(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())))
                        dataLength = buildPacketForEmailSignUp(buffer);
                    else
                        dataLength = buildPacketForSignUp(SignUpManager.MESSAGE_TYPE_SIGNUP, buffer, PASSWORD_SENT_BY_SMS);
                }

            } else if (type == SignUpConstants.REGISTRATION_VERIFICATION_REQUEST) {
                dataLength = buildPacketForRegistrationVerification(buffer, otp);
            } else if (type == SignUpConstants.VOICE_CALL_REQUEST) {
                dataLength = buildPacketForVoiceCall(buffer);
            } else if (type == SignUpConstants.SIGN_UP_BY_OTP_IN_CALL_REQUEST) {
                // Same pattern as SMS sign-up, but the IVR choice is remembered so that the
                // deferred packet carries PASSWORD_SENT_BY.
                passwordSendBy = PASSWORD_SENT_BY_IVR;
                if (SIPProvider.getConfiguaration().isAutoSignUpEncryptionEnable())
                    dataLength = buildPacketForNonce(buffer);
                else
                    dataLength = buildPacketForSignUp(SignUpManager.MESSAGE_TYPE_SIGNUP, buffer, PASSWORD_SENT_BY_IVR);
            } else if (type == SignUpConstants.LOG_OUT_REQUEST) {
                dataLength = buildPacketForSignOut(buffer, otp);
            }

            Timber.i("Sending signup packet to : " + sipProvider.autoSignUpAddress + " Data length: " + dataLength);
            if (sipProvider.autoSignUpAddress != null) {
                Timber.i("Sending signup packet : " + new String(buffer, 0, dataLength));
                // Only the first dataLength bytes form the datagram, so each builder must return
                // the total byte count including the 4-byte header. Nothing is sent while
                // autoSignUpAddress is null.
                DatagramPacket signUpPacket = new DatagramPacket(buffer, dataLength);
                signUpPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                sipProvider.sendSignupPacket(signUpPacket);
            }
        } catch (Exception ex) {
            System.out.println("error to send signup packet:" + ex);
        }
    }

    /**
     * Entry point for each datagram from the sign-up address. The type is the first two bytes read
     * big-endian; for example, 0x00 0xD5 gives 213, SIGNUP_NONCE_RESPONCE. The next two bytes give
     * the declared length. Branches are tested top to bottom and the first match wins, so a type
     * value shared with a helper class constant reaches only the earlier branch.
     * signalPacketlength is only tested for being positive.
     */
    public void processAutoSignUp(byte[] udpSignalRecvBuffer, int signalPacketlength) {
        Timber.i("Response processAutoSignUp: " + new String(udpSignalRecvBuffer));
        if (signalPacketlength > 0) {


            int messageType = ((udpSignalRecvBuffer[0] & 0xFF) << 8 | (udpSignalRecvBuffer[1] & 0xFF));
            int messageLength = ((udpSignalRecvBuffer[2] & 0xFF) << 8 | (udpSignalRecvBuffer[3] & 0xFF));
            Timber.i("processAutoSignUp: messageType: " + messageType + " MessageLength: " + messageLength);
            // Nonce and status replies are parsed only when their declared length is non-zero,
            // whereas an ACK is parsed whatever its length.
            if (messageType == SIGNUP_NONCE_RESPONCE && messageLength > 0) {
                parseSignupNonceRespponse(udpSignalRecvBuffer);
            } else if (messageType == SIGN_UP_STATUS && messageLength > 0) {
                parseSignUpRequestStatusResponse(udpSignalRecvBuffer);
            } else if (messageType == ACK_MESSAGE_TYPE_SIGNUP) {
                parseSignUpACKResponse(udpSignalRecvBuffer);
            } else if (messageType == ACK_MESSAGE_TYPE_PASSWORD_BY_CALL) {
                if (SIPProvider.DEBUG)
                    Timber.d("processAutoSignUp: got ACK_MESSAGE_TYPE_PASSWORD_BY_CALL");
            } else if (messageType == RESPONSE_CALL_TO_FORWARD_DID) {
                parseDIDForwardCallRequest(udpSignalRecvBuffer);

            } else if (messageType == LOG_OUT_FROM_APP_RESPONSE) {
                parseLogoutRequest(udpSignalRecvBuffer);
            } else if (messageType == RESPONSE_TYPE_ACK) {
                Timber.w("RESPONSE_TYPE_ACK");
            } else if (messageType == SEARCH_CONTACT_RESPONSE) {
                processSearchContactResponse(udpSignalRecvBuffer);
            } else if (messageType == GET_MISSING_SEARCH_CONTACT_PACKET_RESPONSE) {
                processMissingSearchContactResponse(udpSignalRecvBuffer);
            } else if (messageType == ContactBlockHelper.BLOCK_CONTACT_RESPONSE) {
                ContactBlockHelper.getAccess().processBlockContactResponse(udpSignalRecvBuffer);
            } else if (messageType == ContactBlockHelper.UNBLOCK_CONTACT_RESPONSE) {
                ContactBlockHelper.getAccess().processUnblockContactResponse(udpSignalRecvBuffer);
            } else if (messageType == ContactBlockHelper.GET_BLOCK_CONTACT_LIST_RESPONSE) {
                ContactBlockHelper.getAccess().processBlockListResponse(udpSignalRecvBuffer);
            } else if (messageType == ContactBlockHelper.GET_MISSING_BLOCK_CONTACT_LIST_RESPONSE) {
                ContactBlockHelper.getAccess().processBlockListResponse(udpSignalRecvBuffer);
            } else if (messageType == PhoneEmailVerificationHelper.EMAIL_OR_PHONE_VERIFICATION_CODE_RESPONSE) {
                PhoneEmailVerificationHelper.getAccess().processPhoneVerificationResponse(udpSignalRecvBuffer);
            } else if (messageType == PhoneEmailVerificationHelper.EMAIL_OR_PHONE_VERIFICATION_RESPONSE) {
                PhoneEmailVerificationHelper.getAccess().processPhoneVerificationResponse(udpSignalRecvBuffer);
            } else if (messageType == IMHistoryFetchingHelper.GET_IM_HISTORY_RESPONSE) {
                IMHistoryFetchingHelper.getAccess().processIMHistoryResponse(udpSignalRecvBuffer);
            } else if (messageType == IMHistoryFetchingHelper.GET_MISSING_IM_HISTORY_RESPONSE) {
                IMHistoryFetchingHelper.getAccess().processIMHistoryResponse(udpSignalRecvBuffer);
            } else if (messageType == E2EConstants.GET_PUBLIC_KEY_STATUS) {
                E2EPublicKeyResponseReceiver.processE2EPublicKeyResponse(udpSignalRecvBuffer);
            } else if (messageType == ProfilePicturePrivacyController.SET_PRIVACY_STATUS) {
                logger.log("got SET_PRIVACY_STATUS callback");
                int requestType = AccountPreference.get("KEY_SENDING_CHANGE_REQUEST_FOR", AccountPreference.Constants.DEFAULT_PRIVACY_REQUEST_CODE);

                logger.log("requestType = " + requestType);
                if (requestType == AccountPreference.Constants.PROFILE_PICTURE_PRIVACY_REQUEST_CODE) {
                    ProfilePicturePrivacyController.processSetProfilePicturePrivacyCallBack(udpSignalRecvBuffer);
                } else if (requestType == AccountPreference.Constants.PROFILE_STATUS_PRIVACY_REQUEST_CODE) {
                    ProfileStatusPrivacyController.processSetProfileStatusPrivacyCallBack(udpSignalRecvBuffer);
                } else {
                    ProfilePicturePrivacyController.processSetProfilePicturePrivacyCallBack(udpSignalRecvBuffer);
                    ProfileStatusPrivacyController.processSetProfileStatusPrivacyCallBack(udpSignalRecvBuffer);
                }

            } else {
                Timber.i("processAutoSignUp: messageType: " + messageType + " not recognized");
            }
        }
    }

    private TaggedLogger logger = new TaggedLogger("SignUpManager");

    /**
     * Writes a SIGNUP_NONCE_REQUEST and returns its total byte count. It carries the same identity
     * and device attributes as a phone sign-up, plus an email when there is one, but no nonce and
     * no hash. The header's length bytes 2 and 3 are left blank until every attribute has been
     * written.
     */
    private int buildPacketForNonce(byte[] buffer) {

        byte[] opCode = SIPProvider.getConfiguaration().getOperatorCode().getBytes();
        byte[] userNameData = SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        byte[] userNameEmail = null;
        if (SipUtil.isValidEmail(SipUtil.getProperEmail(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())))
            userNameEmail = SipUtil.getProperEmail(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()).getBytes();

        // An empty language from the default locale falls back to "en", so the HANDSET_LANGUAGE
        // attribute never has length 0.
        String handsetLanguageISO = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(handsetLanguageISO)) {
            handsetLanguageISO = "en";
        }
        byte[] languseData = handsetLanguageISO.getBytes();
        logger.log("buildPacketForSignUp handsetLanguageISO = " + handsetLanguageISO);
        int currByte = 0;
        ByteArray deviceIdBytes = new ByteArray(sipProvider.deviceId);
        Timber.d("buildPacketForNonce");
        buffer[0] = 0;
        buffer[1] = (byte) SIGNUP_NONCE_REQUEST;
        //length will be set later as attribute length is also dynamic
        if (SIPProvider.getStunInfo().signupNumbers.size() > 0) {
            sendSMSFromPhone = true;
            isPhoneNumberAutoDetected = true;
        }
        // Layout of the PHONE_NUMBER attribute: tag 0,1, then a 0 byte and a one-byte length, then
        // the user name. For a 5-byte name it fills bytes 4 to 12 and leaves currByte at 13. When
        // the attribute is skipped, the next attribute starts right after the header at offset 4.
        if (!sendSMSFromPhone) {
            //type
            buffer[4] = 0;
            buffer[5] = SignUpManager.PHONE_NUMBER;
            //length
            currByte = 6;
            buffer[currByte++] = 0;
            buffer[currByte++] = (byte) userNameData.length;
            for (int i = 0; i < userNameData.length; ++i)
                buffer[currByte++] = userNameData[i];
        } else {
            currByte = 4;
        }
        // EMAIL_TO_VERIFY is added only when the user name turns into a valid email, so a
        // phone-number user name produces no email attribute.
        if (userNameEmail != null) {

            //type
            buffer[currByte++] = 0;
            buffer[currByte++] = EMAIL_TO_VERIFY;
            //length
            buffer[currByte++] = 0;
            buffer[currByte++] = (byte) userNameEmail.length;
            for (int i = 0; i < userNameEmail.length; ++i)
                buffer[currByte++] = userNameEmail[i];
        }
        //type
        buffer[currByte++] = 0;
        buffer[currByte++] = OPERATOR_CODE;
        //length
        buffer[currByte++] = 0;
        // Each length is written as a 0 byte followed by the low byte of the length, so each value
        // here must be shorter than 256 bytes.
        buffer[currByte++] = (byte) opCode.length;
        for (int i = 0; i < opCode.length; ++i)
            buffer[currByte++] = opCode[i];
        //tag for language
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) HANDSET_LANGUAGE;
        //length
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) languseData.length;
        for (int i = 0; i < languseData.length; ++i)
            buffer[currByte++] = languseData[i];
        //tag vendor
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) VENDOR_NAME;
        // MANUFACTURER.getBytes() is called again for the length, the loop bound and each byte.
        // All calls use the default charset, so the length written matches the bytes copied.
        String MANUFACTURER = Build.MANUFACTURER;
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) MANUFACTURER.getBytes().length;
        for (int i = 0; i < MANUFACTURER.getBytes().length; ++i)
            buffer[currByte++] = MANUFACTURER.getBytes()[i];
        //tag model
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) MODEL_NAME;

        String MODEL = Build.MODEL;
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) MODEL.getBytes().length;
        for (int i = 0; i < MODEL.getBytes().length; ++i)
            buffer[currByte++] = MODEL.getBytes()[i];

        // PHONE_NUMBER_DETECTED carries a one-byte value of 1 and is written as 00 07 00 01 01.
        // PHONE_NUMBER appears here only as the number 1, in the length's low byte.
        if (isPhoneNumberAutoDetected || passverificationNeeded) {
            buffer[currByte++] = 0;
            buffer[currByte++] = SignUpManager.PHONE_NUMBER_DETECTED;
            buffer[currByte++] = 0;
            buffer[currByte++] = SignUpManager.PHONE_NUMBER;
            buffer[currByte++] = 1;
        }
        // attribute 11, two bytes long
        buffer[currByte++] = 0;
        buffer[currByte++] = 11;
        buffer[currByte++] = 0;
        buffer[currByte++] = SignUpManager.MESSAGE_TYPE_PASSWORD_BY_CALL;
        buffer[currByte++] = 56;


        //device id to server
        buffer[currByte++] = 0;
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) SEND_DEVICE_ID;
        buffer[currByte++] = (byte) ((deviceIdBytes.length >> 8) & 0xFF);
        buffer[currByte++] = (byte) (deviceIdBytes.length & 0xFF);
        for (int i = 0; i < deviceIdBytes.length; ++i)
            buffer[currByte++] = deviceIdBytes.getCharacterAt(i);

        // app version code
        ByteArray appVersionBytes;
        // The configured app version is used when it is set; when it is empty,
        // SIPProvider.getVersion() is used instead. The value follows the tag bytes 0x90, 0x11 and
        // a two-byte length.
        if (TextUtils.isEmpty(SIPProvider.getConfiguaration().getAppVersion())) {
            appVersionBytes = new ByteArray(SIPProvider.getVersion());
        } else {
            appVersionBytes = new ByteArray(SIPProvider.getConfiguaration().getAppVersion());
        }
        buffer[currByte++] = (byte) (0x90);
        buffer[currByte++] = (byte) (0x11); // 17 - numerical
        buffer[currByte++] = (byte) ((appVersionBytes.length >> 8) & 0xFF);
        buffer[currByte++] = (byte) (appVersionBytes.length & 0xFF);
        for (int i = 0; i < appVersionBytes.length; ++i)
            buffer[currByte++] = appVersionBytes.getCharacterAt(i);

        // The header length leaves out the 4 header bytes. A packet ending at currByte 120 stores
        // 116 as 0x00, 0x74.
        int packetLength = currByte - 0x04;
        buffer[2] = (byte) ((packetLength >> 8) & 0xFF);
        buffer[3] = (byte) (packetLength & 0xFF);

        return currByte;

    }

    /**
     * Builds a phone sign-up packet of the given messageType and returns its total size. Compared
     * with the nonce request, it has no email attribute, adds PASSWORD_SENT_BY for IVR delivery,
     * and echoes PASSWORD_NONCE when a nonce is held. The passwordSendBy parameter hides the field
     * of the same name; callers pass either a constant or the field's current value.
     */
    private int buildPacketForSignUp(byte messageType, byte[] buffer, int passwordSendBy) {
        byte[] opCode = SIPProvider.getConfiguaration().getOperatorCode().getBytes();
        byte[] userNameData = SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        String handsetLanguageISO = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(handsetLanguageISO)) {
            handsetLanguageISO = "en";
        }
        byte[] languseData = handsetLanguageISO.getBytes();
        int currByte = 0;

        Timber.d("buildPacketForSignUp");
        buffer[0] = 0;
        buffer[1] = messageType;
        //length will be set later as attribute length is also dynamic
        if (SIPProvider.getStunInfo().signupNumbers.size() > 0) {
            sendSMSFromPhone = true;
            isPhoneNumberAutoDetected = true;
        }
        if (!sendSMSFromPhone) {
            //type
            buffer[4] = 0;
            buffer[5] = SignUpManager.PHONE_NUMBER;
            //length
            currByte = 6;
            buffer[currByte++] = 0;
            buffer[currByte++] = (byte) userNameData.length;
            for (int i = 0; i < userNameData.length; ++i)
                buffer[currByte++] = userNameData[i];
        } else {
            currByte = 4;
        }
        //type
        buffer[currByte++] = 0;
        buffer[currByte++] = OPERATOR_CODE;
        //length
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) opCode.length;
        for (int i = 0; i < opCode.length; ++i)
            buffer[currByte++] = opCode[i];

        // Only IVR delivery adds this attribute, with the one-byte text value "1". SMS delivery
        // adds nothing here.
        if (passwordSendBy == PASSWORD_SENT_BY_IVR) {
            byte[] passwordSentByData = "1".getBytes();
            buffer[currByte++] = 0;
            buffer[currByte++] = SignUpManager.PASSWORD_SENT_BY;
            buffer[currByte++] = 0;
            buffer[currByte++] = (byte) passwordSentByData.length;
            for (int i = 0; i < passwordSentByData.length; ++i)
                buffer[currByte++] = passwordSentByData[i];
        }

        // The nonce is echoed back without a hash. When the key is empty the attribute is left
        // out, so the packet then carries no nonce at all.
        if (keyAutoSignUp != null && !keyAutoSignUp.isEmpty()) {
            //type
            buffer[currByte++] = 0;
            buffer[currByte++] = SignUpManager.PASSWORD_NONCE;
            //length
            buffer[currByte++] = 0;
            buffer[currByte++] = (byte) keyAutoSignUp.length;
            for (int i = 0; i < keyAutoSignUp.length; ++i)
                buffer[currByte++] = keyAutoSignUp.getCharacterAt(i);
        }
        //tag for language
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) HANDSET_LANGUAGE;
        //length
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) languseData.length;
        for (int i = 0; i < languseData.length; ++i)
            buffer[currByte++] = languseData[i];

        //tag vendor
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) VENDOR_NAME;
        String MANUFACTURER = Build.MANUFACTURER;
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) MANUFACTURER.getBytes().length;
        for (int i = 0; i < MANUFACTURER.getBytes().length; ++i)
            buffer[currByte++] = MANUFACTURER.getBytes()[i];
        //tag model
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) MODEL_NAME;

        String MODEL = Build.MODEL;
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) MODEL.getBytes().length;
        for (int i = 0; i < MODEL.getBytes().length; ++i)
            buffer[currByte++] = MODEL.getBytes()[i];

        // phone number detected flag
        if (isPhoneNumberAutoDetected || passverificationNeeded) {
            buffer[currByte++] = 0;
            buffer[currByte++] = SignUpManager.PHONE_NUMBER_DETECTED;
            buffer[currByte++] = 0;
            buffer[currByte++] = SignUpManager.PHONE_NUMBER;
            buffer[currByte++] = 1;
        }


        // attribute 11, two bytes long
        buffer[currByte++] = 0;
        buffer[currByte++] = 11;
        buffer[currByte++] = 0;
        buffer[currByte++] = SignUpManager.MESSAGE_TYPE_PASSWORD_BY_CALL;
        buffer[currByte++] = 56;


        //device id to server
        buffer[currByte++] = 0;
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) SEND_DEVICE_ID;
        buffer[currByte++] = (byte) ((sipProvider.deviceId.length >> 8) & 0xFF);
        buffer[currByte++] = (byte) (sipProvider.deviceId.length & 0xFF);
        for (int i = 0; i < sipProvider.deviceId.length; ++i)
            buffer[currByte++] = sipProvider.deviceId.getCharacterAt(i);


        // app version code
        ByteArray appVersionBytes;
        if (TextUtils.isEmpty(SIPProvider.getConfiguaration().getAppVersion())) {
            appVersionBytes = new ByteArray(SIPProvider.getVersion());
        } else {
            appVersionBytes = new ByteArray(SIPProvider.getConfiguaration().getAppVersion());
        }
        buffer[currByte++] = (byte) (0x90);
        buffer[currByte++] = (byte) (0x11); // 17 - numerical
        buffer[currByte++] = (byte) ((appVersionBytes.length >> 8) & 0xFF);
        buffer[currByte++] = (byte) (appVersionBytes.length & 0xFF);
        for (int i = 0; i < appVersionBytes.length; ++i)
            buffer[currByte++] = appVersionBytes.getCharacterAt(i);

        int packetLength = currByte - 0x04;
        buffer[2] = (byte) ((packetLength >> 8) & 0xFF);
        buffer[3] = (byte) (packetLength & 0xFF);

        return currByte;

    }


    /**
     * Builds the MESSAGE_TYPE_SIGNUP_BY_EMAIL packet. Unlike the phone builder, it writes
     * PHONE_NUMBER with the raw user name whatever the auto-detect flags say, and it adds
     * EMAIL_TO_VERIFY with the getProperEmail form. Its callers invoke it only after that form has
     * passed isValidEmail. The operator code comes after the email here, later than in the phone
     * packet.
     */
    private int buildPacketForEmailSignUp(byte[] buffer) {
        logger.log("buildPacketForEmailSignUp called");
        byte[] opCode = SIPProvider.getConfiguaration().getOperatorCode().getBytes();
        byte[] userNameData = SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        byte[] properEmailData = SipUtil.getProperEmail(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()).getBytes();
        String handsetLanguageISO = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(handsetLanguageISO)) {
            handsetLanguageISO = "en";
        }
        logger.log("buildPacketForEmailSignUp handsetLanguageISO = " + handsetLanguageISO);
        byte[] languseData = handsetLanguageISO.getBytes();
        logger.log("buildPacketForEmailSignUp proper email = " + SipUtil.getProperEmail(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()));
        logger.log("buildPacketForEmailSignUp formatted email = " + SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName());
        int currByte = 0;
        ByteArray deviceIdBytes = new ByteArray(sipProvider.deviceId);
        Timber.d("buildPacketForSignUp");
        buffer[0] = 0;
        buffer[1] = MESSAGE_TYPE_SIGNUP_BY_EMAIL;
        //length will be set later as attribute length is also dynamic
        //type
        buffer[4] = 0;
        buffer[5] = SignUpManager.PHONE_NUMBER;
        //length
        currByte = 6;
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) userNameData.length;
        for (int i = 0; i < userNameData.length; ++i)
            buffer[currByte++] = userNameData[i];

        // Only a null check guards this attribute, whereas the phone builder also tests isEmpty.
        // keyAutoSignUp is never reassigned, so the tag is written even when no nonce has been
        // stored.
        if (keyAutoSignUp != null) {
            //type
            buffer[currByte++] = 0;
            buffer[currByte++] = SignUpManager.PASSWORD_NONCE;
            //length
            buffer[currByte++] = 0;
            buffer[currByte++] = (byte) keyAutoSignUp.length;
            for (int i = 0; i < keyAutoSignUp.length; ++i)
                buffer[currByte++] = keyAutoSignUp.getCharacterAt(i);
        }

        //tag for language
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) HANDSET_LANGUAGE;
        //length
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) languseData.length;
        for (int i = 0; i < languseData.length; ++i)
            buffer[currByte++] = languseData[i];

        //tag vendor
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) VENDOR_NAME;
        String MANUFACTURER = Build.MANUFACTURER;
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) MANUFACTURER.getBytes().length;
        for (int i = 0; i < MANUFACTURER.getBytes().length; ++i)
            buffer[currByte++] = MANUFACTURER.getBytes()[i];
        //tag model
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) MODEL_NAME;
        String MODEL = Build.MODEL;
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) MODEL.getBytes().length;
        for (int i = 0; i < MODEL.getBytes().length; ++i)
            buffer[currByte++] = MODEL.getBytes()[i];

        ////Email
        buffer[currByte++] = 0;
        buffer[currByte++] = EMAIL_TO_VERIFY;
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) properEmailData.length;
        for (int i = 0; i < properEmailData.length; ++i)
            buffer[currByte++] = properEmailData[i];

        //type
        buffer[currByte++] = 0;
        buffer[currByte++] = SignUpManager.OPERATOR_CODE;
        //length
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) opCode.length;
        for (int i = 0; i < opCode.length; ++i)
            buffer[currByte++] = opCode[i];
        // phone number detected flag
        if (isPhoneNumberAutoDetected || passverificationNeeded) {
            buffer[currByte++] = 0;
            buffer[currByte++] = SignUpManager.PHONE_NUMBER_DETECTED;
            buffer[currByte++] = 0;
            buffer[currByte++] = SignUpManager.PHONE_NUMBER;
            buffer[currByte++] = 1;
        }


        // attribute 11, two bytes long
        buffer[currByte++] = 0;
        buffer[currByte++] = 11;
        buffer[currByte++] = 0;
        buffer[currByte++] = SignUpManager.MESSAGE_TYPE_PASSWORD_BY_CALL;
        buffer[currByte++] = 56;


        //device id to server
        buffer[currByte++] = 0;
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) SEND_DEVICE_ID;
        buffer[currByte++] = (byte) ((deviceIdBytes.length >> 8) & 0xFF);
        buffer[currByte++] = (byte) (deviceIdBytes.length & 0xFF);
        for (int i = 0; i < deviceIdBytes.length; ++i)
            buffer[currByte++] = deviceIdBytes.getCharacterAt(i);

        // app version code
        ByteArray appVersionBytes;
        if (TextUtils.isEmpty(SIPProvider.getConfiguaration().getAppVersion())) {
            appVersionBytes = new ByteArray(SIPProvider.getVersion());
        } else {
            appVersionBytes = new ByteArray(SIPProvider.getConfiguaration().getAppVersion());
        }
        buffer[currByte++] = (byte) (0x90);
        buffer[currByte++] = (byte) (0x11); // 17 - numerical
        buffer[currByte++] = (byte) ((appVersionBytes.length >> 8) & 0xFF);
        buffer[currByte++] = (byte) (appVersionBytes.length & 0xFF);
        for (int i = 0; i < appVersionBytes.length; ++i)
            buffer[currByte++] = appVersionBytes.getCharacterAt(i);

        int packetLength = currByte - 0x04;
        buffer[2] = (byte) ((packetLength >> 8) & 0xFF);
        buffer[3] = (byte) (packetLength & 0xFF);

        return currByte;

    }

    /**
     * Builds a LOG_OUT_FROM_APP packet with the user name and device id. The nonce and a RESPONSE
     * attribute holding MD5 of nonce + user name + otp are added only when a nonce is held and otp
     * is non-empty. Without them the packet carries no hash, and parseLogoutRequest resends it
     * once a reply supplies a nonce. The header length here is currByte itself, which counts the 4
     * header bytes.
     */
    private int buildPacketForSignOut(byte[] buffer, String otp) {
        byte[] userNameData = SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        int currByte = 0;
        Timber.d("buildPacketForSignOut for: " + new String(userNameData));
        ByteArray deviceIdBytes = new ByteArray(sipProvider.deviceId);

        buffer[0] = 0;
        buffer[1] = (byte) LOG_OUT_FROM_APP;//length will be set later as attribute length is also dynamic
        //type
        buffer[4] = 0;
        buffer[5] = SignUpManager.PHONE_NUMBER;
        //length
        currByte = 6;
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) userNameData.length;
        for (int i = 0; i < userNameData.length; ++i)
            buffer[currByte++] = userNameData[i];

        //device id to server
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) SEND_DEVICE_ID;
        buffer[currByte++] = (byte) ((deviceIdBytes.length >> 8) & 0xFF);
        buffer[currByte++] = (byte) (deviceIdBytes.length & 0xFF);
        for (int i = 0; i < deviceIdBytes.length; ++i)
            buffer[currByte++] = deviceIdBytes.getCharacterAt(i);


        //type
        if (!keyAutoSignUp.isEmpty() && !TextUtils.isEmpty(otp)) {
            buffer[currByte++] = 0;
            buffer[currByte++] = SignUpManager.PASSWORD_NONCE;
            //length
            buffer[currByte++] = 0;
            buffer[currByte++] = (byte) keyAutoSignUp.length;
            for (int i = 0; i < keyAutoSignUp.length; ++i)
                buffer[currByte++] = keyAutoSignUp.getCharacterAt(i);

            // toHash is the nonce, then the user name, then the otp text, joined in that order.
            // MD5.hash writes the digest into hashResult, and its length becomes the attribute's
            // one-byte length.
            ByteArray hashResult = new ByteArray(100);
            ByteArray toHash = new ByteArray(100);
            toHash.reset();
            toHash.append(keyAutoSignUp).append(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()).append(otp);
            MD5.hash(hashResult, toHash);
            buffer[currByte++] = 0;
            buffer[currByte++] = RESPONSE;
            buffer[currByte++] = 0;
            buffer[currByte++] = (byte) hashResult.length;
            for (int i = 0; i < hashResult.length; ++i)
                buffer[currByte++] = hashResult.getCharacterAt(i);
        }


        buffer[2] = (byte) ((currByte >> 8) & 0xFF);
        buffer[3] = (byte) (currByte & 0xFF);

        Timber.d("Signup Packet: " + new String(buffer));
        return currByte;
    }

    /**
     * Builds a MESSAGE_TYPE_PASSWORD_BY_CALL request that holds only the user name. The header
     * length is written directly as name length + 4 (9 for a 5-byte name), and the return value is
     * 8 + name length (13 in that case). Both lengths sit in single bytes, so the name must be
     * shorter than 252 bytes.
     */
    private int buildPacketForVoiceCall(byte[] buffer) {
        byte[] userNameData = SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        int currByte = 0;
        Timber.d("buildPacketForVoiceCall");
        buffer[0] = 0;
        buffer[1] = SignUpManager.MESSAGE_TYPE_PASSWORD_BY_CALL;
        buffer[2] = 0;
        buffer[3] = (byte) (userNameData.length + 4);
        //type
        buffer[4] = 0;
        buffer[5] = SignUpManager.PHONE_NUMBER;
        //length
        buffer[6] = 0;
        buffer[7] = (byte) userNameData.length;
        for (int i = 0; i < userNameData.length; ++i)
            buffer[8 + i] = userNameData[i];

        currByte = 8 + userNameData.length;

        return currByte;

    }

    /**
     * Builds a MAKE_CALL_TO_FORWARD_DID request with the user name, the number to dial and a
     * two-byte call-back flag, 0x0001 or 0x0000. It stores the number and flag in fields first, so
     * that parseDIDForwardCallRequest can resend the same request. As in the logout packet, the
     * header length counts the header bytes.
     */
    private int buildPacketForDIDForwardCall(byte[] buffer, String phoneNumberToCall, boolean isCallBack) {
        String password = SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword();
        String userName = SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName();
        byte[] userNameData = userName.getBytes();
        this.numberToCall = phoneNumberToCall;
        this.isCallBack = isCallBack;
        byte[] dialedNumberData = phoneNumberToCall.getBytes();
        Timber.d("buildPacketForSignOut for: " + new String(userNameData));

        new ByteArray(SIPProvider.getDeviceId(sipProvider.getContext()));

        int currByte = 0;
        buffer[0] = 0;
        buffer[1] = (byte) MAKE_CALL_TO_FORWARD_DID;//length will be set later as attribute length is also dynamic
        //type
        buffer[4] = 0;
        buffer[5] = SignUpManager.PHONE_NUMBER;
        //length
        currByte = 6;
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) userNameData.length;
        for (int i = 0; i < userNameData.length; ++i)
            buffer[currByte++] = userNameData[i];

        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) DIALED_NUMBER;
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) dialedNumberData.length;
        for (int i = 0; i < dialedNumberData.length; ++i)
            buffer[currByte++] = dialedNumberData[i];

        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) CALL_BACK_CALL;
        buffer[currByte++] = 0;
        buffer[currByte++] = 2;
        if (isCallBack) {
            buffer[currByte++] = 0;
            buffer[currByte++] = 1;
        } else {
            buffer[currByte++] = 0;
            buffer[currByte++] = 0;
        }


        //type
        if (!keyAutoSignUp.isEmpty() && !TextUtils.isEmpty(password)) {
            buffer[currByte++] = 0;
            buffer[currByte++] = SignUpManager.PASSWORD_NONCE;
            //length
            buffer[currByte++] = 0;
            buffer[currByte++] = (byte) keyAutoSignUp.length;
            for (int i = 0; i < keyAutoSignUp.length; ++i)
                buffer[currByte++] = keyAutoSignUp.getCharacterAt(i);

            ByteArray hashResult = new ByteArray(100);
            ByteArray toHash = new ByteArray(100);
            toHash.reset();
            toHash.append(keyAutoSignUp).append(userName).append(password);
            MD5.hash(hashResult, toHash);
            buffer[currByte++] = 0;
            buffer[currByte++] = PASSWORD;
            buffer[currByte++] = 0;
            buffer[currByte++] = (byte) hashResult.length;
            for (int i = 0; i < hashResult.length; ++i)
                buffer[currByte++] = hashResult.getCharacterAt(i);
        }


        buffer[2] = (byte) ((currByte >> 8) & 0xFF);
        buffer[3] = (byte) (currByte & 0xFF);

        Timber.d("Signup Packet: " + new String(buffer));
        return currByte;
    }


    /**
     * Sends the forwarded test call request, whose reply returns through processAutoSignUp as
     * RESPONSE_CALL_TO_FORWARD_DID. The logged type is rebuilt from the first two buffer bytes:
     * 0x00 0xD2 gives 210. Exceptions are printed and swallowed.
     */
    public void sendDIDForwardTestCallPacket(String phoneNumberToCall, boolean isCallBack) {
        try {
            byte[] buffer = new byte[1000];
            int length = buildPacketForDIDForwardCall(buffer, phoneNumberToCall, isCallBack);

            int type = ((buffer[0] & 0xFF) << 8) | (buffer[1] & 0xFF);
            logger.log("sendSignupPacket type code = " + type);

            Timber.i("Sending signup packet to : " + sipProvider.autoSignUpAddress + " Data length: " + length);
            if (sipProvider.autoSignUpAddress != null) {
                Timber.i("Sending signup packet : " + new String(buffer, 0, length));
                DatagramPacket signUpPacket = new DatagramPacket(buffer, length);
                signUpPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                sipProvider.sendSignupPacket(signUpPacket);
            }
        } catch (Exception ex) {
            System.out.println("error to send signup packet:" + ex);
        }
    }

    /**
     * Builds the MESSAGE_TYPE_PASSWORD_VERIFICATION packet. It holds the user name and, when a
     * nonce is held, the nonce plus a RESPONSE attribute with MD5 of nonce + user name + the
     * supplied OTP. With no nonce stored, the packet carries only the user name. The header length
     * leaves out the 4 header bytes.
     */
    private int buildPacketForRegistrationVerification(byte[] buffer, String password) {
        byte[] userNameData = SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        password.getBytes();
        int currByte = 0;
        Timber.d("buildPacketForRegistrationVerification");
        buffer[0] = 0;
        buffer[1] = MESSAGE_TYPE_PASSWORD_VERIFICATION; //length will be set later as attribute length is also dynamic
        currByte = 4;
        //type
        buffer[currByte++] = 0;
        buffer[currByte++] = SignUpManager.PHONE_NUMBER;
        //length
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) userNameData.length;
        for (int i = 0; i < userNameData.length; ++i)
            buffer[currByte++] = userNameData[i];
        //type
        if (!keyAutoSignUp.isEmpty()) {
            buffer[currByte++] = 0;
            buffer[currByte++] = SignUpManager.PASSWORD_NONCE;
            //length
            buffer[currByte++] = 0;
            buffer[currByte++] = (byte) keyAutoSignUp.length;
            for (int i = 0; i < keyAutoSignUp.length; ++i)
                buffer[currByte++] = keyAutoSignUp.getCharacterAt(i);

            ByteArray hashResult = new ByteArray(100);
            ByteArray toHash = new ByteArray();
            toHash.append(keyAutoSignUp).append(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()).append(password);
            MD5.hash(hashResult, toHash);
            buffer[currByte++] = 0;
            buffer[currByte++] = SignUpManager.RESPONSE;
            buffer[currByte++] = 0;
            buffer[currByte++] = (byte) hashResult.length;
            for (int i = 0; i < hashResult.length; ++i)
                buffer[currByte++] = hashResult.getCharacterAt(i);
        }
        int packetLength = currByte - 0x04;
        buffer[2] = (byte) ((packetLength >> 8) & 0xFF);
        buffer[3] = (byte) (packetLength & 0xFF);

        return currByte;

    }

    /**
     * Recovers the password with two XOR passes over encryptedPassword in place. The first pass
     * uses the nonce, repeated as needed; the second uses the phone number bytes, or the
     * configured user name when phoneNumber is empty. For byte 0x5A, key byte 0x13 and digit '1'
     * (0x31): 0x5A^0x13=0x49 and 0x49^0x31=0x78. The key must be non-empty, since i % 0 throws
     * ArithmeticException.
     */
    private void decryptSignUpPassword(ByteArray phoneNumber,
                                       ByteArray key,
                                       ByteArray encryptedPassword,
                                       ByteArray userName,
                                       ByteArray callerIDValue) {

        byte[] phoneNumberData;
        if (phoneNumber.isEmpty()) {
            phoneNumberData = SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        } else {
            phoneNumberData = phoneNumber.arr;
        }

        for (int i = 0; i < encryptedPassword.length; i++) {
            encryptedPassword.arr[i] = (byte) (0xff & encryptedPassword.arr[i]);
            encryptedPassword.arr[i] = (byte) (encryptedPassword.arr[i] ^ key.arr[(i % key.length)]);
        }

        for (int i = 0; i < encryptedPassword.length; i++) {
            encryptedPassword.arr[i] = (byte) (0xff & encryptedPassword.arr[i]);
            encryptedPassword.arr[i] = (byte) (encryptedPassword.arr[i] ^ phoneNumberData[(i % phoneNumberData.length)]);
        }

        // A non-empty caller id value replaces the phone number as caller id. If the name and
        // caller id are both empty, both become the phone number. If only the name is empty, it
        // becomes the phone number bytes as text. If only the caller id is empty, it copies the
        // name.
        String usernameStr = userName.toString();
        String callerIDStr = phoneNumber.toString();

        if (!callerIDValue.isEmpty()) {
            callerIDStr = callerIDValue.toString();
        }

        if (TextUtils.isEmpty(usernameStr) && TextUtils.isEmpty(callerIDStr)) {

            usernameStr = phoneNumber.toString();
            callerIDStr = phoneNumber.toString();

        } else if (TextUtils.isEmpty(usernameStr) && !TextUtils.isEmpty(callerIDStr)) {

            usernameStr = new String(phoneNumberData);

        } else if (!TextUtils.isEmpty(usernameStr) && TextUtils.isEmpty(callerIDStr)) {

            callerIDStr = usernameStr;

        }


        // Each sign-up listener receives the name, the caller id and the decrypted password text
        // as its PIN.
        for (SignUpActionListener signal : sipProvider.getSignUpActionListener()) {

            signal.onSignUpPinReceived(usernameStr, callerIDStr, encryptedPassword.toString());

        }

    }

    /**
     * Reads the nonce reply, stores any PASSWORD_NONCE in keyAutoSignUp and tells listeners
     * through onSignUpAckReceived. It then builds and sends the sign-up packet, which now echoes
     * the nonce. This send happens after each nonce reply, even one that carried only an error.
     */
    private void parseSignupNonceRespponse(byte[] responseToParse) {
        //read message/segment length
        int length = (responseToParse[2] & 0xFF) << 8 | (responseToParse[3] & 0xFF);
        //the 4 header bytes are already read
        int currByte = 4;
        int signUpStatus = 0;
        new ByteArray();
        //parse until currByte reaches the message/segment length
        while (currByte < length) {
            int byte3 = responseToParse[currByte++];
            int byte4 = responseToParse[currByte++];

            int typeCode = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);
            byte3 = (int) responseToParse[currByte++];
            byte4 = (int) responseToParse[currByte++];

            int subLength = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);
            Timber.i("parseSignupNonceRespponse: attributeType: " + typeCode + " attributeLength: " + subLength);
            if (typeCode == PASSWORD_NONCE && subLength > 0) {
                for (SignUpActionListener signal : sipProvider.getSignUpActionListener()) {
                    signal.onSignUpAckReceived();
                }
                keyAutoSignUp.reset();
                keyAutoSignUp.append(responseToParse, currByte, subLength);
                currByte += subLength;
                if (SIPProvider.DEBUG)
                    Timber.d("parseSignupNonceRespponse: got PASSWORD_NONCE: " + keyAutoSignUp.toString());
            } else if (typeCode == SignUpManager.STATUS && subLength > 0) {
                // STATUS is read as exactly two bytes and currByte moves by two rather than by
                // subLength. A STATUS value of any other size would shift every later attribute.
                byte3 = responseToParse[currByte];
                currByte++;
                byte4 = responseToParse[currByte];
                currByte++;
                signUpStatus = ((byte3 & 0xFF) << 8) | (byte4 & 0xFF);
                if (SIPProvider.DEBUG)
                    Timber.d("parseSignupNonceRespponse: got SIGN_UP_STATUS: " + signUpStatus);
            } else if (typeCode == SignUpManager.ERROR_DESCRIPTION && subLength > 0) {
                ByteArray arr = new ByteArray(responseToParse, currByte, subLength);
                currByte += subLength;
                if (SIPProvider.DEBUG)
                    Timber.d("parseSignupNonceRespponse: got ERROR_DESCRIPTION: " + arr.toString());
            } else {
                currByte += subLength;
                if (SIPProvider.DEBUG)
                    Timber.d("parseSignupNonceRespponse: got UNKNOWN_ATTRIBUTE");
            }

        }

        try {
            int dataLength = 0;
            byte[] buffer = new byte[1000];
            // The email or phone form is chosen by validating the user name, the same test
            // sendSignUpPacket applies without encryption. The phone form takes its delivery
            // method from the passwordSendBy field.
            if (SipUtil.isValidEmail(SipUtil.getProperEmail(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName())))
                dataLength = buildPacketForEmailSignUp(buffer);
            else
                dataLength = buildPacketForSignUp(SignUpManager.MESSAGE_TYPE_SIGNUP, buffer, passwordSendBy);
            int type = ((buffer[0] & 0xFF) << 8) | (buffer[1] & 0xFF);
            logger.log("sendSignupPacket type code = " + type);

            Timber.i("Sending signup packet to : " + sipProvider.autoSignUpAddress + " Data length: " + dataLength);
            if (sipProvider.autoSignUpAddress != null) {
                Timber.i("Sending signup packet : " + new String(buffer, 0, dataLength));
                DatagramPacket signUpPacket = new DatagramPacket(buffer, dataLength);
                signUpPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                sipProvider.sendSignupPacket(signUpPacket);
            }
        } catch (Exception ex) {
            Timber.e("Signup request sending -", ex);
        }

    }

    /**
     * Parses a SIGN_UP_STATUS reply. Feature flags and CLIENT_SIGNUP_STATUS reach listeners as
     * soon as they are read; everything else is gathered and acted on after the loop. STATUS 1
     * means success: the password is decrypted if one arrived, listeners get onSuccessfulSignUp,
     * and any welcome message is shown. Any other status, including none at all (-1), reports
     * failure with the error text or an empty string.
     */
    private void parseSignUpRequestStatusResponse(byte[] responseToParse) {

        ByteArray encryptedPassword = new ByteArray(100);
        ByteArray phoneNumber = new ByteArray(100);
        ByteArray actualPin = new ByteArray(100);
        ByteArray callerIDValue = new ByteArray(100);
        ByteArray SIPUserName = new ByteArray(100);
        ByteArray responseByte;

        //read message/segment length
        int length = (responseToParse[2] & 0xFF) << 8 | (responseToParse[3] & 0xFF);
        //the 4 header bytes are already read
        int currByte = 4;
        int attributeType = 0;
        int signiUpstatus = -1;
        ByteArray errorByte = new ByteArray(500);
        ByteArray welcomeMessage = new ByteArray(500);
        ByteArray notificationUserName = new ByteArray(500);
        //parse until currByte reaches the message/segment length
        while (currByte < length) {

            int byte3 = responseToParse[currByte++];
            int byte4 = responseToParse[currByte++];

            attributeType = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);
            byte3 = (int) responseToParse[currByte++];
            byte4 = (int) responseToParse[currByte++];

            int subLength = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);
            Timber.d("processAutoSignUp: Attribute Type: " + attributeType + " Attribute Length: " + subLength);

            if (attributeType == STATUS && subLength > 0) {
                byte3 = responseToParse[currByte++];
                byte4 = responseToParse[currByte++];
                signiUpstatus = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);
                Timber.d("processAutoSignUp: got STATUS: " + signiUpstatus);
            } else if (attributeType == WELCOME_MESSAGE && subLength > 0) {
                welcomeMessage.append(responseToParse, currByte, subLength);
                currByte += subLength;
                Timber.d("processAutoSignUp: got WELCOME_MESSAGE: " + welcomeMessage.toString());
            } else if (attributeType == NOTIFICATION_USER_NAME && subLength > 0) {

                notificationUserName.append(responseToParse, currByte, subLength);
                currByte += subLength;
                Timber.d("processAutoSignUp: got NOTIFICATION_USER_NAME: " + notificationUserName.toString());

            } else if (attributeType == SignUpManager.ERROR_DESCRIPTION && subLength > 0) {
                errorByte.append(responseToParse, currByte, subLength);
                currByte += subLength;
                Timber.d("processAutoSignUp: got ERROR_DESCRIPTION: " + errorByte.toString());
            } else if (attributeType == SignUpManager.IM_ENABLE && subLength > 0) {
                byte3 = responseToParse[currByte++];
                byte4 = responseToParse[currByte++];
                int imEnable = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);

                for (DialerEventListener signal : sipProvider.getDialerEventListeners()) {
                    signal.handleChatFeature(imEnable == 1);
                }
                Timber.d("processAutoSignUp: got IM_ENABLE: " + imEnable);
            } else if (attributeType == SignUpManager.FILE_TRANSFER_ENABLE && subLength > 0) {
                byte3 = responseToParse[currByte++];
                byte4 = responseToParse[currByte++];
                int imEnable = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);
                for (DialerEventListener signal : sipProvider.getDialerEventListeners()) {
                    signal.handleFileTransferFeature(imEnable == 1);
                }

                Timber.d("processAutoSignUp: got FILE_TRANSFER_ENABLE: " + imEnable);
            } else if (attributeType == SignUpManager.PASSWORD_NONCE && subLength > 0) {
                keyAutoSignUp.reset();
                keyAutoSignUp.append(responseToParse, currByte, subLength);
                currByte += subLength;
                Timber.d("processAutoSignUp: got PASSWORD_NONCE: " + keyAutoSignUp.toString());
            } else if (attributeType == SignUpManager.PHONE_NUMBER && subLength > 0) {
                phoneNumber.reset();
                phoneNumber.append(responseToParse, currByte, subLength);
                currByte += subLength;
                Timber.d("processAutoSignUp: got PHONE_NUMBER: " + phoneNumber.toString());
            } else if (attributeType == SignUpManager.SIP_USER_NAME && subLength > 0) {
                SIPUserName.reset();
                SIPUserName.append(responseToParse, currByte, subLength);
                currByte += subLength;
                Timber.d("processAutoSignUp: got SIP_USER_NAME: " + SIPUserName.toString());
            } else if (attributeType == SignUpManager.CALLER_ID_VALUE && subLength > 0) {
                callerIDValue.reset();
                callerIDValue.append(responseToParse, currByte, subLength);
                currByte += subLength;
                Timber.d("processAutoSignUp: got CALLER_ID_VALUE: " + callerIDValue.toString());
            } else if (attributeType == SignUpManager.ENCRYPTED_PASSWORD && subLength > 0) {
                encryptedPassword.reset();
                encryptedPassword.append(responseToParse, currByte, subLength);
                currByte += subLength;
                Timber.d("processAutoSignUp: got ENCRYPTED_PASSWORD: " + encryptedPassword.toString());
            } else if (attributeType == SignUpManager.NAME && subLength > 0) {
                responseByte = new ByteArray(responseToParse, currByte, subLength);
                currByte += subLength;
                if (SIPProvider.DEBUG)
                    Timber.d("processAutoSignUp: got NAME: " + responseByte.toString());
            } else if (attributeType == SignUpManager.OFFICER_ID && subLength > 0) {
                responseByte = new ByteArray(responseToParse, currByte, subLength);
                currByte += subLength;
                if (SIPProvider.DEBUG)
                    Timber.d("processAutoSignUp: got OFFICER_ID: " + responseByte.toString());
            } else if (attributeType == SignUpManager.DESIGNATION && subLength > 0) {
                responseByte = new ByteArray(responseToParse, currByte, subLength);
                currByte += subLength;
                if (SIPProvider.DEBUG)
                    Timber.d("processAutoSignUp: got DESIGNATION: " + responseByte.toString());
            } else if (attributeType == SignUpManager.OFFICE_NAME && subLength > 0) {
                responseByte = new ByteArray(responseToParse, currByte, subLength);
                currByte += subLength;
                if (SIPProvider.DEBUG)
                    Timber.d("processAutoSignUp: got OFFICE_NAME: " + responseByte.toString());
            } else if (attributeType == SignUpManager.ACTUAL_PIN) {
                responseByte = new ByteArray(responseToParse, currByte, subLength);
                currByte += subLength;
                actualPin.copy(responseByte);
                Timber.v("processAutoSignUp: got ACTUAL_PIN: " + actualPin + " " + (actualPin == null));
            } else if (attributeType == SignUpManager.CLIENT_SIGNUP_STATUS) {
                byte3 = responseToParse[currByte];
                currByte++;
                byte4 = responseToParse[currByte];
                currByte++;
                int clientSignupStatus = 0;
                clientSignupStatus = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);

                for (SignUpActionListener signal : sipProvider.getSignUpActionListener()) {

                    signal.onClientSignupStatus(clientSignupStatus);
                }

                Timber.v("processAutoSignUp: got CLIENT_SIGNUP_STATUS: " + clientSignupStatus);

            } else {
                // Unknown tags are skipped by their length, so new server attributes do not break
                // parsing.
                currByte += subLength;
            }

        }

        if (signiUpstatus == 1) {
            if (encryptedPassword.isEmpty() == false) {
                // When the STUN info lists signup numbers, the PIN from ACTUAL_PIN is used as the
                // second XOR key instead of PHONE_NUMBER. This is the same condition under which
                // the builders leave out the PHONE_NUMBER attribute.
                decryptSignUpPassword(new ByteArray().copy(SIPProvider.getStunInfo().signupNumbers.size() > 0 ? actualPin : phoneNumber)
                        , new ByteArray().copy(keyAutoSignUp)
                        , new ByteArray().copy(encryptedPassword)
                        , new ByteArray().copy(SIPUserName)
                        , new ByteArray().copy(callerIDValue));
            }

            for (SignUpActionListener signal : sipProvider.getSignUpActionListener()) {
                signal.onSuccessfulSignUp();

            }
            // The welcome message is shown only on success, and the notification user name is
            // passed as given, possibly empty.
            if (welcomeMessage.isEmpty() == false) {
                for (GUIActionListener signal : sipProvider.getGUIActionListener())
                    signal.showWelcomeMessage(notificationUserName.toString(), welcomeMessage.toString());

            }

        } else {
            if (!errorByte.isEmpty()) {

                for (SignUpActionListener signal : sipProvider.getSignUpActionListener()) {
                    signal.onUnsuccessfulSignUp(errorByte.toString());
                }
            } else {
                for (SignUpActionListener signal : sipProvider.getSignUpActionListener()) {
                    signal.onUnsuccessfulSignUp("");
                }

            }
        }

    }

    /**
     * Parses a sign-up acknowledgement, whose outcome comes from the attributes and not from
     * STATUS. An ERROR_DESCRIPTION reports failure. Otherwise an ENCRYPTED_PASSWORD is decrypted,
     * listeners get onSuccessfulSignUp, and SIP registration starts. With neither attribute,
     * nothing more is reported beyond the nonce and client status notices sent during parsing.
     */
    private void parseSignUpACKResponse(byte[] responseToParse) {
        //read message/segment length
        int length = (responseToParse[2] & 0xFF) << 8 | (responseToParse[3] & 0xFF);
        //the 4 header bytes are already read
        ByteArray responseByte;
        ByteArray encryptedPassword = new ByteArray(100);
        ByteArray phoneNumber = new ByteArray(100);
        ByteArray actualPin = new ByteArray(100);
        ByteArray callerIDValue = new ByteArray(100);
        ByteArray SIPUserName = new ByteArray(100);
        ByteArray errorByte = new ByteArray(500);
        SignUpInfo signUpInfo = null;
        int currByte = 4;
        int signUpStatus = 0;
        int byte3;
        int byte4;

        //parse until currByte reaches the message/segment length
        while (currByte < length) {

            byte3 = responseToParse[currByte++];
            byte4 = responseToParse[currByte++];

            int typeCode = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);
            byte3 = (int) responseToParse[currByte++];
            byte4 = (int) responseToParse[currByte++];
            int subLength = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);
            if (SIPProvider.DEBUG)
                Timber.i("type: " + typeCode + " lenght: " + subLength);
            if (typeCode == STATUS && subLength > 0) {
                byte3 = responseToParse[currByte++];
                byte4 = responseToParse[currByte++];
                signUpStatus = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);
                Timber.d("processAutoSignUp: got SIGN_UP_STATUS: " + signUpStatus);
            } else if (typeCode == SignUpManager.PASSWORD_NONCE && subLength > 0) {
                Timber.d("processAutoSignUp: got PASSWORD_NONCE");

                for (SignUpActionListener signal : sipProvider.getSignUpActionListener()) {
                    signal.onSignUpAckReceived();
                }

                keyAutoSignUp.reset();
                keyAutoSignUp.append(responseToParse, currByte, subLength);
                currByte += subLength;
            } else if (typeCode == SignUpManager.ENCRYPTED_PASSWORD && subLength > 0) {
                Timber.d("processAutoSignUp: got ENCRYPTED_PASSWORD");
                encryptedPassword.reset();
                encryptedPassword.append(responseToParse, currByte, subLength);
                currByte += subLength;
            } else if (typeCode == SignUpManager.PHONE_NUMBER && subLength > 0) {
                Timber.d("processAutoSignUp: got PHONE_NUMBER");
                phoneNumber.reset();
                phoneNumber.append(responseToParse, currByte, subLength);
                currByte += subLength;
            } else if (typeCode == SignUpManager.CALLER_ID_VALUE && subLength > 0) {
                callerIDValue.reset();
                callerIDValue.append(responseToParse, currByte, subLength);
                currByte += subLength;
                Timber.d("processAutoSignUp: got CALLER_ID_VALUE: " + callerIDValue.toString());
            } else if (typeCode == SignUpManager.SIP_USER_NAME && subLength > 0) {
                SIPUserName.reset();
                SIPUserName.append(responseToParse, currByte, subLength);
                currByte += subLength;
                Timber.d("processAutoSignUp: got SIP_USER_NAME: " + SIPUserName.toString());
            } else if (typeCode == SignUpManager.ERROR_DESCRIPTION && subLength > 0) {
                errorByte.reset();
                errorByte.append(responseToParse, currByte, subLength);
                currByte += subLength;
                Timber.d("processAutoSignUp: got ERROR_DESCRIPTION: " + errorByte.toString());
            } else if (typeCode == SignUpManager.PREFIX_OF_OTP_CALL_NUMBER) {
                if (signUpInfo == null) {
                    signUpInfo = new SignUpInfo();
                }
                ByteArray prefixOfOTPCallNumberStr = new ByteArray(80);
                prefixOfOTPCallNumberStr.reset();
                prefixOfOTPCallNumberStr.append(responseToParse, currByte, subLength);
                currByte += subLength;
                signUpInfo.setPrefixOfOtpCallNumber(prefixOfOTPCallNumberStr.toString());
                Timber.i("parseSignUpACKResponse: PREFIX_OF_OTP_CALL_NUMBER = " + signUpInfo.getPrefixOfOtpCallNumber());
            } else if (typeCode == SignUpManager.OTP_LENGTH) {
                if (signUpInfo == null) {
                    signUpInfo = new SignUpInfo();
                }
                ByteArray otpLengthByteArray = new ByteArray(80);
                otpLengthByteArray.reset();
                otpLengthByteArray.append(responseToParse, currByte, subLength);
                currByte += subLength;
                signUpInfo.setOtpLength(otpLengthByteArray.toIntegerWhenValueIsInteger());
                Timber.i("parseSignUpACKResponse: OTP_LENGTH = " + signUpInfo.getOtpLength());
            } else if (typeCode == SignUpManager.OTP_INDEX) {
                if (signUpInfo == null) {
                    signUpInfo = new SignUpInfo();
                }
                ByteArray otpIndexByteArray = new ByteArray(80);
                otpIndexByteArray.reset();
                otpIndexByteArray.append(responseToParse, currByte, subLength);
                currByte += subLength;
                signUpInfo.setOtpIndex(otpIndexByteArray.toIntegerWhenValueIsInteger());
                Timber.i("parseSignUpACKResponse: OTP_INDEX = " + signUpInfo.getOtpIndex());
            } else if (typeCode == SignUpManager.NAME && subLength > 0) {
                responseByte = new ByteArray(responseToParse, currByte, subLength);
                currByte += subLength;
                if (SIPProvider.DEBUG)
                    Timber.d("parseSignupRequestStatusRespponse: got NAME: " + responseByte.toString());
            } else if (typeCode == SignUpManager.DESIGNATION && subLength > 0) {
                responseByte = new ByteArray(responseToParse, currByte, subLength);
                currByte += subLength;
                if (SIPProvider.DEBUG)
                    Timber.d("parseSignupRequestStatusRespponse: got DESIGNATION: " + responseByte.toString());
            } else if (typeCode == SignUpManager.OFFICE_NAME && subLength > 0) {
                responseByte = new ByteArray(responseToParse, currByte, subLength);
                currByte += subLength;
                if (SIPProvider.DEBUG)
                    Timber.d("parseSignupRequestStatusRespponse: got OFFICE_NAME: " + responseByte.toString());
            } else if (typeCode == SignUpManager.ACTUAL_PIN) {
                responseByte = new ByteArray(responseToParse, currByte, subLength);
                currByte += subLength;
                actualPin.copy(responseByte);
                Timber.v("processAutoSignUp: got ACTUAL_PIN: " + actualPin + " " + (actualPin == null));
            } else if (typeCode == SignUpManager.CLIENT_SIGNUP_STATUS) {
                byte3 = responseToParse[currByte];
                currByte++;
                byte4 = responseToParse[currByte];
                currByte++;
                int clientSignupStatus = 0;
                clientSignupStatus = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);

                for (SignUpActionListener signal : sipProvider.getSignUpActionListener()) {

                    signal.onClientSignupStatus(clientSignupStatus);
                }

                Timber.v("processAutoSignUp: got CLIENT_SIGNUP_STATUS: " + clientSignupStatus);

            } else {

                currByte += subLength;
            }
        }

        // An error text takes priority, so a reply carrying both an error and an encrypted
        // password only reports the failure.
        if (!errorByte.isEmpty()) {
            for (SignUpActionListener signal : sipProvider.getSignUpActionListener()) {
                signal.onUnsuccessfulSignUp(errorByte.toString());
            }
        } else if (!encryptedPassword.isEmpty()) {
            // Decryption runs before onSuccessfulSignUp, so listeners have already received
            // onSignUpPinReceived when success arrives. StartRegistration comes last.
            decryptSignUpPassword(new ByteArray().copy(SIPProvider.getStunInfo().signupNumbers.size() > 0 ? actualPin : phoneNumber)
                    , new ByteArray().copy(keyAutoSignUp)
                    , new ByteArray().copy(encryptedPassword)
                    , new ByteArray().copy(SIPUserName)
                    , new ByteArray().copy(callerIDValue));

            for (SignUpActionListener signal : sipProvider.getSignUpActionListener()) {
                signal.onSuccessfulSignUp();

            }
            sipProvider.StartRegistration();

        }
    }

    /**
     * Handles the logout reply. The nonce is cleared first, so only a nonce in this reply counts.
     * STATUS defaults to 1, so a reply without STATUS causes no resend. If a nonce came and STATUS
     * is not 1, logout is sent again with the configured password as the secret, this time
     * carrying the nonce and its hash. For example, STATUS 0 with a nonce gives one resend, while
     * STATUS 1 with a nonce gives none.
     */
    public void parseLogoutRequest(byte[] responseToParse) {
        new ByteArray(500);
        keyAutoSignUp.reset();
        int length = (responseToParse[2] & 0xFF) << 8 | (responseToParse[3] & 0xFF);
        //the 4 header bytes are already read
        int currByte = 4;
        int byte3;
        int byte4;
        int signiUpstatus = 1;
        //parse until currByte reaches the message/segment length
        while (currByte < length) {

            byte3 = responseToParse[currByte++];
            byte4 = responseToParse[currByte++];

            int typeCode = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);
            byte3 = (int) responseToParse[currByte++];
            byte4 = (int) responseToParse[currByte++];

            int subLength = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);
            if (SIPProvider.DEBUG)
                Timber.i("type: " + typeCode + " lenght: " + subLength);
            if (typeCode == STATUS && subLength > 0) {
                byte3 = responseToParse[currByte++];
                byte4 = responseToParse[currByte++];
                signiUpstatus = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);
                Timber.d("processAutoSignUp: got STATUS: " + signiUpstatus);
                // The continue skips the shared currByte += subLength below, because the two
                // status bytes were already consumed. The nonce branch does not advance currByte
                // itself and relies on that shared step.
                continue;
            } else if (typeCode == SignUpManager.PASSWORD_NONCE && subLength > 0) {

                keyAutoSignUp.reset();
                keyAutoSignUp.append(responseToParse, currByte, subLength);
                Timber.d("processAutoSignUp: got PASSWORD_NONCE: " + keyAutoSignUp.toString());

            }
            currByte += subLength;
        }
        if (!keyAutoSignUp.isEmpty()) {
            if (signiUpstatus != 1) {
                this.sendSignUpPacket(SignUpConstants.LOG_OUT_REQUEST, SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword());
            }
        }
    }

    /**
     * Starts a new directory search. It records the text, makes a fresh SearchContactUtil, and
     * creates a runnable whose id replaces the outer one, so any older runnable stops after its
     * next sleep. The retry thread starts before the request is sent, so its first 5-second sleep
     * covers the wait for the reply.
     */
    public void sendSearchContactRequest(String text) {
        try {
            Timber.v("sendSearchContactRequest " + text);
            lastSearchName = text;
            runnableMissingSearchContact = new FetchMissingSearchContactPackets(System.currentTimeMillis());
            searchContactUtil = new SearchContactUtil();
            searchName = text;

            byte[] buffer = new byte[1000];
            int length = buildPacketForSearchContactRequest(buffer, text);

            searchContactThread = new Thread(runnableMissingSearchContact);
            searchContactThread.start();

            DatagramPacket searchRequestPacket = new DatagramPacket(buffer, length);
            searchRequestPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(searchRequestPacket);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Asks for one packet of the current search by sequence number. The runnable calls it once for
     * each gap it finds.
     */
    public void sendMissingSearchContactPacketRequest(String text, int missingSequence) {
        try {
            Timber.v("sending missing makeRequest for " + missingSequence + " Total packet " + searchContactUtil.totalPacketCount);
            byte[] buffer = new byte[1000];
            int length = buildPacketForMissingSearchContactPacketRequest(buffer, text, missingSequence);

            DatagramPacket searchRequestPacket = new DatagramPacket(buffer, length);
            searchRequestPacket.setSocketAddress(sipProvider.autoSignUpAddress);
            sipProvider.sendSignupPacket(searchRequestPacket);
        } catch (Exception e) {
            Timber.e(e);

        }
    }

    /**
     * Handles the DID forward reply with the same challenge pattern as logout, but STATUS starts
     * at -1. A nonce with STATUS other than 1 resends the stored request, and STATUS 1 reports
     * success. Anything else, such as no nonce and no status, reports failure to listeners with
     * the stored number.
     */
    private void parseDIDForwardCallRequest(byte[] responseToParse) {
        new ByteArray(500);
        keyAutoSignUp.reset();
        int length = (responseToParse[2] & 0xFF) << 8 | (responseToParse[3] & 0xFF);
        //the 4 header bytes are already read
        int currByte = 4;
        int byte3;
        int byte4;
        int signiUpstatus = -1;
        //parse until currByte reaches the message/segment length
        while (currByte < length) {

            byte3 = responseToParse[currByte++];
            byte4 = responseToParse[currByte++];

            int typeCode = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);
            byte3 = (int) responseToParse[currByte++];
            byte4 = (int) responseToParse[currByte++];

            int subLength = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);
            if (SIPProvider.DEBUG)
                Timber.i("type: " + typeCode + " lenght: " + subLength);
            if (typeCode == STATUS && subLength > 0) {
                byte3 = responseToParse[currByte++];
                byte4 = responseToParse[currByte++];
                signiUpstatus = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);
                Timber.d("processAutoSignUp: got STATUS: " + signiUpstatus);
                continue;
            } else if (typeCode == SignUpManager.PASSWORD_NONCE && subLength > 0) {

                keyAutoSignUp.reset();
                keyAutoSignUp.append(responseToParse, currByte, subLength);
                Timber.d("processAutoSignUp: got PASSWORD_NONCE: " + keyAutoSignUp.toString());

            }
            currByte += subLength;
        }
        if (!keyAutoSignUp.isEmpty() && signiUpstatus != 1) {
            this.sendDIDForwardTestCallPacket(numberToCall, isCallBack);
        } else if (signiUpstatus == 1) {
            for (SignUpActionListener listener : sipProvider.getSignUpActionListener())
                listener.onAutoSignupDIDForwardTestCallStatus(true, numberToCall);
        } else {
            for (SignUpActionListener listener : sipProvider.getSignUpActionListener())
                listener.onAutoSignupDIDForwardTestCallStatus(false, numberToCall);
        }
    }

    /**
     * Parses one packet of search results. Nothing is done while the directory search module is
     * disabled. A PASSWORD_NONCE in the reply makes the code store the nonce, resend the search
     * with lastSearchName, and drop the packet. Otherwise contacts are added to searchContactUtil
     * and the packet's sequence is marked; once all packets are in, the results go to the
     * directory search hook.
     */
    public void processSearchContactResponse(byte[] responseToParse) {
        if (!DirectorySearchModuleManager.getAccess().isEnabled()) {
            Timber.e("processSearchContactResponse: " + DirectorySearchModuleManager.getAccess().getDisableCause());
            return;//directory search disabled
        }
        int totalPacketCountInt, currentPacketSequenceInt;
        //read message/segment length
        int length = (responseToParse[2] & 0xFF) << 8 | (responseToParse[3] & 0xFF);

        //the 4 header bytes are already read
        int currByte = 4;
        // Defaults to 1, so a reply without CURRENT_PACKET_SEQ is counted as packet 1.
        currentPacketSequenceInt = 1;
        int byte3;
        int byte4;

        String phoneNumber = null;
        String name = null;
        String deginationNameString = null;
        String officeNameString = null;
        String actualPinString = null;

        int byte1;
        int byte2;
        int attributeType;
        int attributeLength;

        while (currByte < length)//find the searchResultPacketSequence
        {
            byte1 = responseToParse[currByte];
            currByte++;
            byte2 = responseToParse[currByte];
            currByte++;
            attributeType = (byte1 & 0xFF) << 8 | (byte2 & 0xFF);
            byte3 = responseToParse[currByte];
            currByte++;
            byte4 = responseToParse[currByte];
            currByte++;
            attributeLength = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);

            Timber.v("attributeType: " + attributeType + " attributeLength: " + attributeLength);

            if (attributeType == SignUpManager.PASSWORD_NONCE && attributeLength > 0) {
                keyAutoSignUp.reset();
                keyAutoSignUp.append(responseToParse, currByte, attributeLength);

                Timber.v("PASSWORD_NONCE: " + keyAutoSignUp);
                byte[] buffer = new byte[1000];
                int requestLength = buildPacketForSearchContactRequest(buffer, lastSearchName);

                DatagramPacket searchRequestPacket = new DatagramPacket(buffer, requestLength);
                searchRequestPacket.setSocketAddress(sipProvider.autoSignUpAddress);
                sipProvider.sendSignupPacket(searchRequestPacket);
                return;
            } else if (attributeType == SignUpManager.TOTAL_PACKET_COUNT && attributeLength > 0) {
                byte3 = responseToParse[currByte];
                currByte++;
                byte4 = responseToParse[currByte];
                currByte++;
                totalPacketCountInt = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);
                // The tracking array is set up only while isTotalPacketCountReceived is false, so
                // a count repeated in later packets does not reset it.
                if (!searchContactUtil.isTotalPacketCountReceived) {
                    searchContactUtil.setTotalPacketCount(totalPacketCountInt);
                    searchContactUtil.initReceivedPacketArray();
                }

                Timber.v("TOTAL PACKET COUNT: " + totalPacketCountInt);
            } else if (attributeType == SignUpManager.CURRENT_PACKET_SEQ && attributeLength > 0) {
                byte3 = responseToParse[currByte];
                currByte++;
                byte4 = responseToParse[currByte];
                currByte++;
                currentPacketSequenceInt = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);

                // lastSeenMaxPacketSequence only grows. It is updated under the util's lock
                // because the runnable's thread also reads this util.
                synchronized (this.searchContactUtil.lock) {
                    if (searchContactUtil.lastSeenMaxPacketSequence < currentPacketSequenceInt) {
                        searchContactUtil.lastSeenMaxPacketSequence = currentPacketSequenceInt;
                    }
                }
                Timber.v("CURRENT PACKET SEQ: " + currentPacketSequenceInt);
            } else if (attributeType == SignUpManager.PHONE_NUMBER) {
                phoneNumber = new ByteArray(responseToParse, currByte, attributeLength).toString();
                currByte += attributeLength;
                Timber.v("PHONE_NUMBER: " + phoneNumber + " " + (phoneNumber == null));
            } else if (attributeType == SignUpManager.NAME) {
                ByteArray nameOfServer = new ByteArray(responseToParse, currByte, attributeLength);

                currByte += attributeLength;
                // Names and designations are trimmed, but phone numbers and office names are kept
                // as sent.
                name = nameOfServer.toString().trim();
                Timber.v("NAME: " + name + " " + (name == null));
            } else if (attributeType == SignUpManager.DESIGNATION) {

                deginationNameString = new ByteArray(responseToParse, currByte, attributeLength).toString().trim();
                currByte += attributeLength;
                Timber.v("DESIGNATION: " + deginationNameString + " " + (deginationNameString == null));
            } else if (attributeType == SignUpManager.OFFICE_NAME) {
                officeNameString = new ByteArray(responseToParse, currByte, attributeLength).toString();
                currByte += attributeLength;
                Timber.v("OFFICE_NAME: " + officeNameString + " " + (officeNameString == null));
            } else if (attributeType == SignUpManager.ACTUAL_PIN) {

                actualPinString = new ByteArray(responseToParse, currByte, attributeLength).toString();
                currByte += attributeLength;

                fetchedNumbers.add(actualPinString);
                Timber.v("ACTUAL_PIN: " + actualPinString + " " + (actualPinString == null));
            } else {
                currByte += attributeLength;
            }

            // A contact is created as soon as both a non-blank phone number and a name have been
            // seen, using whatever designation, office and PIN came before. Fields that arrive
            // after that go to the next contact. For example, PHONE_NUMBER, NAME, DESIGNATION
            // gives a contact without a designation and carries the designation forward.
            if (phoneNumber != null && name != null && phoneNumber.trim().length() != 0) {
                ContactEntry contactEntry = new ContactEntry("", phoneNumber,
                        name, deginationNameString, officeNameString, actualPinString, "", "");

                // contains uses ContactEntry equality, so an entry equal to one already stored,
                // for example from a repeated packet, is not added again.
                if (!searchContactUtil.mSearchContactEntries.contains(contactEntry)) {
                    Timber.v("Creating search contactEntry");
                    searchContactUtil.mSearchContactEntries.add(contactEntry);
                }

                // start collecting the next entry
                phoneNumber = null;
                name = null;
                deginationNameString = null;
                officeNameString = null;
                actualPinString = null;
            }
        }

        synchronized (this.searchContactUtil.lock) {

            // With a total count of zero, the reply is treated as the whole result: it goes
            // straight to the hook and the runnable is stopped. Otherwise the packet's slot
            // (sequence - 1) is marked only once. For example, with a total of 3 and sequence 2,
            // slot 1 is set and the count becomes 1 of 3. The runnable is then told to continue
            // and interrupted, so it checks for gaps without finishing its sleep.
            if (this.searchContactUtil.totalPacketCount == 0) {
                if (SIPProvider.DEBUG)
                    Timber.d("Creating contact from search result gcm");
                DirectorySearchModuleManager.getAccess().getDirectorySearchHook().addResult(searchContactUtil.mSearchContactEntries);

                runnableMissingSearchContact.shouldSendSearchContactResponse = false;
                searchContactThread.interrupt();
            } else if (this.searchContactUtil.receivedPacket.length > 0) {
                if (this.searchContactUtil.receivedPacket[currentPacketSequenceInt - 1] == false) {
                    this.searchContactUtil.receivedPacket[currentPacketSequenceInt - 1] = true;
                    Collections.sort(this.searchContactUtil.mSearchContactEntries, comparator);

                    this.searchContactUtil.receivedPacketCount++;

                    if (this.searchContactUtil.receivedPacketCount == this.searchContactUtil.totalPacketCount) {
                        runnableMissingSearchContact.shouldSendSearchContactResponse = false;
                        DirectorySearchModuleManager.getAccess().getDirectorySearchHook().addResult(searchContactUtil.mSearchContactEntries);
                    } else {
                        runnableMissingSearchContact.shouldSendSearchContactResponse = true;
                    }
                    searchContactThread.interrupt();
                }
            }
        }
        // The hook's result list is sorted by name again after every packet, including packets
        // already seen.
        Collections.sort(DirectorySearchModuleManager.getAccess().getDirectorySearchHook().getResult(), comparator);
        updateDirectorySearchResult();
    }

    /**
     * Parses a reply to a missing-packet request the same way as a result packet, with four
     * differences: the sequence comes from MISSING_PACKET_NO, the text "null" is rejected as a
     * name or number, a blank phone number is accepted, and nonces are not handled. Replies are
     * ignored until a total packet count has been received for this search.
     */
    public void processMissingSearchContactResponse(byte[] responseToParse) {

        if (this.searchContactUtil.isTotalPacketCountReceived == false) {
            return;
        }
        int currentPacketSequenceInt = 1;
        //read message/segment length
        int length = (responseToParse[2] & 0xFF) << 8 | (responseToParse[3] & 0xFF);

        //the 4 header bytes are already read
        int currByte = 4;
        int byte3;
        int byte4;

        String phoneNumber = null;
        String name = null;
        String deginationNameString = null;
        String officeNameString = null;
        String actualPinString = null;

        int byte1;
        int byte2;
        int attributeType;
        int attributeLength;
        while (currByte < length)//find the searchResultPacketSequence
        {
            byte1 = responseToParse[currByte];
            currByte++;
            byte2 = responseToParse[currByte];
            currByte++;
            attributeType = ((byte1 & 0xFF) << 8 | (byte2 & 0xFF));

            byte3 = responseToParse[currByte];
            currByte++;
            byte4 = responseToParse[currByte];
            currByte++;
            attributeLength = ((byte3 & 0xFF) << 8 | (byte4 & 0xFF));

            Timber.v("attributeType: " + attributeType + " attributeLength: " + attributeLength);
            if (attributeType == SignUpManager.MISSING_PACKET_NO && attributeLength > 0) {
                byte3 = responseToParse[currByte];
                currByte++;
                byte4 = responseToParse[currByte];
                currByte++;
                currentPacketSequenceInt = (byte3 & 0xFF) << 8 | (byte4 & 0xFF);


                synchronized (this.searchContactUtil.lock) {
                    if (searchContactUtil.lastSeenMaxPacketSequence < currentPacketSequenceInt) {
                        searchContactUtil.lastSeenMaxPacketSequence = currentPacketSequenceInt;
                    }
                }
                Timber.v("Missing PACKET SEQ: " + currentPacketSequenceInt);
            } else if (attributeType == SignUpManager.PHONE_NUMBER) {
                phoneNumber = new ByteArray(responseToParse, currByte, attributeLength).toString();
                currByte += attributeLength;
                Timber.v("Missing PHONE_NUMBER: " + phoneNumber + " " + (phoneNumber == null));
            } else if (attributeType == SignUpManager.NAME) {
                ByteArray nameOfServer = new ByteArray(responseToParse, currByte, attributeLength);
                currByte += attributeLength;
                name = nameOfServer.toString().trim();
                Timber.v("Missing NAME: " + name + " " + (name == null));
            } else if (attributeType == SignUpManager.DESIGNATION) {
                deginationNameString = new ByteArray(responseToParse, currByte, attributeLength).toString().trim();
                currByte += attributeLength;
                Timber.v("Missing DESIGNATION: " + deginationNameString + " " + (deginationNameString == null));
            } else if (attributeType == SignUpManager.OFFICE_NAME) {
                officeNameString = new ByteArray(responseToParse, currByte, attributeLength).toString();
                currByte += attributeLength;
                Timber.v("Missing OFFICE_NAME: " + officeNameString + " " + (officeNameString == null));
            } else if (attributeType == SignUpManager.ACTUAL_PIN) {
                actualPinString = new ByteArray(responseToParse, currByte, attributeLength).toString();
                currByte += attributeLength;
                fetchedNumbers.add(actualPinString);
                Timber.v("Missing ACTUAL_PIN: " + actualPinString + " " + (actualPinString == null));
            } else {
                currByte += attributeLength;
            }

            if (phoneNumber != null && name != null) {
                ContactEntry contactEntry = new ContactEntry("", phoneNumber,
                        name, deginationNameString, officeNameString, actualPinString, "", "");
                if (!searchContactUtil.mSearchContactEntries.contains(contactEntry) && !name.equals("null") && !phoneNumber.equals("null")) {
                    Timber.v("Creating missing search contactEntry");
                    searchContactUtil.mSearchContactEntries.add(contactEntry);
                }

                phoneNumber = null;
                name = null;
                deginationNameString = null;
                officeNameString = null;
                actualPinString = null;
            }
        }

        synchronized (this.searchContactUtil.lock) {

            if (this.searchContactUtil.totalPacketCount == 0) {

                DirectorySearchModuleManager.getAccess().getDirectorySearchHook().addResult(searchContactUtil.mSearchContactEntries);
                runnableMissingSearchContact.shouldSendSearchContactResponse = false;
                searchContactThread.interrupt();
            } else if (this.searchContactUtil.receivedPacket.length > 0) {
                if (this.searchContactUtil.receivedPacket[currentPacketSequenceInt - 1] == false) {
                    this.searchContactUtil.receivedPacket[currentPacketSequenceInt - 1] = true;
                    Collections.sort(this.searchContactUtil.mSearchContactEntries, comparator);

                    this.searchContactUtil.receivedPacketCount++;

                    if (this.searchContactUtil.receivedPacketCount == this.searchContactUtil.totalPacketCount) {
                        runnableMissingSearchContact.shouldSendSearchContactResponse = false;
                        DirectorySearchModuleManager.getAccess().getDirectorySearchHook().addResult(searchContactUtil.mSearchContactEntries);
                    } else {
                        runnableMissingSearchContact.shouldSendSearchContactResponse = true;
                    }
                    searchContactThread.interrupt();
                }
            }

        }
        Collections.sort(DirectorySearchModuleManager.getAccess().getDirectorySearchHook().getResult(), comparator);
        updateDirectorySearchResult();

    }

    /**
     * Builds a SEARCH_CONTACT request. When a nonce is held it starts with the nonce and a
     * PASSWORD hash, MD5 of nonce + user name + password. Next comes ACTUAL_PIN with the user's
     * own name, then NAME with the search text. Empty text leaves NAME out but still sends the
     * request. The header length counts the 4 header bytes.
     */
    public int buildPacketForSearchContactRequest(byte[] buffer, String searchText) {
        int currByte = 0;
        buffer[0] = 0;
        buffer[1] = (byte) SEARCH_CONTACT;
        //length will be set later as attribute length is also dynamic
        currByte = 4;

        if (!keyAutoSignUp.isEmpty()) {
            buffer[currByte++] = 0;
            buffer[currByte++] = SignUpManager.PASSWORD_NONCE;
            //length
            buffer[currByte++] = 0;
            buffer[currByte++] = (byte) keyAutoSignUp.length;
            for (int i = 0; i < keyAutoSignUp.length; ++i)
                buffer[currByte++] = keyAutoSignUp.getCharacterAt(i);

            ByteArray hashResult = new ByteArray(100);
            ByteArray toHash = new ByteArray(100);
            Timber.d("buildPacketForSearchContactRequest: keyAutoSignUp = " + keyAutoSignUp
                    + " sign up pin = " + SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName());
            toHash.append(keyAutoSignUp).append(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName()).append(SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserPassword());
            MD5.hash(hashResult, toHash);
            buffer[currByte++] = 0;
            buffer[currByte++] = SignUpManager.PASSWORD;
            buffer[currByte++] = 0;
            buffer[currByte++] = (byte) hashResult.length;
            for (int i = 0; i < hashResult.length; ++i)
                buffer[currByte++] = hashResult.getCharacterAt(i);
        } else {
            Timber.d("buildPacketForSearchContactRequest: empty key");
        }

        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) SignUpManager.ACTUAL_PIN;
        byte[] phoneNumberBytes = SIPProvider.getConfiguaration().getDynamicDataHook().getUserConfig().getUserName().getBytes();
        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) phoneNumberBytes.length;
        for (int i = 0; i < phoneNumberBytes.length; ++i) {
            buffer[currByte++] = phoneNumberBytes[i];
        }

        if (searchText.length() > 0) {
            buffer[currByte++] = 0;
            buffer[currByte++] = SignUpManager.NAME;
            byte[] searchTextBytes = searchText.getBytes();
            buffer[currByte++] = 0;
            buffer[currByte++] = (byte) searchTextBytes.length;
            for (int i = 0; i < searchTextBytes.length; ++i)
                buffer[currByte++] = searchTextBytes[i];
        }

        buffer[2] = (byte) ((currByte >> 8) & 0xFF);
        buffer[3] = (byte) (currByte & 0xFF);

        return currByte;

    }

    /**
     * Builds GET_MISSING_SEARCH_CONTACT_PACKET with the search text and a MISSING_PACKET_NO
     * holding the two-byte sequence; sequence 300 is written as 0x01, 0x2C. It carries no nonce or
     * hash, unlike the full search request.
     */
    public int buildPacketForMissingSearchContactPacketRequest(byte[] buffer, String searchText, int missingSequence) {
        int currByte = 0;
        buffer[0] = 0;
        buffer[1] = (byte) GET_MISSING_SEARCH_CONTACT_PACKET;
        //length will be set later as attribute length is also dynamic
        currByte = 4;
        if (searchText.length() > 0) {
            buffer[currByte++] = 0;
            buffer[currByte++] = SignUpManager.NAME;
            byte[] searchTextBytes = searchText.getBytes();
            buffer[currByte++] = 0;
            buffer[currByte++] = (byte) searchTextBytes.length;
            for (int i = 0; i < searchTextBytes.length; ++i)
                buffer[currByte++] = searchTextBytes[i];
        }

        buffer[currByte++] = 0;
        buffer[currByte++] = (byte) SignUpManager.MISSING_PACKET_NO;
        buffer[currByte++] = 0;
        buffer[currByte++] = 0x02;
        buffer[currByte++] = (byte) ((missingSequence >> 8) & 0xFF);
        buffer[currByte++] = (byte) (missingSequence & 0xFF);

        buffer[2] = (byte) ((currByte >> 8) & 0xFF);
        buffer[3] = (byte) (currByte & 0xFF);
        return currByte;

    }

    /**
     * Retry loop for one search, run on its own thread. Each round sleeps for RETRY_DELAY and
     * exits if a newer search has replaced it. Once a tracking array exists it re-requests every
     * missing packet; before any reply it resends the whole search, and it stops early when there
     * is no network connection.
     */
    class FetchMissingSearchContactPackets implements Runnable {
        long runnableId;
        /**
         * Volatile because the receiving thread writes it while this runnable reads it. Setting it
         * to false ends the loop before the next round.
         */
        public volatile boolean shouldSendSearchContactResponse = true;

        public FetchMissingSearchContactPackets(long runnableId) {
            SignUpManager.this.mFetchMissingSearchContactRunnableId = this.runnableId = runnableId;
        }

        @Override
        public void run() {
            int retryCount = 0;
            boolean tryAgain = true;

            // A round with nothing missing neither counts as a retry nor ends the loop. The loop
            // then runs until the flag turns false or a newer search takes over. Rounds that
            // re-request packets or resend the search count toward MAX_RETRY_COUNT.
            while (tryAgain && retryCount < MAX_RETRY_COUNT && shouldSendSearchContactResponse) {
                try {
                    // An interrupt from the parsers ends this sleep early. The exception is
                    // ignored, so the round then runs at once.
                    Thread.sleep(RETRY_DELAY);
                } catch (Exception ex) {
                }
                try {


                    if (runnableId != SignUpManager.this.mFetchMissingSearchContactRunnableId) {
                        tryAgain = false;
                        break;
                    }
                    // A receivedPacket array exists only after some reply has set up tracking, so
                    // a null array means no reply has been handled yet.
                    if (SignUpManager.this.searchContactUtil.receivedPacket != null) {
                        Timber.v("Got response");
                        ArrayList<Integer> missingPacketSequence = SignUpManager.this.searchContactUtil.getMissingPacketSequence();
                        if (missingPacketSequence.size() > 0) {
                            Timber.v("Got some missing packets : " + missingPacketSequence.size());
                            for (int seq : missingPacketSequence) {
                                try {
                                    Thread.sleep(RETRY_MISSING_REQUEST_DELAY);
                                }catch (Exception ex){}
                                SignUpManager.this.sendMissingSearchContactPacketRequest(SignUpManager.this.searchName, seq);
                                Timber.v("sending missing packet request for : " + seq);
                            }
                            ++retryCount;
                            tryAgain = true;
                            continue;
                        }
                    } else {
                        Timber.v("Did not got response yet");
                        ++retryCount;
                        tryAgain = true;
                        // Without a network connection, the runnable stops instead of resending
                        // into nothing; it makes no further attempt for this search.
                        if (!SipUtil.hasConnection(SignUpManager.this.sipProvider.getContext())) {
                            tryAgain = false;
                            break;
                        }
                        Timber.v("Sending Search contact request again");
                        byte[] buffer = new byte[1000];
                        int length = SignUpManager.this.buildPacketForSearchContactRequest(buffer, SignUpManager.this.searchName);

                        DatagramPacket searchRequestPacket = new DatagramPacket(buffer, length);
                        searchRequestPacket.setSocketAddress(SignUpManager.this.sipProvider.autoSignUpAddress);
                        SignUpManager.this.sipProvider.sendSignupPacket(searchRequestPacket);
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
            // After the loop, updateDirectorySearchResult is called only if this runnable is still
            // current and was not told to stop. This happens, for example, after five rounds that
            // still found packets missing.
            if (shouldSendSearchContactResponse && runnableId == SignUpManager.this.mFetchMissingSearchContactRunnableId) {

             updateDirectorySearchResult();

            }
        }
    }


    private void updateDirectorySearchResult() {
    }
}
