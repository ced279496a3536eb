/*
 * Builds and parses the binary messages of a mobile top-up exchange carried over a raw socket.
 * Each send method creates a CMessage from a request code, calls prepareMessage, appends typed
 * attributes and writes the trimmed bytes to the socket's output stream. Write failures are only
 * logged, never rethrown. Each process method walks a received byte array from offset 4 up to
 * CMessage.getMessageLength, reading type-length-value attributes and copying the values it
 * recognises into a result object. Attributes it does not recognise are skipped by their length.
 * The operator-list, amount and top-up requests send the password as an MD5 hex string, while
 * logout and the challenge reply send the string they are given.
 */
package com.elvalio.itelmobiledialer.topup;

import android.util.Log;

import java.math.BigInteger;
import java.net.Socket;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

public class TopUpEngine {

    private static String TAG = "TopUpEngine";

    public static final String TOP_UP_ACTION = "com.elvalio.itelmobiledialer.topup.TOP_UP";
    public static final String LOGIN_FAILED_ACTION = "com.elvalio.itelmobiledialer.topup.LOGIN_FAILED";

    public static final String TOP_UP_COUNTRY_LIST_ACTION = "com.elvalio.itelmobiledialer.topup.TOP_UP_COUNTRY_LIST";
    public static final String TOP_UP_OPERATOR_LIST_ACTION = "com.elvalio.itelmobiledialer.topup.TOP_UP_OPERATOR_LIST";
    public static final String TOP_UP_AMOUNT_ACTION = "com.elvalio.itelmobiledialer.topup.TOP_UP_AMOUNT";

    public static final String TOP_UP_CHECK_STATUS_ACTION = "com.elvalio.itelmobiledialer.topup.TOP_UP_CHECK_STATUS";
    public static final String TOP_UP_LOGIN_CHALLENGE_ACTION = "com.elvalio.itelmobiledialer.topup.TOP_UP_LOGIN_CHALLENGE";

    public static final int LOGIN_RESPONSE_FAILED = 0x0202;

    public static final int AMOUNT_REQUEST = 0x010C;
    public static final int AMOUNT_RESPONSE = 0x020C;

    public static final int STATUS_FAILED = 0;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_ONGOING = 2;
    public static final int STATUS_PENDING = 3;

    public static final String SERVER_EXCEPTION = "-1";
    public static final String ORIGINATOR_LOW_BALANCE = "-2";
    public static final String ORIGINATOR_RATE_NOT_FOUND = "-3";
    public static final String RESELLER_LOW_BALANCE = "-4";
    public static final String RESELLER_RATE_NOT_FOUND = "-5";
    public static final String BALANCE_AVAILABLE = "0";

    public static void processLoginResponseFailedResponse(byte[] response) {

    }

    public static final int LOGOUT_REQUEST = 0x0102;

