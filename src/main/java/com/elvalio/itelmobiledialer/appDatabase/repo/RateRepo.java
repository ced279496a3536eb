package com.elvalio.itelmobiledialer.appDatabase.repo;

import android.database.Cursor;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.Rate;

public class RateRepo {
    private static final RateRepo ourInstance = new RateRepo();

    private RateRepo() {
    }

    public static RateRepo get() {
        return ourInstance;
    }

    public void insertRate(String country, String operator, String callRate) {
        Rate rate = new Rate();
        rate.country = country;
        rate.operator = operator;
        rate.callRate = callRate;
        AppDatabase.get().rateDao().insert(rate);
    }

    public Cursor getRates() {
        return AppDatabase.get().rateDao().getRates();
    }

    public void deleteAllRates() {
        AppDatabase.get().rateDao().deleteAllRates();
    }
}
