/*
 * Static helpers for the signalling layer: app-private file I/O, connectivity checks, turning
 * phone numbers and emails into dialable identifiers, IP formatting and lookup, and a cached
 * device ID. translateNumber is the main path: emails get an underscore form that
 * TRANSLATED_EMAIL_ADDRESS recognises, and numbers are cut to digits with a country prefix, with
 * libphonenumber used through getInternationalNumber. getDeviceId shares a static cache with
 * SharedPreferences. The file helpers return -1 on failure instead of throwing.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SHA1;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

class SipToolbox {

	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";

	/**
	 * Matches the email form that translateNumber produces: a local part, an underscore in place
	 * of "@", then a domain with at least one dot label, e.g. "john.doe_mail.example.com".
	 */
	public static final Pattern TRANSLATED_EMAIL_ADDRESS = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}" + "_" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");


	/**
	 * Replaces the file's content with count bytes from buffer at offset. Returns count on success
	 * and -1 on any exception.
	 */
	static int saveToFile(Context context, String fileName, byte[] buffer, int offset, int count) {
		int result = -1;
		try {
			File file = new File(fileName);
			if(file.exists())
				file.delete();
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fos.write(buffer, offset, count);
			fos.close();
			result = count;
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * Same contract as saveToFile, but MODE_APPEND adds to the end of the existing content.
	 */
	static int appendToFile(Context context, String fileName, byte[] buffer, int offset, int count) {
		int result = -1;
		try {
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_APPEND);
			fos.write(buffer, offset, count);
			fos.close();
			result = count;
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * Makes a single read of at most buffer.length bytes, so a longer file is cut short. Returns
	 * the bytes read, or -1 on failure or for an empty file.
	 */
	static int readFromFile(Context context, String fileName, byte[] buffer) {
		int result = -1;
		try {
			FileInputStream fis = context.openFileInput(fileName);
			int length = fis.read(buffer);
			fis.close();
			result = length;
		} catch (Exception ignored) {
		}
		return result;
	}

	/**
	 * Checks Wi-Fi, then mobile, then the active network. A null context or a missing
	 * ConnectivityManager gives false.
	 */
	static boolean hasConnection(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		//wifi
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null && wifi.isConnected()) {
			return true;
		}
		//mobile
		NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile != null && mobile.isConnected()) {
			return true;
		}
		//other up networks
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		return activeNetwork != null && activeNetwork.isConnected();
	}

	private static boolean isAlreadyTranslatedEmail(String maybe) {
		return !TextUtils.isEmpty(maybe) && maybe.contains("_") && TRANSLATED_EMAIL_ADDRESS.matcher(maybe).matches();
	}

	public static boolean isValidNumber(String maybeNumber) {
		// Accepts 7 to 16 characters with no ASCII letters, so "+", "-" and spaces still pass.
		return maybeNumber != null && !maybeNumber.matches(".*[a-zA-Z]+.*") && maybeNumber.length() > 6 && maybeNumber.length() <= 16;
	}

	public static boolean isValidEmail(String maybeEmail) {
		return maybeEmail != null && Patterns.EMAIL_ADDRESS.matcher(maybeEmail).matches();
	}

	static String translateNumber(String phoneNumber, int countryCodeNumeric) {
		if (isAlreadyTranslatedEmail(phoneNumber)) {
			return phoneNumber;
		} else if (isValidEmail(phoneNumber)) {
			return phoneNumber.replace("@", "_");
		}

		if (phoneNumber == null || phoneNumber.length() == 0) {
			return phoneNumber;
		}
		// USSD-style codes are kept as they are
		if (phoneNumber.matches("(?:\\*\\d+)+#")) {
			return phoneNumber;
		}
		// Non-digits are dropped and then the prefix decides. "0044..." loses "00". With country
		// code 44, "0123456789" becomes "44123456789". Other numbers of 7 or more digits that lack
		// the country code go through libphonenumber. Numbers shorter than 7 digits stay as plain
		// digits.
		String number = phoneNumber.replaceAll("\\D", "");
		if (number.startsWith("+")) {
			number = number.substring(1);
		}
		if (number.startsWith("00")) {
			number = number.substring(2);
		} else if (number.startsWith("0")) {
			if (number.length() >= 7) {
				number = countryCodeNumeric + number.substring(1);
			}
		} else if (!number.startsWith(Integer.toString(countryCodeNumeric)) && number.length() >= 7) {
			number = getInternationalNumber(phoneNumber, countryCodeNumeric).replaceAll("\\D", "");
		}
		return number;
	}

	/**
	 * Formats the number internationally, digits only, but only when libphonenumber parses it as
	 * valid for the code's region. Otherwise, or on a parse error, the input comes back unchanged.
	 */
	public static String getInternationalNumber(String phoneNumber, int countryCodeNumber) {
		PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
		String regionCode = phoneNumberUtil.getRegionCodeForCountryCode(countryCodeNumber);
		String internationalFormattedNumber = phoneNumber;
		try {
			Phonenumber.PhoneNumber parsedNumber = phoneNumberUtil.parse(phoneNumber, regionCode);
			if (phoneNumberUtil.isValidNumber(parsedNumber)) {
				internationalFormattedNumber = phoneNumberUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
				internationalFormattedNumber = internationalFormattedNumber.replaceAll("\\D", "");
			}
		} catch (Exception e1) {
			Timber.e("Exception was thrown -- processing Number: " + phoneNumber + " and CountryCode: " + countryCodeNumber + " \nReason: ", e1);
		}

		return internationalFormattedNumber;
	}

	private static boolean containsAlpha(String number) {
		Pattern p = Pattern.compile("[a-zA-Z]+");
		Matcher m = p.matcher(number);
		return m.find();
	}

	static String getIpFromInt(int i) {
		return String.valueOf((i >> 24) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + (i & 0xFF);
	}

	public static long getResourceChecksum(Context context) {
		// Masking makes the package-name hash an unsigned 32-bit value, so a hash of -1 becomes
		// 4294967295.
		return (context.getPackageName().hashCode()) & 0xffffffffL;
	}

	/**
	 * Builds strings.xml-style text, naming each entry by its resource entry name and
	 * backslash-escaping single and double quotes.
	 */
	private static String getStringOfStringXmlFile(Context context, int[] ids) {
		String rowEnd = System.getProperty("line.separator");
		StringBuilder stringsXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + rowEnd + "<resources>" + rowEnd + rowEnd);
		for (int id : ids) {
			String value = context.getString(id).replace("'", "\\'").replace("\"", "\\\"");
			stringsXml.append("    ").append("<string name=\"").append(context.getResources().getResourceEntryName(id)).append("\">").append(value).append("</string>").append(rowEnd);
		}
		stringsXml.append(rowEnd).append("</resources>");
		return stringsXml.toString();
	}


	static String getLocalIpAddress() {
		String ipaddress = "127.0.0.1";

		try {

			Enumeration<NetworkInterface> networkInterfaceEnumerator = NetworkInterface.getNetworkInterfaces();
			for (; networkInterfaceEnumerator.hasMoreElements(); ) {

				NetworkInterface networkInterface = networkInterfaceEnumerator.nextElement();

				Enumeration<InetAddress> ipAddressEnum = networkInterface.getInetAddresses();
				for (; ipAddressEnum.hasMoreElements(); ) {
					InetAddress inetAddress = ipAddressEnum.nextElement();
					Timber.i("ip--:" + inetAddress.getHostAddress());
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {

						ipaddress = inetAddress.getHostAddress();
						Timber.i("ip---::" + ipaddress);
					}
				}
			}
		} catch (Exception localSocketException) {
			Timber.e(localSocketException.toString());
		}

		return ipaddress;
	}

	private static String uniqueID = null;

	/**
	 * The ID comes from the static cache, then from SharedPreferences. Only if both are empty is
	 * it made by SHA1.hash of ANDROID_ID and saved with apply(). Synchronization keeps concurrent
	 * first calls from each creating one.
	 */
	public synchronized static String getDeviceId(Context context) {
		if (uniqueID == null) {
			SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
			uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
			if (TextUtils.isEmpty(uniqueID)) {
				uniqueID = SHA1.hash(getPersistentDeviceID(context));
				sharedPrefs.edit()
						.putString(PREF_UNIQUE_ID, uniqueID)
						.apply();
			}
		}
		return uniqueID;
	}

	public static String getPersistentDeviceID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}


	/**
	 * Index 0 gives the base name: operator "12345" yields "STUN_INFO.txt12345", and index 2
	 * yields "STUN_INFO.txt12345_2".
	 */
	public static String getStunFileName(String simOperator, int stunIndex) {
		return "STUN_INFO.txt" + simOperator + (stunIndex == 0 ? "" : "_" + stunIndex);
	}

}
