/*
 * Runs a client for a binary type-length-value payment exchange over a pair of data streams. run()
 * polls the input stream and hands each packet to unPackPacket. unPackPacket stores the status,
 * nonce, response and transaction attributes in fields, then acts on the message type: a nonce
 * response triggers the payment request, a payment response triggers a status request, and a
 * status response either broadcasts the result or asks again. Card and billing details sit in
 * static fields set by setParametersforCardPayment, while setCredentials and setContext supply the
 * login used to sign each request and the context used for broadcasts. Outcomes reach the app as
 * local broadcasts with action "credit_card_intent_filter" and extra "payment_result" set to 1, 0
 * or 2.
 */
package com.elvalio.itelmobiledialer.recharge.authorizeNet;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Meant to run on its own thread: run() loops until shutDown(), and the replies it reads trigger
 * the next requests on that same thread.
 */
public class CreditCardAPI implements Runnable
{
	private final String TAG = "CreditCardAPI";
	/**
	 * Both buffers hold 1024 bytes and are reused for every packet, so an outgoing message must
	 * fit in 1024 bytes or addAttribute throws.
	 */
	private byte[] sendData, receivedData;
	private DataInputStream in;
	private DataOutputStream out;

	private ProgressDialog progressDialog;
	private Context context = null;
	private boolean running = true;

	/**
	 * Static, so the card and billing details are shared by every instance and stay set until the
	 * next call to setParametersforCardPayment overwrites them.
	 */
	private static String cardPayAmount,cardNo,cardExpiryDate, firstname, lastname;
	private static String street, city, state, zip, countrycode, email;
	private static String passCVV;

	private String serverIp = null;
	public void setServerIp(String serverIp)
	{
		this.serverIp = serverIp;
	}

	public CreditCardAPI(DataInputStream in, DataOutputStream out)
	{
		this.in = in;
		this.out = out;
		receivedData = new byte[1024];
		sendData = new byte[1024];
	}

	String userName = null;
	String pass = null;
	/**
	 * In the shown code the password is only passed to MD5CreditCard.getMD5Password together with
	 * the current nonce, so both values must be set before the first nonce response arrives.
	 */
	public void setCredentials (String userName, String pass)
	{
		Log.i(TAG, "setCredentials ++");
		this.userName = userName;
		this.pass = pass;
		Log.i(TAG, "setCredentials userName " + this.userName);
		Log.i(TAG, "setCredentials pass set");
		Log.i(TAG, "setCredentials --");
	}

	public void run()
	{
		while(running)
		{
			try
			{
				// Nothing is read until at least a full four-byte header (MINIMUM_LENGTH) is
				// available; otherwise the loop sleeps 100 ms and polls again.
				int availableBytes = in.available();
				if (availableBytes >= CreditCardAPIConstants.MINIMUM_LENGTH)
				{
					if (in == null)
					{
						System.out.println(TAG + "Input stream null");
					}
					// Reads at most one buffer's worth and passes the whole buffer to
					// unPackPacket, which finds the packet's end from its own length field, not
					// from the number of bytes read.
					int bytesToRead = Math.min(availableBytes, receivedData.length);
					in.read(receivedData, 0, bytesToRead);
					unPackPacket(receivedData);
				}
				else
				{
					Thread.sleep(100);
				}
			}
			catch(Exception ex)
			{
				// Any exception here, including ones thrown while unPackPacket builds the next
				// request, is reported as payment_result 2 and the loop keeps running; only
				// shutDown stops it.
				System.out.println(TAG + ex.toString());
				Intent broadcastIntent = new Intent("credit_card_intent_filter");
				broadcastIntent.putExtra("payment_result", 2);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
			}
		}
	}
	public void shutDown()
	{
		// Clearing running ends run() after its current pass; errors from closing the stream are
		// ignored.
		running = false;
		try
		{
			if (in != null)
			{
				in.close();
			}
		}
		catch(Exception ex)
		{

		}
	}

