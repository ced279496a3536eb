package com.elvalio.itelmobiledialer.topup;

import java.util.ArrayList;

/**
 * Reply to the country list request; it also carries the login challenge password.
 */
public class CountryListResponse {
    public String password;
    public ArrayList<NameID> countryList = new ArrayList<>();
}
