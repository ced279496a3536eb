package com.elvalio.itelmobiledialer.did.api.models;

import java.util.List;

/** Names of the countries DIDs are offered in. */
public class CountryResponse {
    public List<String> countries;
}