	/**
	 * Only stores the values; nothing is sent until the server's nonce response makes unPackPacket
	 * call requestAfterNonceResponse.
	 */
	public void setParametersforCardPayment(String amount, String cardnumber,String cvv, String expiryDate,String f_name, String l_name,String street, String city, String state, String zip,String countrycode, String email)
	{
		Log.i(TAG, "setParametersForCardPayment ++");


		CreditCardAPI.cardPayAmount = amount;
		CreditCardAPI.passCVV = cvv;
		CreditCardAPI.cardNo= cardnumber;
		CreditCardAPI.cardExpiryDate = expiryDate;
		CreditCardAPI.firstname = f_name;
		CreditCardAPI.lastname = l_name;
		CreditCardAPI.street = street;
		CreditCardAPI.city = city;
		CreditCardAPI.state = state;
		CreditCardAPI.zip = zip;
		CreditCardAPI.countrycode = countrycode;
		CreditCardAPI.email = email;

		Log.i(TAG, "cardPayAmount " + CreditCardAPI.cardPayAmount);
		Log.i(TAG, "passCVV set");
		Log.i(TAG, "cardNo set");
		Log.i(TAG, "cardExpiryDate " + CreditCardAPI.cardExpiryDate);
		Log.i(TAG, "firstname " + CreditCardAPI.firstname);
		Log.i(TAG, "lastname " + CreditCardAPI.lastname);
		Log.i(TAG, "street " + CreditCardAPI.street);
		Log.i(TAG, "city " + CreditCardAPI.city);
		Log.i(TAG, "state " + CreditCardAPI.state);
		Log.i(TAG, "zip " + CreditCardAPI.zip);
		Log.i(TAG, "countrycode " + CreditCardAPI.countrycode);
		Log.i(TAG, "email " + CreditCardAPI.email);
		Log.i(TAG, "setParametersForCardPayment --");
	}

	public void setContext(Context context)
	{
		this.context = context;
	}

