/*
 * Intercepts outgoing calls when dialer integration is enabled and the user has stored
 * credentials. A number is let through when, after its prefix is translated to a country code, it
 * starts with the stored own country code, or when it has no + or 00 prefix and libphonenumber
 * rejects it for the user's country code. A number that passes both checks, while
 * DialerService.interceptInternationalCall is set, is cancelled, DialerService is started, and the
 * digits are handed to InternationalCallInterceptDialog.
 */
package com.elvalio.itelmobiledialer.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialogues.InternationalCallInterceptDialog;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.Util;

public class InternationalCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (!shouldIntegrateWithDialer()) {

                return;
            }

            // The outgoing number from the standard Intent.EXTRA_PHONE_NUMBER extra.
            String phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
            String userCountryCode = Util.getUserCountryCode(phoneNumber);
            String ownCountryCode = PreferenceDataManager.quickGet("user_country_code", "");

            // Calls within the user's own country are not intercepted
            if (translateNumber(phoneNumber.replaceAll("\\D", "")).startsWith(ownCountryCode)) {
                return;
            }

            // Numbers already carrying + or 00 skip validation; local-looking ones must be valid
            // for the user's country code.
            if (!phoneNumber.startsWith("+") && !phoneNumber.startsWith("00"))

            {
                if (!isValidNumber(phoneNumber.replaceAll("\\D", ""), userCountryCode)) {
                    return;
                }
            }

            // Only one call is intercepted while interceptInternationalCall is set; it is cleared after the dialog
            // starts.
            if (!DialerService.interceptInternationalCall) {

                return;
            }


            // The 00 prefix is dropped here and the + is removed by the digit filter below, so the
            // dialog always gets bare digits.
            if (phoneNumber.startsWith("00")) {
                phoneNumber = phoneNumber.substring(2);
            }

            // Clearing the result data of the ordered outgoing-call broadcast stops the original
            // call.
            setResultData(null);

            Intent serviceIntent = new Intent(context, DialerService.class);
            context.startService(serviceIntent);

            Intent dialogIntent = new Intent(context, InternationalCallInterceptDialog.class);
            dialogIntent.putExtra("number", phoneNumber.replaceAll("\\D", ""));
            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialogIntent);
            DialerService.interceptInternationalCall = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Maps a dialled prefix to a country-code form. "00" and "011" are tested before the single
     * "0", so "0044..." becomes "44..." and not the own code plus "044...". A lone leading 0 is
     * replaced by the stored own country code.
     */
    public String translateNumber(String phoneNumber) {
        if (phoneNumber.startsWith("00")) {
            phoneNumber = phoneNumber.substring(2);
        } else if (phoneNumber.startsWith("011")) {
            phoneNumber = phoneNumber.substring(3);
        } else if (phoneNumber.startsWith("0")) {
            String ownCountryCode = PreferenceDataManager.quickGet("user_country_code", "");
            ownCountryCode = PreferenceDataManager.quickGet("user_country_code", "");
            phoneNumber = ownCountryCode + phoneNumber.substring(1);
        }
        return phoneNumber;
    }

    /**
     * Prepends + so the number parses as international, with the region looked up from the digits
     * of countryCode. A non-numeric country code or an unparsable number returns false.
     */
    public boolean isPossibleNumber(String phoneNumber, String countryCode) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber numberProto;
        try {
            if (!phoneNumber.startsWith("+")) {
                phoneNumber = '+' + phoneNumber;
            }
            numberProto = phoneUtil.parse(phoneNumber, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode.replaceAll("\\D", ""))));
        } catch (Exception e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            return false;
        }
        return phoneUtil.isPossibleNumber(numberProto);
    }

    /**
     * Parses like isPossibleNumber but applies libphonenumber's stricter validity check.
     */
    public boolean isValidNumber(String phoneNumber, String countryCode) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber numberProto;
        try {
            if (!phoneNumber.startsWith("+")) {
                phoneNumber = '+' + phoneNumber;
            }
            numberProto = phoneUtil.parse(phoneNumber, phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(countryCode.replaceAll("\\D", ""))));
        } catch (Exception e) {
            System.err.println("NumberParseException was thrown: " + e.toString());
            return false;
        }
        return phoneUtil.isValidNumber(numberProto);
    }

    /**
     * True only when username and password are both non-empty and integratewithdialer is true.
     */
    private boolean shouldIntegrateWithDialer() {
        final String username = UserDataManager.getUserName();
        final String password = UserDataManager.getUserPassword();
        final boolean integrateWithDialer = PreferenceDataManager.quickGet("integratewithdialer", false);

        return username.length() != 0 && password.length() != 0 && integrateWithDialer;
    }
}
