package com.elvalio.itelmobiledialer.util;

import com.hbb20.CCPCountry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The country table, sorted by name, taken from the country code picker library's master list
 * (English names, ISO codes, dialing codes and flags). The ISO map ignores case.
 */
public class CountryInfoProvider {
    public static final ArrayList<Country> countries = new ArrayList<>();
    public static final Map<String, Country> countryIsoCodeToCountry = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    public static final Map<String, Country> countryNameToCountry = new HashMap<>();
    /**
     * Several countries share a dialing code ("1", "7", "44"...); the first by name keeps it.
     */
    public static final Map<String, Country> countryDialingCodeToCountry = new HashMap<>();
    private static final List<String> countryNameList = new ArrayList<>();

    static {
        List<CCPCountry> source = new ArrayList<>(CCPCountry.getLibraryMasterCountriesEnglish());
        Collections.sort(source, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        for (CCPCountry c : source) {
            Country country = new Country(c.getName(), c.getNameCode().toUpperCase(), c.getPhoneCode(), c.getFlagID());
            countries.add(country);
            countryNameList.add(country.name);
            countryIsoCodeToCountry.put(country.isoCode, country);
            countryNameToCountry.put(country.name, country);
            if (!countryDialingCodeToCountry.containsKey(country.dialingCode)) {
                countryDialingCodeToCountry.put(country.dialingCode, country);
            }
        }
    }

    public static List<String> getCountryNameList() {
        return countryNameList;
    }
}