    /**
     * Username and password are added exactly as passed, with no hashing here, unlike the
     * operator-list, amount and top-up requests.
     */
    public static void sendLogoutRequest(Socket soc, String acc, String pwd) {
        Log.v(TAG, "sendLogoutRequest ");

        CMessage message = new CMessage(LOGOUT_REQUEST);

        message.prepareMessage();
        message.addAttribute(USERNAME, acc);
        message.addAttribute(PASSWORD, pwd);

        try {
            soc.getOutputStream().write(CMessage.trimMessage(message.getMessage()));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "while writing socket closed!!");
        }

    }

    public static final int CONFIRM_REQUEST = 0x3022;

    /**
     * Request and response codes come in pairs that share the low byte: 0x01xx for a request and
     * 0x02xx for its reply, as in 0x010A and 0x020A for the country list. The login challenge is
     * the exception, because this client sends LOGIN_CHALLENGE_RESPONSE itself.
     */
    public static final int COUNTRY_LIST_REQUEST = 0x010A;
    public static final int COUNTRY_LIST_RESPONSE = 0x020A;
    public static final int OPERATOR_LIST_REQUEST = 0x010B;
    public static final int OPERATOR_LIST_RESPONSE = 0x020B;
    public static final int DIALER_TOPUP_REQUEST = 0x010D;
    public static final int DIALER_TOPUP_RESPONSE = 0x020D;
    public static final int CHECK_STATUS_REQUEST = 0x010E;
    public static final int CHECK_STATUS_RESPONSE = 0x020E;
    public static final int LOGIN_CHALLENGE_REQUEST = 0x010F;
    public static final int LOGIN_CHALLENGE_RESPONSE = 0x020F;

    /**
     * These 0x03xx values are the 2-byte type field of each attribute, in both outgoing and
     * incoming messages. The same code can carry different content by direction: PASSWORD is read
     * from a country-list reply and also written in requests.
     */
    public static final int USERNAME = 0x0301;
    public static final int PASSWORD = 0x0302;
    public static final int COUNTRY_ID_NAME = 0x0307;
    public static final int OPERATOR_ID_NAME = 0x0304;
    public static final int CURRENCY = 0x0308;
    public static final int MOBILE_NUMBER = 0x0305;
    public static final int TOP_UP_AMOUNT = 0x0306;
    public static final int TOPUP_TYPE_ID_NAME = 0x0313;
    public static final int STATUS_ID = 0x0317;
    public static final int STATUS_TYPE = 0x031E;
    public static final int STATUS_MESSAGE = 0x031B;
    public static final int TOPUP_ID = 0x0310;
    public static final int ORG_COST = 0x030A;
    public static final int BALANCE_STATUS = 0x0320;
    public static final int COUNTRY_ID = 0x031F;
    public static final int OPERATOR_ID = 0x0322;
    public static final int TOPUP_TYPE_ID = 0x0323;
    public static final int SYSTEM_CURRENCY = 0x0324;


    /**
     * Sends only the username. The reply's PASSWORD attribute is picked up by
     * processTopupCountryListResponse.
     */
    public static void sendTopupCountryListRequest(Socket soc, String username) {
        Log.v(TAG, "sendTopupCountryListRequest ");

        CMessage message = new CMessage(COUNTRY_LIST_REQUEST);

        message.prepareMessage();
        message.addAttribute(USERNAME, username);

        try {
            // Logs the outgoing bytes decoded as a string in the platform charset before they are
            // written on the next line.
            Log.v(TAG, new String(CMessage.trimMessage(message.getMessage())));
            soc.getOutputStream().write(CMessage.trimMessage(message.getMessage()));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "while writing socket closed!!");
        }

    }

    /**
     * Fills CountryListResponse.password from a PASSWORD attribute, where a later one overwrites
     * an earlier one. Each COUNTRY_ID_NAME attribute appends one entry to countryList in the order
     * received.
     */
    public static CountryListResponse processTopupCountryListResponse(byte[] responseBytes) {
        Log.v(TAG, "processTopupCountryListResponse");

        CountryListResponse countryListResponse = new CountryListResponse();
        int messageLength = CMessage.getMessageLength(responseBytes);
        // Starts past the 4-byte header. The loop ends once start reaches the reported message
        // length, so an empty message yields a result with an empty list.
        int start = 4;

        // Attributes follow the header as: 2-byte type, 2-byte length, value
        while (start < messageLength) {

            int cType = CMessage.twoBytesToInt(responseBytes, start);

            start += 2;
            int cLength = CMessage.twoBytesToInt(responseBytes, start);
            start += 2;

            if (cType == PASSWORD) {
                String gPassword = new String(parseAttribute(responseBytes, start, cLength));
                countryListResponse.password = gPassword;
                Log.i(TAG, "Password received");
            } else if (cType == COUNTRY_ID_NAME) {
                // Value holds a 2-byte id followed by the name
                int id = CMessage.twoBytesToInt(responseBytes, start);
                String cName = new String(parseAttribute(responseBytes, start + 2, cLength - 2));
                Log.i(TAG, "Country id : " + id + " <-> Country Name : " + cName);

                countryListResponse.countryList.add(new NameID(id, cName));
            }

            // Advancing by the declared length, whatever the type, is what lets unknown attributes
            // be stepped over. A length that runs past the array makes parseAttribute or
            // twoBytesToInt index out of bounds.
            start += cLength;
        }
        return countryListResponse;
    }

    /**
     * The password is hashed with md5 before sending, and a null password therefore adds a null
     * attribute value. The country id goes through the int overload of addAttribute.
     */
    public static void sendTopupOperatorListRequest(Socket soc, String password, int countryID, String username) {
        Log.v(TAG, "sendTopupOperatorListRequest ");

        CMessage message = new CMessage(OPERATOR_LIST_REQUEST);

        message.prepareMessage();
        message.addAttribute(USERNAME, username);
        message.addAttribute(PASSWORD, md5(password));
        message.addAttribute(COUNTRY_ID, countryID);

        try {
            soc.getOutputStream().write(CMessage.trimMessage(message.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Socket closed", "while writing socket closed!!");
        }

    }

    /**
     * Reads a flat attribute stream into two parallel lists. operatorList holds each operator, and
     * topupTypeList holds, at the same index, that operator's top-up types.
     */
    public static OperatorListResponse processTopupOperatorListResponse(byte[] responseBytes) {
        Log.v(TAG, "processTopupOperatorListResponse");

        OperatorListResponse operatorListResponse = new OperatorListResponse();
        // This first list is never attached to the response. Any TOPUP_TYPE_ID_NAME that arrives
        // before the first operator is collected here and then dropped.
        ArrayList<NameID> topTypeList = new ArrayList<>();
        int messageLength = CMessage.getMessageLength(responseBytes);
        int start = 4;

        while (start < messageLength) {

            int cType = CMessage.twoBytesToInt(responseBytes, start);

            start += 2;
            int cLength = CMessage.twoBytesToInt(responseBytes, start);
            start += 2;

            if (cType == CURRENCY) {
                String cCurrency = new String(parseAttribute(responseBytes, start, cLength));
                operatorListResponse.currency = cCurrency;
                Log.v(TAG, "Currency : " + cCurrency);
            } else if (cType == OPERATOR_ID_NAME) {

                // A fresh list per operator is added to topupTypeList at once. Later
                // TOPUP_TYPE_ID_NAME attributes mutate that same referenced list, so they land
                // under the most recent operator. Example: operator A, type 1, type 2, operator B,
                // type 3 gives [[1, 2], [3]].
                topTypeList = new ArrayList<>();

                int id = CMessage.twoBytesToInt(responseBytes, start);
                String cName = new String(parseAttribute(responseBytes, start + 2, cLength - 2));
                Log.v(TAG, "Operator Name : " + cName);

                operatorListResponse.operatorList.add(new NameID(id, cName));
                operatorListResponse.topupTypeList.add(topTypeList);
            } else if (cType == TOPUP_TYPE_ID_NAME) {

                int id = CMessage.twoBytesToInt(responseBytes, start);
                String cName = new String(parseAttribute(responseBytes, start + 2, cLength - 2));
                Log.v(TAG, "TopUp Name : " + cName);

                topTypeList.add(new NameID(id, cName));
            }

            start += cLength;
        }

        return operatorListResponse;
    }

    /**
     * Sends the amount as text, operator and type ids as ints, and the username with an MD5-hashed
     * password. The reply is parsed by processTopupAmountResponse.
     */
    public static void sendTopupAmountRequest(Socket soc, String amount, int operatorID,
                                              int typeID, String username, String password) {
        Log.v(TAG, "sendTopupAmountRequest ");

        CMessage message = new CMessage(AMOUNT_REQUEST);

        message.prepareMessage();
        message.addAttribute(TOP_UP_AMOUNT, amount);
        message.addAttribute(OPERATOR_ID, operatorID);
        message.addAttribute(TOPUP_TYPE_ID, typeID);
        message.addAttribute(USERNAME, username);
        message.addAttribute(PASSWORD, md5(password));

        try {
            soc.getOutputStream().write(CMessage.trimMessage(message.getMessage()));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "while writing socket closed!!");
        }
    }

    /**
     * Each recognised attribute is stored as a string, and a later duplicate overwrites an earlier
     * one. Fields whose attribute is absent keep whatever AmountResponse initialises them to.
     */
    public static AmountResponse processTopupAmountResponse(byte[] responseBytes) {
        Log.v(TAG, "processTopupAmountResponse");

        AmountResponse amountResponse = new AmountResponse();
        int messageLength = CMessage.getMessageLength(responseBytes);
        int start = 4;

        while (start < messageLength) {

            int cType = CMessage.twoBytesToInt(responseBytes, start);

            start += 2;
            int cLength = CMessage.twoBytesToInt(responseBytes, start);
            start += 2;

            if (cType == BALANCE_STATUS) {
                String cBStatus = new String(parseAttribute(responseBytes, start, cLength));
                amountResponse.balanceStatus = cBStatus;
                Log.v(TAG, "Balance Status : " + cBStatus);
            } else if (cType == STATUS_MESSAGE) {
                String cSMessage = new String(parseAttribute(responseBytes, start, cLength));
                amountResponse.statusMessage = cSMessage;
                Log.v(TAG, "Status Message : " + cSMessage);
            } else if (cType == ORG_COST) {
                String cOCost = new String(parseAttribute(responseBytes, start, cLength));
                amountResponse.orgCost = cOCost;
                Log.v(TAG, "Org cost : " + cOCost);
            } else if (cType == TOP_UP_AMOUNT) {
                String cTopupAmount = new String(parseAttribute(responseBytes, start, cLength));
                amountResponse.topUpAmount = cTopupAmount;
                Log.v(TAG, "Top up Amount : " + cTopupAmount);
            } else if (cType == SYSTEM_CURRENCY) {
                String systemCurrency = new String(parseAttribute(responseBytes, start, cLength));
                amountResponse.systemCurrency = systemCurrency;
                Log.v(TAG, "System Currency : " + systemCurrency);
            }

            start += cLength;
        }

        return amountResponse;
    }

    /**
     * Attribute order here is operator, number, amount, username, password. The server reply is
     * read by processDialerTopupResponse.
     */
    public static void sendDialerTopupRequest(Socket soc, int operatorID,
                                              String mobileNO, String amount,
                                              String username, String password) {
        Log.v(TAG, "sendDialerTopupRequest ");

        CMessage message = new CMessage(DIALER_TOPUP_REQUEST);

        message.prepareMessage();
        message.addAttribute(OPERATOR_ID, operatorID);
        message.addAttribute(MOBILE_NUMBER, mobileNO);
        message.addAttribute(TOP_UP_AMOUNT, amount);
        message.addAttribute(USERNAME, username);
        message.addAttribute(PASSWORD, md5(password));

        try {
            soc.getOutputStream().write(CMessage.trimMessage(message.getMessage()));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "while writing socket closed!!");
        }
    }

    /**
     * Handles a single top-up result, so repeated attributes overwrite rather than accumulate.
     * processCheckTopupStatusResponse is the variant that collects many.
     */
    public static DialerTopupResponse processDialerTopupResponse(byte[] responseBytes) {
        Log.v(TAG, "processDialerTopupResponse");

        DialerTopupResponse dialerTopupResponse = new DialerTopupResponse();
        int messageLength = CMessage.getMessageLength(responseBytes);
        int start = 4;

        while (start < messageLength) {

            int cType = CMessage.twoBytesToInt(responseBytes, start);

            start += 2;
            int cLength = CMessage.twoBytesToInt(responseBytes, start);
            start += 2;

            if (cType == TOPUP_ID) {
                String cTopupID = new String(parseAttribute(responseBytes, start, cLength));
                dialerTopupResponse.topUpID = cTopupID;
                Log.v(TAG, "Top up ID : " + cTopupID);
            } else if (cType == STATUS_ID) {
                String cStatusID = new String(parseAttribute(responseBytes, start, cLength));
                dialerTopupResponse.statusID = cStatusID;
                Log.v(TAG, "Status id : " + cStatusID);
            } else if (cType == STATUS_TYPE) {
                String cSType = new String(parseAttribute(responseBytes, start, cLength));
                dialerTopupResponse.statusType = cSType;
                Log.v(TAG, "Status Type : " + cSType);
            } else if (cType == STATUS_MESSAGE) {
                String cSMessage = new String(parseAttribute(responseBytes, start, cLength));
                dialerTopupResponse.statusMessage = cSMessage;
                Log.v(TAG, "Status Message : " + cSMessage);
            }

            start += cLength;
        }

        return dialerTopupResponse;
    }

    /**
     * Adds one TOPUP_ID attribute per array element, in array order, followed by the username. An
     * empty array sends only the username, and a null array throws before anything is written.
     */
    public static void sendCheckTopupStatusRequest(Socket soc, String[] topUpIDs, String username) {
        Log.v(TAG, "sendCheckTopupStatusRequest " + Arrays.toString(topUpIDs));

        CMessage message = new CMessage(CHECK_STATUS_REQUEST);

        message.prepareMessage();
        for (int i = 0; i < topUpIDs.length; ++i) {
            message.addAttribute(TOPUP_ID, topUpIDs[i]);
        }
        message.addAttribute(USERNAME, username);

        try {
            soc.getOutputStream().write(CMessage.trimMessage(message.getMessage()));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "while writing socket closed!!");
        }
    }

    /**
     * Groups the attribute stream into entries. A TOPUP_ID starts a new entry and a STATUS_MESSAGE
     * appends the current one to the result. Example: ID a, status id, type, message, ID b,
     * message yields two entries, a and b.
     */
    public static ArrayList<DialerTopupResponse> processCheckTopupStatusResponse(byte[] responseBytes) {
        Log.v(TAG, "processCheckTopupStatusResponse");

        ArrayList<DialerTopupResponse> dialerTopupResponses = new ArrayList<>();
        // This initial object receives any status fields that arrive before the first TOPUP_ID. It
        // is added to the list only if a STATUS_MESSAGE comes before any TOPUP_ID.
        DialerTopupResponse dialerTopupResponse = new DialerTopupResponse();
        int messageLength = CMessage.getMessageLength(responseBytes);
        int start = 4;

        while (start < messageLength) {

            int cType = CMessage.twoBytesToInt(responseBytes, start);

            start += 2;
            int cLength = CMessage.twoBytesToInt(responseBytes, start);
            start += 2;

            if (cType == TOPUP_ID) {
                dialerTopupResponse = new DialerTopupResponse();
                String cTopupID = new String(parseAttribute(responseBytes, start, cLength));
                dialerTopupResponse.topUpID = cTopupID;
                Log.v(TAG, "Top up ID : " + cTopupID);
            } else if (cType == STATUS_ID) {
                String cStatusID = new String(parseAttribute(responseBytes, start, cLength));
                dialerTopupResponse.statusID = cStatusID;
                Log.v(TAG, "Status id : " + cStatusID);
            } else if (cType == STATUS_TYPE) {
                String cSType = new String(parseAttribute(responseBytes, start, cLength));
                dialerTopupResponse.statusType = cSType;
                Log.v(TAG, "Status Type : " + cSType);
            } else if (cType == STATUS_MESSAGE) {
                String cSMessage = new String(parseAttribute(responseBytes, start, cLength));
                dialerTopupResponse.statusMessage = cSMessage;
                Log.v(TAG, "Status Message : " + cSMessage);
                // The status message closes one top-up entry
                dialerTopupResponses.add(dialerTopupResponse);
            }

            start += cLength;
        }

        return dialerTopupResponses;
    }

    /**
     * Returns the value of the last PASSWORD attribute in the message. It returns an empty string,
     * not null, when the message carries none.
     */
    public static String processLoginChallengeRequest(byte[] responseBytes) {
        Log.v(TAG, "processLoginChallengeRequest");

        String password = "";
        int messageLength = CMessage.getMessageLength(responseBytes);
        int start = 4;

        while (start < messageLength) {

            int cType = CMessage.twoBytesToInt(responseBytes, start);

            start += 2;
            int cLength = CMessage.twoBytesToInt(responseBytes, start);
            start += 2;

            if (cType == PASSWORD) {
                String cPassword = new String(parseAttribute(responseBytes, start, cLength));
                password = cPassword;
                Log.v(TAG, "Password received");
            }

            start += cLength;
        }

        return password;
    }

    /**
     * Replies with the LOGIN_CHALLENGE_RESPONSE code and a PASSWORD attribute holding the given
     * string unchanged. Any hashing must be done by the caller.
     */
    public static void sendLoginChallengeResponse(Socket soc, String password) {
        Log.v(TAG, "sendLoginChallengeResponse ");

        CMessage message = new CMessage(LOGIN_CHALLENGE_RESPONSE);

        message.prepareMessage();
        message.addAttribute(PASSWORD, password);

        try {
            soc.getOutputStream().write(CMessage.trimMessage(message.getMessage()));
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, "while writing socket closed!!");
        }
    }

    /**
     * Copies length bytes starting at offset into a new array, which the parsers then turn into a
     * String with the platform default charset. A length of zero gives an empty array. A negative
     * length throws NegativeArraySizeException, and reading past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    public static byte[] parseAttribute(byte[] optionData, int offset, int length) {
        byte[] tmp = new byte[length];
        for (int i = 0; i < tmp.length; i++) {
            tmp[i] = optionData[offset];
            offset++;
        }
        return tmp;
    }

    /**
     * Returns the lowercase hex MD5 of the string's default-charset bytes. It returns null for
     * null input, and also if the MD5 algorithm is unavailable.
     */
    public static String md5(String s) {
        String md5Str = null;
        if (s != null) {
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance("MD5");
                digest.update(s.getBytes());
                // The signum 1 keeps the 16-byte digest positive, so toString(16) never yields a
                // minus sign.
                BigInteger bigInt = new BigInteger(1, digest.digest());
                md5Str = bigInt.toString(16);

                // BigInteger drops leading zero digits, so the hex string is left-padded to 32.
                // Example: a digest whose first byte is 0x0f prints as 31 characters starting with
                // f, and gains one 0 here.
                while (md5Str.length() < 32) {
                    md5Str = "0" + md5Str;
                }
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return md5Str;

    }

    /**
     * Produces the same 32-character lowercase hex as md5 but builds it nibble by nibble, so no
     * padding step is needed. Unlike md5, a null message throws NullPointerException instead of
     * returning null.
     */
    public static String md5_1(String message) {
        try {
            MessageDigest md =
                    MessageDigest.getInstance("MD5");
            md.reset();
            md.update(message.getBytes());
            byte[] digest = md.digest();
            // The capacity is two hex characters per digest byte, 16 << 1 = 32 for MD5.
            StringBuilder hex = new StringBuilder(digest.length << 1);
            for (int i = 0; i < digest.length; i++) {
                // The high nibble comes first. Example: byte 0xA7 masks to 0xA0, shifts to 10 and
                // prints a, then 7 prints 7, giving a7. Masking before the shift avoids sign
                // extension of negative bytes.
                hex.append(Character.forDigit((digest[i] & 0xf0) >> 4, 16));
                hex.append(Character.forDigit(digest[i] & 0x0f, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

}
