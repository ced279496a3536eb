/*
 * Fills the shared ProcessedNumberHashMap, mapping each contact phone number to a digits-only form
 * that carries the country code. Every start command with a country code clears the map and, 100
 * ms later on the main handler, starts a thread that reads all native phone rows and adds one
 * entry per row. keepRunning is cleared at each start and on destroy and set again just before a
 * new scan, so a scan stops early only when it reads the flag as false.
 */
package com.elvalio.itelmobiledialer.service.contact;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.elvalio.itelmobiledialer.util.ProcessedNumberHashMap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberProcessingService extends Service {

    public volatile boolean keepRunning = true;

    Handler handler;
    int countryCode;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        keepRunning = false;
        // A sticky restart after the process was killed brings a null intent and so no country
        // code; the map then stays empty until sign-up starts the service again with one.
        if (intent == null) return START_STICKY;
        // Requires an extras bundle holding "country_code". Missing extras throw here.
        countryCode = intent.getExtras().getInt("country_code");
        // The map is cleared now and rebuilt 100 ms later on a new thread, off the main thread.
        ProcessedNumberHashMap.get().clear();
        handler.postDelayed(() -> {
            keepRunning = true;
            new Thread(() -> startNumberProcessing()).start();
        }, 100);
        return super.onStartCommand(intent, flags, startId);
    }

    public void startNumberProcessing() {
        long start = System.currentTimeMillis();
        final String[] PROJECTION =
                {
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                };
        Uri phoneLookupUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        Cursor phoneCursor = getContentResolver().query(
                phoneLookupUri,
                PROJECTION,
                ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + "=1",
                null,
                null);

        // The flag is checked once per row; entries added before it turned false stay in the map.
        while (phoneCursor != null && phoneCursor.moveToNext() && keepRunning) {
            String number = phoneCursor.getString(0);
            String processedNumber = translateNumber(number);
            ProcessedNumberHashMap.get().addNumber(number, processedNumber);
        }

        if( phoneCursor != null ) {
            phoneCursor.close();
        }
    }

    /**
     * Example with country code 880: "0171-234 5678" becomes "01712345678", which starts with 0
     * and has 11 digits, so "8801712345678" is returned. "0044 20 7946 0000" loses its 00 to give
     * "442079460000", and "8801712345678" already starts with 880 and is kept. A short number like
     * "12345" goes to the phone number library.
     */
    private String translateNumber(String number) {

        // Codes framed by * and #, and entries containing any ASCII letter, are stored unchanged.
        if( (number.startsWith("*") && number.endsWith("#")) || containsAlpha(number) ) {
            return number;
        }

        String processedNumber = number.replaceAll("\\D", "");

        if( processedNumber.startsWith("+")) {
            processedNumber = processedNumber.substring(1);
        }

        if( processedNumber.startsWith("00") ) {
            processedNumber = processedNumber.substring(2);
            return processedNumber;
        } else if( processedNumber.startsWith("0") && processedNumber.length() >= 7 ) {
            processedNumber = countryCode + processedNumber.substring(1);
            return processedNumber;
        } else if( processedNumber.startsWith(countryCode+"") && processedNumber.length() >= 7 ) {
            return processedNumber;
        }

        // The original string, separators included, is handed to the parser, not the stripped
        // digits.
        return getInternationalNumber(number, countryCode);
    }

    private boolean containsAlpha(String s) {
        Pattern pattern = Pattern.compile("[a-zA-Z]+");
        Matcher m = pattern.matcher(s);
        return m.find();
    }

    private String getInternationalNumber(String phoneNumber, int countryCode) {
        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
        String countryRegionCode = phoneNumberUtil.getRegionCodeForCountryCode(countryCode);

        Phonenumber.PhoneNumber number = null;
        try {
            number = phoneNumberUtil.parse(phoneNumber, countryRegionCode);
            if (phoneNumberUtil.isValidNumber(number)) {
                // For a valid number the international form, such as "+44 20 7946 0000", is
                // reduced to its digits, "442079460000".
                phoneNumber = phoneNumberUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                return phoneNumber.replaceAll("\\D", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A number that fails to parse or is not valid is returned exactly as read.
        return phoneNumber;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Stops a running scan at its next row.
        keepRunning = false;
        super.onDestroy();
    }
}
