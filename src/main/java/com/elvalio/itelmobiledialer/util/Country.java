package com.elvalio.itelmobiledialer.util;

/**
 * A country as shown in pickers and rate lists.
 */
public class Country {
    public final String name;
    /**
     * Two-letter ISO 3166 code, upper case.
     */
    public final String isoCode;
    /**
     * International dialing code without "+", e.g. "880".
     */
    public final String dialingCode;
    public final int flagDrawableId;

    public Country(String name, String isoCode, String dialingCode, int flagDrawableId) {
        this.name = name;
        this.isoCode = isoCode;
        this.dialingCode = dialingCode;
        this.flagDrawableId = flagDrawableId;
    }

    @Override
    public String toString() {
        return name;
    }
}
