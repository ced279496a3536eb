/*
 * Parses one raw access-number entry into a number, an optional city, state and country, and an
 * enabled flag. A colon is treated the same as a semicolon, and the number of separated parts
 * decides which fields are filled. Anything not present in the entry keeps its default.
 */
package com.elvalio.itelmobiledialer.accessNumberCallerId;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.arch.Supplier;

public class AccessNumber {
    /**
     * Location fields that the entry does not supply keep the text of the R.string.all resource.
     */
    String country = Supplier.getString(R.string.all);
    String state = Supplier.getString(R.string.all);
    String city = Supplier.getString(R.string.all);
    String number = "";
    /**
     * Stays false when the entry has no flag part or the flag is not an integer.
     */
    boolean isEnable = false;

    /**
     * Supported layouts are number;flag-with-one-ignored-middle-part (3 parts),
     * number;state;country;flag (4 parts) and number;city;state;country;flag (5 parts). For
     * example, "5551234:CA:US:1" becomes "5551234;CA;US;1", which gives number 5551234, state CA,
     * country US and isEnable true.
     */
    public static AccessNumber get(String accessNumber) {

        String separator = ";"; // ':' is normalized to this separator
        // A null argument throws NullPointerException here.
        accessNumber = accessNumber.replaceAll(":",separator);
        AccessNumber accessNumberData = new AccessNumber();
        if (accessNumber.contains(separator)) {

            // split drops trailing empty parts, so "12345;;" yields one part and matches no branch
            // below, leaving number at its default. "12345;;0" yields three parts.
            String[] strings = accessNumber.split(separator);

            if (strings.length == 4) {
                accessNumberData.number = strings[0];
                accessNumberData.state = strings[1];
                accessNumberData.country = strings[2];
                try {
                    // Any nonzero integer enables the entry. A parse failure only prints the stack
                    // trace and leaves isEnable false.
                    accessNumberData.isEnable = (Integer.parseInt(strings[3]) != 0);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else if (strings.length == 5) {

                accessNumberData.number = strings[0];
                accessNumberData.city = strings[1];
                accessNumberData.state = strings[2];
                accessNumberData.country = strings[3];
                try {
                    accessNumberData.isEnable = (Integer.parseInt(strings[4]) != 0);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

            } else if (strings.length == 3) {
                accessNumberData.number = strings[0];
                try {
                    accessNumberData.isEnable = (Integer.parseInt(strings[2]) != 0);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // An entry without a separator is taken whole as the number.
            accessNumberData.number = accessNumber;
        }

        return accessNumberData;
    }

    @Override
    public String toString() {
        return "AccessNumber{" +
                "country='" + country + '\'' +
                ", state='" + state + '\'' +
                ", city='" + city + '\'' +
                ", number='" + number + '\'' +
                ", isEnable=" + isEnable +
                '}';
    }
}
