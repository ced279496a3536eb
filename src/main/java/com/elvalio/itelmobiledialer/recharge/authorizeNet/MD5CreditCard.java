/*
 * MD5 helpers for the recharge login. A static method hashes challenge, username and password into
 * lowercase hex. An instance method returns the hex as bytes. A shared random nonce is replaced
 * after five minutes, and the one before it is kept.
 */
package com.elvalio.itelmobiledialer.recharge.authorizeNet;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class MD5CreditCard {

	private MessageDigest md5;
	private byte hex[] =
			{
					(byte) '0', (byte) '1', (byte) '2', (byte) '3',
					(byte) '4', (byte) '5', (byte) '6', (byte) '7',
					(byte) '8', (byte) '9', (byte) 'a', (byte) 'b',
					(byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f'
			};

	private static String nonce;
	private static String oldnonce;
	public static long nonceCreationTime;

	public static String getMD5Password(String username, String password, String challenge) {


		// The order challenge + username + password is part of the digest; swapping them changes
		// the result.
		String output = challenge + username + password;
		byte ibuf[] = output.getBytes();
		MessageDigest md5;
		int i;
		String mdString = "";
		try {
			md5 = MessageDigest.getInstance("MD5");
			md5.reset();
			md5.update(ibuf);

			byte[] digest = md5.digest();

			StringBuffer hexString = new StringBuffer();
			for (i = 0; i < digest.length; i++) {
				// The & 0xFF turns a signed byte into 0–255, and single digits get a leading '0'
				// (0x0A → "0a"), giving 32 characters.
				String s = Integer.toHexString(digest[i]
						& 0x00FF);
				if (s.length() == 1) {
					hexString.append('0');
				}
				hexString.append(s);
			}
			mdString = hexString.toString();
		} catch (Exception e) {
		}

		// Any failure inside the try returns an empty string instead of throwing.
		return mdString;

	}

	/**
	 * Synchronized because each call replaces the shared md5 field before using it.
	 */
	public synchronized byte[] hash(byte[] data) {
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException exception) {
		}
		md5.reset();
		md5.update(data, 0, data.length);
		return toHex(md5.digest());
	}

	public byte[] toHex(byte[] data) {
		// Each input byte becomes two characters, high nibble first, so 0xAF gives 'a','f'.
		byte[] result = new byte[data.length << 1];
		for (int i = 0, j = 0; i < data.length; i += 1, j += 2) {
			result[j + 0] = hex[(data[i] >>> 0x04) & 0x0F];
			result[j + 1] = hex[(data[i] & 0x0F)];
		}
		return (result);
	}

	public static String getNonce() {

		// 5 * 60 * 1000 = 300000 ms; a nonce older than that, or none at all, triggers a new one.
		if (nonce == null ||
				System.currentTimeMillis() - nonceCreationTime > 5 * 60 * 1000) {
			oldnonce = nonce;
			// Four random bytes encoded as eight uppercase hex characters.
			byte temp[] = new byte[4];
			Random random = new Random();
			random.nextBytes(temp);
			char charsToPrint[] = "0123456789ABCDEF".toCharArray();
			char encoded[] = new char[temp.length * 2];
			for (int i = 0; i < temp.length; i++) {
				int code = temp[i] & 0xFF;
				encoded[i * 2 + 0] = charsToPrint[code >>> 4];
				encoded[i * 2 + 1] = charsToPrint[code & 0x0F];
			}
			nonce = new String(encoded);
			nonceCreationTime = System.currentTimeMillis();
		}

		return nonce;
	}

	public static String getOldNonce() {
		// Falls back to the current nonce until a second nonce has been made.
		return oldnonce != null ? oldnonce : nonce;
	}

}
