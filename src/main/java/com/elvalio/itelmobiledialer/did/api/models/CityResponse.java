package com.elvalio.itelmobiledialer.did.api.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Cities of a state that DIDs are offered in. */
public class CityResponse {
    public List<City> cities;

    public static class City {
        @SerializedName("city_code")
        public int cityCode;
        @SerializedName("city_name")
        public String cityName;
    }
}