	private void hideProgressDialog()
	{
		if(progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	String nonce = null;

	/**
	 * Called after a NONCE_RESPONSE has been unpacked, so nonce holds the value just received;
	 * builds a DIALER_PAYMENT_REQUEST in sendData from the credentials and card fields and writes
	 * it in one call.
	 */
	public void requestAfterNonceResponse ()
	{
		Log.i(TAG, "requestAfterNonceResponse ++");
		System.out.println("carddReceived nonce from server : "+nonce);

		String expirationDate = CreditCardAPI.cardExpiryDate;
		System.out.println(TAG + " cardNumber set");
		System.out.println(TAG + " expirationDate = " + expirationDate);
		System.out.println(TAG + " cvv set");
		System.out.println(TAG + " firstname = " + CreditCardAPI.firstname);
		System.out.println(TAG + " lastname = " + CreditCardAPI.lastname);
		System.out.println(TAG + " street = " + CreditCardAPI.street);
		System.out.println(TAG + " city = " + CreditCardAPI.city);
		System.out.println(TAG + " state = " + CreditCardAPI.state);
		System.out.println(TAG + " zip = " + CreditCardAPI.zip);
		System.out.println(TAG + " countrycode = " + CreditCardAPI.countrycode);
		System.out.println(TAG + " email = " + CreditCardAPI.email);

		// messageType holds the running message length: prepareMessage returns 4 and each
		// addAttribute returns the new total, so after the last call it is the exact byte count to
		// write.
		int messageType = CreditCardAPIConstants.prepareMessage(sendData, CreditCardAPIConstants.DIALER_PAYMENT_REQUEST);
		// The next eight attributes are written without a null check, and addAttribute reads each
		// value's length, so each value must be set; an exception here propagates up to run(),
		// which broadcasts payment_result 2.
		messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.USER_NAME, userName, sendData);
		messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.PASSWORD, MD5CreditCard.getMD5Password(userName, pass, nonce), sendData);
		messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.NONCE, nonce, sendData);
		messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.CARD_NUMBER, CreditCardAPI.cardNo, sendData);
		messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.CURRENCY, "USD", sendData);
		messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.EXPIRATION_DATE, CreditCardAPI.cardExpiryDate, sendData);
		messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.CVV, CreditCardAPI.passCVV, sendData);
		messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.AMOUNT, CreditCardAPI.cardPayAmount, sendData);
		//Optional values
		if (CreditCardAPI.firstname != null)
		{
			// Billing fields left null are left out of the request rather than sent empty.
			messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.FIRSTNAME, CreditCardAPI.firstname, sendData);
		}
		if (CreditCardAPI.lastname != null)
		{
			messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.LASTNAME, CreditCardAPI.lastname, sendData);
		}
		if (CreditCardAPI.street != null)
		{
			messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.STREET, CreditCardAPI.street, sendData);
		}
		if (CreditCardAPI.city != null)
		{
			messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.CITY, CreditCardAPI.city, sendData);
		}
		if (CreditCardAPI.state != null)
		{
			messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.STATE, CreditCardAPI.state, sendData);
		}
		if (CreditCardAPI.zip != null)
		{
			messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.ZIP, CreditCardAPI.zip, sendData);
		}
		if (CreditCardAPI.countrycode != null)
		{
			messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.COUNTRYCODE, CreditCardAPI.countrycode, sendData);
		}
		if (CreditCardAPI.email != null)
		{
			messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.EMAIL, CreditCardAPI.email, sendData);
		}
		messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.DEVICE_ID, "abc" , sendData);
		try
		{
			// If the write fails, the user sees a toast posted through runOnUiThread, which
			// requires context to be an Activity; this path sends no result broadcast.
			out.write(sendData, 0, messageType);
			out.flush();
		}
		catch(Exception ex)
		{
			System.out.println("cardd" + ex.toString());
			((Activity) context).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(context, "NONCE_RESPONSE Unexpected Error Occured. Please Try Later", Toast.LENGTH_LONG).show();
				}
			});

			RechargeHistoryEntry historyEntry = new RechargeHistoryEntry();
			historyEntry.amount = cardPayAmount;
			historyEntry.type = 2;
			historyEntry.status = 1;
			historyEntry.time = String.valueOf(System.currentTimeMillis());
		}
		Log.i(TAG, "requestAfterNonceResponse --");
	}

	String transactionID = null;

	/**
	 * Asks for the outcome of transactionID, signing again with the current nonce; it is sent
	 * after a PAYMENT_RESPONSE and again after each status response whose status is neither "1"
	 * nor "0".
	 */
	public void requestPaymentStatus ()
	{
		Log.i(TAG, "requestPaymentStatus ++");
		Log.i(TAG, "Transaction ID : " + transactionID);
		Log.i(TAG, "Nonce : " + nonce);
		Log.i(TAG, "Status response : " + response);
		int messageType = CreditCardAPIConstants.prepareMessage(sendData, CreditCardAPIConstants.PAYMENT_STATUS_REQUEST);
		messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.USER_NAME, userName, sendData);
		messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.PASSWORD, MD5CreditCard.getMD5Password(userName, pass, nonce), sendData);
		messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.NONCE, nonce, sendData);
		messageType = CreditCardAPIConstants.addAttribute(CreditCardAPIConstants.TRANSACTION_ID, transactionID, sendData);
		try
		{
			out.write(sendData, 0, messageType);
			out.flush();
		}
		catch(Exception ex)
		{
			// A failed write is reported as payment_result 2, the same code run() uses for errors.
			Log.e(TAG, "exception " + ex.toString());
			System.out.println("cardd " + ex.toString());
			Intent broadcastIntent = new Intent("credit_card_intent_filter");
			broadcastIntent.putExtra("payment_result", 2);
			LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
		}
		Log.i(TAG, "requestPaymentStatus --");
	}
	/**
	 * Defaults to "0" and keeps the last received value until a new STATUS_ID attribute replaces
	 * it, so a status response without that attribute is judged by the previous value.
	 */
	String statusID = "0";
	String response = null;
	/**
	 * Parses one packet: a two-byte type, a two-byte total length that includes the 4-byte header,
	 * then attributes made of a two-byte type, a two-byte length and the value; unknown attribute
	 * types are skipped by their length.
	 */
	public void unPackPacket (byte[] packedData)
	{
		Log.i(TAG, "unPackPacket ++");
		int offset = 0;
		int msgType = CreditCardAPIConstants.twoByteToInt(packedData, offset);
		offset += 2;

		int msgLength = CreditCardAPIConstants.twoByteToInt(packedData, offset);
		offset += 2;
		// Clamping to the buffer keeps reads in bounds; because the length counts from the start
		// of the packet, a header-only packet of length 4 has no attributes.
		if (msgLength > packedData.length)
		{
			msgLength = packedData.length;
		}
		Log.i(TAG, "unPackPacket  MessageType " + msgType);

		while (offset + 4 <= msgLength)
		{
			int attribute = CreditCardAPIConstants.twoByteToInt(packedData, offset);
			offset = offset + 2;
			int attributeLength = CreditCardAPIConstants.twoByteToInt(packedData, offset);
			offset = offset + 2;
			// A value longer than what remains stops parsing, but attributes already read are kept
			// and the message type is still acted on below. Example: STATUS_ID 791 arrives as
			// bytes 03 17 00 01 then '1', which moves offset from 4 to 9.
			if (attributeLength > msgLength - offset)
			{
				Log.i(TAG, "unPackPacket  attributeLength out of range " + attributeLength);
				break;
			}
			// Decoded with the platform default charset.
			String value = new String(packedData, offset, attributeLength);
			offset = offset + attributeLength;
			Log.i(TAG, "unPackPacket  attributeType " + attribute);
			Log.i(TAG, "unPackPacket  attributeLength " + attributeLength);
			Log.i(TAG, "unPackPacket  value " + value);
			switch(attribute)
			{
				case CreditCardAPIConstants.STATUS_ID:
					statusID = value;
					System.out.println("cardd"+statusID);
					Log.i(TAG, "attributeType STATUS_ID " + statusID);
					break;
				case CreditCardAPIConstants.NONCE:
					nonce = value;
					System.out.println("cardd"+nonce);
					Log.i(TAG, "attributeType NONCE " + nonce);
					break;
				case CreditCardAPIConstants.RESPONSE:
					response = value;
					System.out.println("cardd"+response);
					Log.i(TAG, "attributeType RESPONSE " + response);
					break;
				case CreditCardAPIConstants.TRANSACTION_ID:
					transactionID = value;
					System.out.println("cardd"+transactionID);
					Log.i(TAG, "attributeType TRANSACTION_ID " + transactionID);
					break;
			}
		}

		// Dispatch happens only after all attributes are stored, so a request sent below uses the
		// nonce and transaction ID from this same packet when they are present.
		if (msgType == CreditCardAPIConstants.NONCE_RESPONSE)
		{
			Log.i(TAG, "MessageType NONCE_RESPONSE ");
			requestAfterNonceResponse ();
		}
		else if (msgType == CreditCardAPIConstants.PAYMENT_RESPONSE)
		{
			Log.i(TAG, "MessageType PAYMENT_RESPONSE ");
			requestPaymentStatus();
		}
		else if (msgType == CreditCardAPIConstants.PAYMENT_STATUS_RESPONSE)
		{
			Log.i(TAG, "MessageType PAYMENT_RESPONSE ");
			Log.i(TAG, "***************Status ID  : " + statusID);
			Log.i(TAG, "transactionID  : " + transactionID);
			System.out.println("cardd Status ID  : " + statusID);
			System.out.println("cardd Payment response : " + response);
			System.out.println("transactionID "+transactionID);

			// A status of "1" broadcasts payment_result 1 and "0" broadcasts 0; any other status
			// sends another status request, so the exchange continues until the server answers
			// with "1" or "0".
			if (statusID.equals("1"))
			{
				Intent broadcastIntent = new Intent("credit_card_intent_filter");
				broadcastIntent.putExtra("payment_result", 1);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

				System.out.println("cardd PayWithCardSuccess");

			}
			else if (statusID.equals("0"))
			{
				Intent broadcastIntent = new Intent("credit_card_intent_filter");
				broadcastIntent.putExtra("payment_result", 0);
				LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);

				System.out.println("cardd PayWithCardFAILED");

			}
			else
			{
				requestPaymentStatus();
			}
		}
		Log.i(TAG, "unPackPacket --");
	}

}
