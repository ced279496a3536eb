/*
 * Defines the numeric message, attribute and result codes of a binary payment exchange, plus three
 * static helpers that build and read its packets. Every message starts with a four-byte header: a
 * big-endian two-byte type, then a two-byte total length that counts the header itself. Attributes
 * follow as a two-byte type, a two-byte length and the value bytes. prepareMessage writes the
 * header and addAttribute appends one attribute and rewrites the length, so prepareMessage must
 * run on a buffer before any addAttribute; twoByteToInt reads any two-byte field.
 */
package com.elvalio.itelmobiledialer.recharge.authorizeNet;

public class CreditCardAPIConstants
{
	public static long accessTokenExpireTime = 0;

	/**
	 * Equals the header size, so run() waits until at least a full type and length have arrived.
	 */
	public static final int MINIMUM_LENGTH = 4;

	public static final String ACCCESS_TOKEN = "\"access_token\"";
	public static final String EXPIRES = "\"expires_in\"";

	public static final int CASHU = 4;
	public static final int SERVER_PORT = 590;
	public static final String SERVER_IP = "203.0.113.10";

	/**
	 * Message types; CreditCardAPI.unPackPacket acts on PAYMENT_RESPONSE, PAYMENT_STATUS_RESPONSE
	 * and NONCE_RESPONSE.
	 */
	public static final int DIALER_PAYMENT_REQUEST = 269;
	public static final int PAYMENT_STATUS_REQUEST = 267;
	public static final int PAYMENT_RESPONSE = 522;
	public static final int PAYMENT_STATUS_RESPONSE = 523;
	public static final int SEND_NEW_NONCE = 524;

	//TLV type
	public static final int CLIENT_ID = 768;
	/**
	 * Attribute type codes, each sent as the first two bytes of an attribute, so every code must
	 * fit in 16 bits; the largest here, 4103, is 0x1007.
	 */
	public static final int STATUS_ID = 791;
	public static final int USER_NAME = 1536;
	public static final int SECRETE_KEY = 1540;
	public static final int PASSWORD = 1543;
	public static final int NONCE = 1544;
	public static final int TRANSACTION_ID = 801;
	public static final int CARD_NUMBER = 775;
	public static final int CURRENCY = 1552;
	public static final int EXPIRATION_DATE = 785;
	public static final int CVV = 772;
	public static final int AMOUNT = 1545;
	public static final int FIRSTNAME = 4097;
	public static final int LASTNAME = 4098;
	public static final int STREET = 4099;
	public static final int CITY = 4100;
	public static final int STATE = 4101;
	public static final int ZIP = 4102;
	public static final int COUNTRYCODE = 4103;
	public static final int EMAIL = 805;
	public static final int DEVICE_ID = 803;

	//-------------Constants----------------------//
	public static boolean If_HIDE_PROGRESS_DIALOGUE = false;

	public static final int NONCE_REQUEST = 3082;
	public static final int NONCE_RESPONSE = 3083;
	public static final int PAYMENT_INFO_REQUEST = 3084;
	public static final int PAYMENT_INFO_RESPONSE = 3085;

	public static int ERROR_INVALID_TYPE = 100;
	public static int ERROR_INVALID_PARAMETER = 102;
	public static int ERROR_INVALID_PIN = 103;
	public static int ERROR_INVALID_PIN_OR_PASS = 104;
	public static int ERROR_INSUFFICIENT_PARAMETER = 105;

	public static int SUCCESS = 1;
	public static int FAILED = 0;


	public static final int ACCOUNT_ID = 1542;
	public static final int MERCHANT_ID = 1553;
	public static final int REFERENCE_ID  = 1563;
	public static final int RESPONSE  = 1564;

	public static final int IP_ADDRESS = 793;
	public static final int RESPONSE_MESSAGE = 795;
	public static final int PORT_NUMBER = 800;

	public static int INTERNAL_SERVER_ERROR = 101;
	public static int HASH_MATCH_FOUND = 111;
	public static int HASH_MATCH_NOT_FOUND = 112;
	public static int INSUFFICIENT_PARAMETER = 113;
	public static int INVALID_PARAMETER = 114;
	public static int	PP_NOT_SET = 115;
	public static int SUCCESSFULLY_DOWNLOADED = 116;
	public static int FILE_DATA_CORRUPTED = 117;
	public static int PAYMENT_SUCCESSFUL = 118;
	public static int INVALID_SERIAL_CARD_NO = 119;
	public static int PAYMENT_FAILURE = 120;
	public static int COUNT_NOT_WITHIN_VALID_RANGE = 121;
	public static int RECHARGE_HISTORY_FOUND = 122;
	public static int PAYMENT_AMOUNT_UNMATCHED = 123;
	public static int PAYMENT_CURRENCY_UNMATCHED = 124;
	public static int DUPLICATE_PAYMENT_REQUEST = 125;
	public static int INVALID_NONCE = 106;
	public static int INVALID_PASSWORD = 108;
	public static int NEW_NONCE_CREATED = 110;
	public static int INVALID_USER = 109;

	/**
	 * Writes the type big-endian into bytes 0 and 1 and sets the length to 4, the header alone, so
	 * 269 becomes 01 0D 00 04. Because addAttribute appends at the stored length, this also
	 * discards any earlier message in the buffer.
	 */
	public static int prepareMessage (byte[] message, int MSG_TYPE)
	{
		message[0] = (byte) ((MSG_TYPE >> 8) & 0xff);
		message[1] = (byte) ((MSG_TYPE) & 0xff);
		message[2] = (byte) (0 & 0xff);
		message[3] = (byte) (4 & 0xff);
		return 4;
	}

	public static int twoByteToInt (byte[] msg, int offset)
	{
		// Reads an unsigned big-endian 16-bit value; masking with 0xff stops negative bytes from
		// sign-extending, so 0x03 0x17 gives 3 * 256 + 23 = 791, and the result ranges from 0 to
		// 65535.
		int min = (msg[offset] & 0xff) << 8;
		min += (msg[offset + 1] & 0xff);
		return min;
	}

	public static int addAttribute (int attribute, String attrValue, byte[] message)
	{
		// msgType here is the current message length read from bytes 2 and 3, used as the offset
		// where the attribute is appended.
		int msgType = twoByteToInt(message, 2);
		// The length counts characters and the loop writes only the low byte of each, so values
		// are expected to be single-byte text; a null value throws here.
		int length = attrValue.length();
		message[msgType] = (byte) ((attribute >> 8) & 0xff);
		msgType++;
		message[msgType] = (byte) ((attribute) & 0xff);
		msgType++;
		message[msgType] = (byte) ((length >> 8) & 0xff);
		msgType++;
		message[msgType] = (byte) ((length) & 0xff);
		msgType++;

		int i;
		for (i = 0; i < length; i++)
		{
			message[msgType] = (byte) attrValue.charAt(i);
			msgType++;
		}

		// Storing the new length back lets the next call append after this attribute; the return
		// value is the same total, for example 4 + 4 + 3 = 11 after one three-character value.
		message[2] = (byte) ((msgType >> 8) & 0xff);
		message[3] = (byte) ((msgType) & 0xff);
		return msgType;
	}
}
