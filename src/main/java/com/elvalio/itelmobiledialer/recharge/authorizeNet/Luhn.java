/*
 * Luhn check: from the right, every second digit is doubled, and the digit sum must be divisible
 * by 10.
 */
package com.elvalio.itelmobiledialer.recharge.authorizeNet;

public class Luhn {

    public static boolean isValid(String cardNo) {
        int sum = 0;
        boolean alternate = false;
        for (int i = cardNo.length() - 1; i >= 0; i--) {
            int n = cardNo.charAt(i) - '0';
            if (alternate)
                n *= 2;
            // Adds the digits of a doubled value, e.g. 8 → 16 → 1 + 6 = 7.
            sum = sum + (n / 10) + (n % 10);
            alternate = !alternate;
        }
        return sum % 10 == 0;
    }
}
