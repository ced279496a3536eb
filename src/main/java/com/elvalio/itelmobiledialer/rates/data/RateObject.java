package com.elvalio.itelmobiledialer.rates.data;

/**
 * One rate entry of the checkRateJSON reply, filled by Gson from its "name" and "rate" keys.
 */
public class RateObject {
    private String name;
    private String rate;

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }
}
